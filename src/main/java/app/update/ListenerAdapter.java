package app.update;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

import app.download.DownloadListener;

public final class ListenerAdapter implements OnProgressListener {
    public final Object target;

    public ListenerAdapter(Object target) {
        this.target = target;
    }

    public final void onProgress(Progress progress) {
        ((DownloadListener) this.target).onProgress(progress.currentBytes, progress.totalBytes);
    }
}
