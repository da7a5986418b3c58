/*
 * Saves the panel's network time in one synchronous run. DomainCheckTask probes the servers on
 * this same thread, and only the first one that answers reaches saveTime. If none answers, or the
 * time request fails, the previous "hora_rede" stays. The calls block, so run must not be called
 * on the main thread.
 */
package app.time;

import android.content.Context;

import org.json.JSONObject;

import app.domain.DomainCheckTask;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Saves the panel's network time (America/Sao_Paulo) in ClienteSetup "hora_rede".
 */
public final class NetworkTimeTask implements Runnable {
    private final Context context;
    private final int timeoutSeconds;

    public NetworkTimeTask(Context context, int timeoutSeconds) {
        // Keeps the application context, so a queued task doesn't hold on to an activity.
        this.context = context.getApplicationContext();
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public void run() {
        new DomainCheckTask(timeoutSeconds, this::saveTime).run();
    }

    private void saveTime(String baseUrl) {
        // The path is appended directly, so baseUrl must end with "/".
        Request request = new Request.Builder().url(baseUrl + "api/time.php?tz=America/Sao_Paulo").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) return;
            // getString throws when "datetime" is missing; the catch then leaves the stored time
            // unchanged.
            String dateTime = new JSONObject(response.body().string()).getString("datetime");
            context.getSharedPreferences("ClienteSetup", Context.MODE_PRIVATE)
                    .edit()
                    .putString("hora_rede", dateTime)
                    .apply();
        } catch (Exception ignored) {
            // no network time this run
        }
    }
}
