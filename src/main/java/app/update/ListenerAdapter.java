/*
 * Forwards progress from the download library's Progress object to a DownloadListener as current
 * and total byte counts.
 */
package app.update;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

import app.download.DownloadListener;

public final class ListenerAdapter implements OnProgressListener {
    public final DownloadListener listener;

    public ListenerAdapter(DownloadListener listener) {
        this.listener = listener;
    }

    public final void onProgress(Progress progress) {
        // totalBytes comes straight from the library and is not checked here.
        listener.onProgress(progress.currentBytes, progress.totalBytes);
    }
}
