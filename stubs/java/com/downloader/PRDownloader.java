// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for the PRDownloader library's API, built on OkHttp 4.
package com.downloader;

public final class PRDownloader {
    private PRDownloader() {
    }

    /**
     * Works without PRDownloader.initialize(context), which the library requires first.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
