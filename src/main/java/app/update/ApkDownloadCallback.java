/*
 * OkHttp callback for one APK download attempt made by ApkDownloader. A network failure, a
 * non-success status or a write error calls ApkDownloader.download again with one fewer retry. A
 * successful body is streamed into apkFile and handed to the package installer through a
 * FileProvider URI. The progress dialog is shared across attempts and is dismissed only after the
 * file is fully written. Whether retries stop at some count is decided inside
 * ApkDownloader.download.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

// Saves the downloaded APK and starts its installation; retries on failure
public final class ApkDownloadCallback implements Callback {
    private final ApkDownloader installer;
    private final Context context;
    private final String apkUrl;
    private final AlertDialog progressDialog;
    /**
     * Attempts remaining; every retry path passes this value minus one.
     */
    private final int retryCount;
    private final File apkFile;

    public ApkDownloadCallback(
        ApkDownloader installer, Context context, String apkUrl,
        AlertDialog progressDialog, int retryCount, File apkFile) {
        this.installer = installer;
        this.context = context;
        this.apkUrl = apkUrl;
        this.progressDialog = progressDialog;
        this.retryCount = retryCount;
        this.apkFile = apkFile;
    }

    public final void onFailure(Call call, IOException e) {
        installer.download(this.context, this.apkUrl, this.progressDialog, this.retryCount - 1);
    }

    public final void onResponse(Call call, Response response) {
        // The response is closed before retrying so its connection is released.
        if (!response.isSuccessful()) {
            response.close();
            installer.download(this.context, this.apkUrl, this.progressDialog, this.retryCount - 1);
            return;
        }
        // try-with-resources closes both streams, even when the copy throws.
        try (InputStream inputStream = response.body().byteStream();
             FileOutputStream outputStream = new FileOutputStream(this.apkFile)) {
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            this.progressDialog.dismiss();
            // The authority is the app's package name plus ".provider" and must match a
            // FileProvider declared for this app.
            Uri apkUri = FileProvider.getUriForFile(
                    this.context,
                    this.context.getApplicationContext().getPackageName() + ".provider",
                    this.apkFile
            );
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // Lets the installer read the file through the content URI without direct file access
            // to apkFile.
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FLAG_IMMUTABLE stops the receiver from altering the wrapped intent.
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with request code 0 and
            // replaces its extras.
            PendingIntent pending = PendingIntent.getActivity(
                    this.context,
                    0,
                    installIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            IntentSender intentSender = pending.getIntentSender();
            // With an Activity, the installer starts for a result under request code 1001; any
            // other Context starts the plain install intent directly.
            if (this.context instanceof Activity) {
                try {
                    ActivityCompat.startIntentSenderForResult(
                            (Activity) this.context,
                            intentSender,
                            1001,
                            null,
                            0,
                            0,
                            0,
                            null
                    );
                } catch (IntentSender.SendIntentException sendIntentException) {
                    sendIntentException.printStackTrace();
                }
            } else {
                this.context.startActivity(installIntent);
            }
        } catch (IOException e) {
            // A write failure retries the whole download, and the next attempt's FileOutputStream
            // truncates apkFile before writing.
            installer.download(this.context, this.apkUrl, this.progressDialog, this.retryCount - 1);
        }
    }
}
