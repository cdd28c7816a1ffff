/*
 * Uploads one file with an HTTP PUT to a signed URL and reports back through an UploadCallback.
 * start runs upload on a new thread. ProgressBody streams the file into the request and calls
 * onProgress from that same thread, while success and failure are posted to the main looper.
 * setCallback has to come before start, because the callback field is read while bytes are written
 * and again after the call ends.
 */
package co.valmera.app.utils;

import android.os.Handler;
import android.os.Looper;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.ui.common.utils.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Puts a file to a signed upload URL on a background thread. The callback hears the progress in
 * percent and, on the main thread, the uploaded file as an Attachment (its URL is the signed URL
 * without the signature, its public id the storage key).
 */
public class FileUploader {

    /**
     * One client serves every uploader, so all uploads share OkHttp's connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final File file;
    private final String uploadSignedUrl;
    private final String key;
    private final String extension;
    private final DataManager dataManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UploadCallback callback;

    public FileUploader(File file, String uploadSignedUrl, String key, String extension, DataManager dataManager) {
        this.file = file;
        this.uploadSignedUrl = uploadSignedUrl;
        this.key = key;
        this.extension = extension;
        this.dataManager = dataManager;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void start() {
        new Thread(this::upload).start();
    }

    /** Uploads on the calling thread; the result is posted to the main thread. */
    Attachment upload() {
        try {
            Request request = new Request.Builder().url(uploadSignedUrl).put(new ProgressBody()).build();
            // Only the status matters here. The response is closed at once, and a non-2xx code
            // becomes an IOException that the catch below handles.
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("Upload failed: HTTP " + response.code());
            }
            // The stored URL is the signed one cut off at the first '?', so 'dir/a.pdf?sig=x'
            // becomes 'dir/a.pdf'. A URL without '?' is kept whole.
            String url = uploadSignedUrl.contains("?") ? uploadSignedUrl.substring(0, uploadSignedUrl.indexOf('?')) : uploadSignedUrl;
            Attachment attachment = new Attachment(extension, url, key, file.getName());
            attachment.setLocalPath(file.getAbsolutePath());
            if (callback != null) mainHandler.post(() -> callback.onUploadSuccess(attachment));
            return attachment;
        } catch (Exception e) {
            AppLogger.logException(e);
            if (callback != null) mainHandler.post(() -> callback.onFailure(e));
            return null;
        }
    }

    private class ProgressBody extends RequestBody {

        @Override
        public MediaType contentType() {
            String mimeType = FileUtils.getMimeType(file.getPath());
            return mimeType != null ? MediaType.parse(mimeType) : null;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total is at least 1, so an empty file cannot divide by zero. For 20000 bytes
            // read in full 8192-byte chunks, progress goes 40, 81, then 100.
            long total = Math.max(1, file.length());
            long sent = 0;
            long lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    sent += read;
                    long percent = sent * 100 / total;
                    // Progress is reported only when the whole percent changes, so even a huge
                    // file gives at most 101 calls rather than one per buffer.
                    if (percent != lastPercent && callback != null) {
                        lastPercent = percent;
                        callback.onProgress(percent);
                    }
                }
            }
        }
    }
}
