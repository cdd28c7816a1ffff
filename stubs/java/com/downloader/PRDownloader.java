// Stand-in for PRDownloader (com.downloader): downloads a URL into dirPath/fileName over HttpURLConnection.
package com.downloader;

/**
 * Lacks the library's initialize, pause, resume and cancel.
 */
public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
