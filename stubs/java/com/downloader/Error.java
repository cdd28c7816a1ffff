// Stand-in for PRDownloader: why a download failed.
package com.downloader;

public class Error {
    private final String serverErrorMessage;

    /**
     * Every failure's text, local I/O errors included, lands here; isServerError and
     * isConnectionError are absent.
     */
    Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
