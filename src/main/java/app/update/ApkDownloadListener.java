package app.update;

import com.downloader.OnDownloadListener;

import java.io.File;

import app.download.DownloadListener;

public final class ApkDownloadListener implements OnDownloadListener {
    private final ApkFetcher owner;
    private final File apkFile;
    private final DownloadListener callback;
    private final String url;
    private final int retryCount;

    public ApkDownloadListener(ApkFetcher installer, File apkFile,
                               DownloadListener callback, String url, int count) {
        this.owner = installer;
        this.apkFile = apkFile;
        this.callback = callback;
        this.url = url;
        this.retryCount = count;
    }

    public final void onDownloadComplete() {
        File file = this.apkFile;
        boolean apkExists = file.exists();
        // Files smaller than 5 MB are treated as incomplete downloads
        boolean isComplete = file.length() >= 5242880L;
        long fileSize = file.length();
        DownloadListener downloadListener = this.callback;
        if (apkExists && isComplete) {
            downloadListener.onSuccess(file);
        } else {
            file.delete();
            ApkFetcher.retryDownload(owner, this.url, this.retryCount, downloadListener);
        }
    }

    public final void onError(com.downloader.Error error) {
        error.getServerErrorMessage();
        ApkFetcher.retryDownload(this.owner, this.url, this.retryCount, this.callback);
    }
}
