// Stand-in for PRDownloader: one download, run on a background thread; the listener hears back on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Needs no PRDownloader.initialize call and has no pause, resume, cancel or progress reporting,
 * unlike PRDownloader; a failed download always starts over.
 */
public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public int start(OnDownloadListener listener) {
        // Ids here are a running counter, whereas PRDownloader derives the id from url, dirPath
        // and fileName, so repeating a request gives the same id there.
        int id = NEXT_ID.getAndIncrement();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String failure = download();
            main.post(() -> {
                if (listener == null) return;
                if (failure == null) listener.onDownloadComplete();
                else listener.onError(new Error(failure));
            });
        });
        return id;
    }

    /** Returns null on success, else the reason (the server's status line for an HTTP error). */
    private String download() {
        File target = new File(dirPath, fileName);
        File temp = new File(target.getPath() + ".temp");
        HttpURLConnection connection = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) return "cannot create " + parent;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) return code + " " + connection.getResponseMessage();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (!temp.renameTo(target)) return "cannot write " + target;
            return null;
        } catch (IOException e) {
            temp.delete();
            return String.valueOf(e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
