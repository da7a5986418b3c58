// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for the PRDownloader library's API, built on OkHttp 4.
// Downloads run one at a time on a shared background thread; callbacks arrive on the main looper.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PRDownloader-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final long PROGRESS_STEP_MS = 200;

    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener l) {
        this.progressListener = l;
        return this;
    }

    public int start(OnDownloadListener l) {
        // Ids here come from a running counter, so the same url, folder and file name get a new id
        // on every start; PRDownloader derives the id from those three values.
        int id = NEXT_ID.getAndIncrement();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Error error = run(main);
            if (l == null) {
                return;
            }
            if (error == null) {
                main.post(l::onDownloadComplete);
            } else {
                main.post(() -> l.onError(error));
            }
        });
        return id;
    }

    /** Returns null on success, otherwise the error to report. */
    private Error run(Handler main) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            return new Error("Bad URL: " + url, false);
        }
        File file = new File(dirPath, fileName);
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return new Error("HTTP " + response.code() + " " + response.message(), true);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                return new Error("Cannot create directory " + dir, false);
            }
            long total = body.contentLength();
            long current = 0;
            long lastReport = 0;
            byte[] buf = new byte[16 * 1024];
            // Bytes go straight into the target file, with no resume of a partial download;
            // PRDownloader writes to a temporary file and renames it when done.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_STEP_MS) {
                        lastReport = now;
                        report(main, current, total);
                    }
                }
            }
            report(main, current, total);
            return null;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return new Error(e.getClass().getSimpleName() + ": " + e.getMessage(), false);
        }
    }

    private void report(Handler main, long current, long total) {
        OnProgressListener l = progressListener;
        if (l != null) {
            Progress p = new Progress(current, total);
            main.post(() -> l.onProgress(p));
        }
    }
}
