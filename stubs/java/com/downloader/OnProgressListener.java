// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for the PRDownloader library's API.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
