/*
 * Completion listener for one APK download attempt. The file is accepted only if it exists and is
 * at least 5242880 bytes, and is then passed to the DownloadListener. Otherwise the partial file
 * is deleted and ApkFetcher.retryDownload tries the same url with the current attempt number. A
 * download error also retries, without deleting the file.
 */
package app.update;

import com.downloader.OnDownloadListener;

import java.io.File;

import app.download.DownloadListener;

public final class ApkDownloadListener implements OnDownloadListener {
    private final ApkFetcher owner;
    private final File apkFile;
    private final DownloadListener callback;
    private final String url;
    /**
     * Passed unchanged to retryDownload, which decides the next attempt.
     */
    private final int attempt;

    public ApkDownloadListener(ApkFetcher installer, File apkFile,
                               DownloadListener callback, String url, int attempt) {
        this.owner = installer;
        this.apkFile = apkFile;
        this.callback = callback;
        this.url = url;
        this.attempt = attempt;
    }

    public final void onDownloadComplete() {
        boolean apkExists = apkFile.exists();
        // Files smaller than 5 MB are treated as incomplete downloads
        boolean isComplete = apkFile.length() >= 5242880L;
        if (apkExists && isComplete) {
            callback.onSuccess(apkFile);
        } else {
            apkFile.delete();
            ApkFetcher.retryDownload(owner, this.url, this.attempt, callback);
        }
    }

    public final void onError(com.downloader.Error error) {
        ApkFetcher.retryDownload(this.owner, this.url, this.attempt, this.callback);
    }
}
