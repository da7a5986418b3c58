/*
 * Runnable whose fields are read differently by mode. In mode 0, target is an ApkFetcher, context
 * is the APK URL and urls is its DownloadListener, and download is called with position plus one.
 * In mode 1, they are a FrameLayout, a Context and a String array, passed with position to
 * FrameLayout.fillColorFromDatabase. Other modes do nothing.
 */
package app.update;

import android.content.Context;

import com.selreno.mlauncher.meusapps.app1.FrameLayout;

import app.download.DownloadListener;

public final class DelayedCall implements Runnable {
    public final int mode;
    public final Object target;
    public final Object context;
    public final int position;
    public final Object urls;

    public DelayedCall(Object target, Object context, int position, Object urls, int mode) {
        this.mode = mode;
        this.target = target;
        this.context = context;
        this.position = position;
        this.urls = urls;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                ApkFetcher installer = (ApkFetcher) this.target;
                String apkUrl = (String) this.context;
                DownloadListener listener = (DownloadListener) this.urls;
                int position = this.position;
                // For example, a DelayedCall built with position 2 calls download with 3.
                installer.download(apkUrl, position + 1, listener);
                return;
            case 1:
                FrameLayout frameLayout1 = (FrameLayout) this.target;
                Context context1 = (Context) this.context;
                String[] colors1 = (String[]) this.urls;
                int color1 = this.position;
                FrameLayout.fillColorFromDatabase(frameLayout1, context1, color1, colors1);
                return;
        }
    }
}
