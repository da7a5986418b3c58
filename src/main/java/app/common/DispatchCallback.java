/*
 * Receives the update download's events, which can arrive off the UI thread, so each one is posted
 * with runOnUiThread before touching views or starting activities.
 */
package app.common;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import app.download.DownloadListener;
import app.launcher.DeferredAction;

/**
 * Update download of the update dialog: fills the container's progress layer, installs the APK
 * through the FileProvider and shows the final error.
 */
public final class DispatchCallback implements DownloadListener {
    private final AppCompatActivity activity;
    private final LinearLayout container;

    public DispatchCallback(AppCompatActivity activity, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onProgress(long totalWritten, long totalSize) {
        if (totalSize > 0) {
            // Progress is scaled to 0..10000 in long arithmetic before the cast, so large sizes
            // don't overflow. For example, 2,500,000 of 10,000,000 bytes gives 2500. An unknown
            // size of 0 is skipped to avoid dividing by zero.
            activity.runOnUiThread(new DeferredAction(container, (int) (totalWritten * 10000 / totalSize), 0));
        }
    }

    @Override
    public void onSuccess(File file) {
        activity.runOnUiThread(() -> {
            // The authority, the package name plus ".provider", must match the manifest's
            // provider, and the file must lie in a path it exposes.
            Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(install);
        });
    }

    @Override
    public void onError(String error, int code) {
        activity.runOnUiThread(() -> Toast.makeText(activity, "Erro ao baixar atualização: " + error, Toast.LENGTH_LONG).show());
    }
}
