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
                installer.download(apkUrl, position + 1, listener);
                return;
            case 1:
                FrameLayout frameLayout1 = (FrameLayout) this.target;
                Context context1 = (Context) this.context;
                String[] colors1 = (String[]) this.urls;
                int color1 = this.position;
                FrameLayout.fillColorFromDatabase(frameLayout1, context1, color1, colors1);
                return;
            case 2:
                com.selreno.mlauncher.meusapps.app2.FrameLayout frameLayout2 = (com.selreno.mlauncher.meusapps.app2.FrameLayout) this.target;
                Context context2 = (Context) this.context;
                String[] colors2 = (String[]) this.urls;
                int color2 = this.position;
                com.selreno.mlauncher.meusapps.app2.FrameLayout.loadColorInto(frameLayout2, context2, color2, colors2);
                return;
            case 3:
                com.selreno.mlauncher.meusapps.app3.FrameLayout frameLayout3 = (com.selreno.mlauncher.meusapps.app3.FrameLayout) this.target;
                Context context3 = (Context) this.context;
                String[] colors3 = (String[]) this.urls;
                int color3 = this.position;
                com.selreno.mlauncher.meusapps.app3.FrameLayout.loadColorInto(frameLayout3, context3, color3, colors3);
                return;
            case 4:
                com.selreno.mlauncher.meusapps.app4.FrameLayout frameLayout4 = (com.selreno.mlauncher.meusapps.app4.FrameLayout) this.target;
                Context context4 = (Context) this.context;
                String[] colors4 = (String[]) this.urls;
                int color4 = this.position;
                com.selreno.mlauncher.meusapps.app4.FrameLayout.queryColor(frameLayout4, context4, color4, colors4);
                return;
            case 5:
                com.selreno.mlauncher.meusapps.app5.FrameLayout frameLayout5 = (com.selreno.mlauncher.meusapps.app5.FrameLayout) this.target;
                Context context5 = (Context) this.context;
                String[] colors5 = (String[]) this.urls;
                int color5 = this.position;
                com.selreno.mlauncher.meusapps.app5.FrameLayout.queryColor(frameLayout5, context5, color5, colors5);
                return;
            default:
                com.selreno.mlauncher.meusapps.app6.FrameLayout frameLayout6 = (com.selreno.mlauncher.meusapps.app6.FrameLayout) this.target;
                Context context6 = (Context) this.context;
                String[] colors6 = (String[]) this.urls;
                int color6 = this.position;
                com.selreno.mlauncher.meusapps.app6.FrameLayout.runColorLookup(frameLayout6, context6, color6, colors6);
        }
    }
}
