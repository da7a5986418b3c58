package app.activation;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the activation tasks share: the application context, their worker thread and the MAC
 * address the panel knows this device by (eth0, else wlan0).
 */
public final class ActivationHelper {
    public final Context context;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final String mac;

    public ActivationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.mac = readMac();
    }

    private static String readMac() {
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface networkInterface = NetworkInterface.getByName(name);
                byte[] address = networkInterface != null ? networkInterface.getHardwareAddress() : null;
                if (address != null && address.length == 6) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            } catch (Exception ignored) {
                // try the next interface
            }
        }
        return "02:00:00:00:00:00";
    }
}
