/*
 * Static configuration helpers: server base URLs, AES decryption of hex strings, and the reseller
 * setup kept in the ClienteSetup SharedPreferences. loadSetupFile copies the token and the aluguel
 * flag from the bundled google.json asset into those preferences. getResellerToken and isUnpaid
 * read them back and return their defaults until loadSetupFile has run.
 */
package app.update;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public abstract class AppConfig {
    public static final String[] serverUrls = {
        "https://server1.example/",
        "http://server2.example/",
        "http://server3.example/",
        "http://server4.example/",
    };

    public static String resellerToken;

    // Decrypts a hex-encoded AES/CBC string; returns null on failure
    public static String decrypt(String input) {
        // One constant supplies both the key and the IV.
        byte[] keyBytes = Base64.decode("bGF1bmNoZXJkZXZkaWVnbw==", 0);
        String key = new String(keyBytes);
        byte[] ivBytes = Base64.decode("bGF1bmNoZXJkZXZkaWVnbw==", 0);
        String iv = new String(ivBytes);
        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // Input must be even-length hex; for example, "4a0f" becomes the bytes 0x4a and 0x0f.
            // An odd length throws at charAt(i + 1), and the catch below turns that into a null
            // result.
            int length = input.length();
            byte[] data = new byte[length / 2];
            for (int i = 0; i < length; i += 2) {
                data[i / 2] = (byte) ((Character.digit(input.charAt(i), 16) << 4)
                        + Character.digit(input.charAt(i + 1), 16));
            }
            byte[] decrypted = cipher.doFinal(data);
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isUnpaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ClienteSetup", 0);
        // Defaults to true when the key is missing, so isUnpaid is false before any setup has been
        // stored.
        return !prefs.getBoolean("aluguel", true);
    }

    public static String getResellerToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ClienteSetup", 0);
        return prefs.getString("token_revenda", "");
    }

    public static void loadSetupFile(ContextWrapper context) {
        // Any exception, such as a missing asset or bad JSON, is swallowed and leaves the stored
        // preferences unchanged.
        try {
            InputStream is = context.getAssets().open("google.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, StandardCharsets.UTF_8);
            JSONObject obj = new JSONObject(json);

            String token = obj.optString("token", "");
            // aluguel is read as a string and stored as true only for "true" in any letter case; a
            // missing key yields "false".
            String pago = obj.optString("aluguel", "false");

            SharedPreferences prefs = context.getSharedPreferences("ClienteSetup", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("token_revenda", token);
            editor.putBoolean("aluguel", pago.equalsIgnoreCase("true"));
            editor.apply();
        } catch (Exception ignored) {
        }
    }
}
