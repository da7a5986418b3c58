package app.download;

import java.io.File;

/**
 * Receives the outcome of an APK download. onError's code is 0 once no retry is left.
 */
public interface DownloadListener {
    void onSuccess(File file);

    void onProgress(long totalWritten, long totalSize);

    void onError(String error, int code);
}
