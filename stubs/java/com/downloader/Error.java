// A small stand-in written for this project because the real library is not served by the
// package registries here: stand-in for the PRDownloader library's API.
// Note: inside package com.downloader this name hides java.lang.Error.
package com.downloader;

public class Error {
    private final String message;
    private final boolean serverError;

    public Error(String message, boolean serverError) {
        this.message = message;
        this.serverError = serverError;
    }

    @Override
    public String toString() {
        // PRDownloader exposes isServerError(); here the flag only shapes this text.
        return (serverError ? "Server error: " : "Connection error: ") + message;
    }
}
