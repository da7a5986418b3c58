// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for the PRDownloader library's API.
package com.downloader;

public class Progress {
    public long currentBytes;
    /** Content-Length of the response, or -1 when the server did not send one. */
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
