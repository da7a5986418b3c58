/*
 * Downloads an APK into the cache folder. download starts a PRDownloader job that writes
 * cache/download.apk, sends progress through ListenerAdapter and gives completion to
 * ApkDownloadListener along with the attempt number. retryDownload either reports failure or
 * schedules a DelayedCall on the main looper.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.downloader.PRDownloader;

import java.io.File;

import app.download.DownloadListener;

/**
 * Downloads an APK into the cache folder; a failed or short (under 5 MB) download is tried again
 * after a pause until MAX_ATTEMPT, then reported with code 0.
 */
public final class ApkFetcher {
    static final int MAX_ATTEMPT = 10;
    static final long RETRY_DELAY_MS = 3000;
    private static final String FILE_NAME = "download.apk";

    private final Context context;
    /**
     * A main-looper handler lets retryDownload schedule the delay from any calling thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ApkFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(String url, int attempt, DownloadListener listener) {
        File dir = context.getCacheDir();
        // Every attempt uses the same file name, so a retry overwrites the previous partial file.
        File apkFile = new File(dir, FILE_NAME);
        PRDownloader.download(url, dir.getPath(), FILE_NAME)
                .build()
                .setOnProgressListener(new ListenerAdapter(listener))
                .start(new ApkDownloadListener(this, apkFile, listener, url, attempt));
    }

    public static void retryDownload(ApkFetcher fetcher, String url, int attempt, DownloadListener listener) {
        // For example, attempt 10 reports "Falha no download após 10 tentativas." with code 0,
        // while attempt 3 posts a DelayedCall 3000 ms later.
        if (attempt >= MAX_ATTEMPT) {
            listener.onError("Falha no download após " + attempt + " tentativas.", 0);
            return;
        }
        fetcher.handler.postDelayed(new DelayedCall(fetcher, url, attempt, listener, 0), RETRY_DELAY_MS);
    }
}
