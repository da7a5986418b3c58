package app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Store download: fetches the APK with OkHttp while the loading dialog shows; ApkDownloadCallback
 * installs it or calls back with one retry less. With no retry left the dialog closes with a toast.
 */
public final class ApkDownloader {
    private final OkHttpClient client = new OkHttpClient();

    public void download(Context context, String url, AlertDialog dialog, int retryCount) {
        if (retryCount <= 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                dialog.dismiss();
                Toast.makeText(context, "Falha ao baixar o aplicativo.", Toast.LENGTH_SHORT).show();
            });
            return;
        }
        File apkFile = new File(context.getCacheDir(), "loja.apk");
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new ApkDownloadCallback(this, context, url, dialog, retryCount, apkFile));
    }
}
