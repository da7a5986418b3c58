package app.domain;

import java.util.concurrent.TimeUnit;

import app.update.AppConfig;
import app.update.MessageCallback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the first of AppConfig.serverUrls that answers to the callback; timeoutSeconds bounds each
 * try. When none answers the callback is not called.
 */
public final class DomainCheckTask implements Runnable {
    private final int timeoutSeconds;
    private final MessageCallback callback;

    public DomainCheckTask(int timeoutSeconds, MessageCallback callback) {
        this.timeoutSeconds = timeoutSeconds;
        this.callback = callback;
    }

    @Override
    public void run() {
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        for (String url : AppConfig.serverUrls) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) {
                    callback.onMessage(url);
                    return;
                }
            } catch (Exception ignored) {
                // next server
            }
        }
    }
}
