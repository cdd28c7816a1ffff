/*
 * Uploads one file on an AsyncTask in two network steps. It first asks the server for a single
 * signed URL for the file's extension, then hands the file, URL and key to FileUploader, relaying
 * its progress through publishProgress. The attachment, or the captured exception, reaches the
 * callback on the main thread. Set the callback before execute so that no update is missed. A
 * failure in either step ends as onFailure with its exception.
 */
package co.valmera.app.utils;

import android.os.AsyncTask;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import co.valmera.app.ui.common.utils.UploadCallback;

import java.io.File;

import retrofit2.Response;

/**
 * Uploads one file: asks the server for a signed upload URL, then puts the file there. The
 * callback hears the progress and, on the main thread, the uploaded attachment or the error.
 */
public class FileUploadTask extends AsyncTask<Void, Long, Attachment> {

    private final File file;
    private final DataManager dataManager;
    private final String token;
    private final boolean isPublic;
    private UploadCallback callback;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask orders those two calls, so this
     * field carries the failure to the main thread.
     */
    private Exception error;

    public FileUploadTask(File file, DataManager dataManager) {
        // The token is read once, at construction, so a token obtained later is not used by this
        // task.
        this(file, dataManager, dataManager.getAccessToken(), false);
    }

    public FileUploadTask(File file, String token) {
        this(file, token, false);
    }

    /** A public upload is readable without a token (e.g. a profile picture at sign-up). */
    public FileUploadTask(File file, String token, boolean isPublic) {
        this(file, ValmeraApplication.getInstance().getAppComponent().getDataManager(), token, isPublic);
    }

    private FileUploadTask(File file, DataManager dataManager, String token, boolean isPublic) {
        this.file = file;
        this.dataManager = dataManager;
        this.token = token;
        this.isPublic = isPublic;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public void setUploadListener(UploadCallback callback) {
        setCallback(callback);
    }

    @Override
    protected Attachment doInBackground(Void... voids) {
        try {
            String extension = FileUtils.getFileExtension(file);
            Response<UploadResponseModel> response = dataManager.getSignedUrls(token,
                    DateUtils.createSignedUrlRequest(extension, 1, isPublic)).execute();
            UploadResponseModel signed = response.body();
            // A non-2xx response, a missing body or an empty URL list all end here. Only the first
            // URL is used, since one was requested.
            if (!response.isSuccessful() || signed == null || signed.getData() == null || signed.getData().isEmpty()) {
                throw new IllegalStateException("No upload URL (HTTP " + response.code() + ")");
            }
            UploadResponseModel.SignedUrl url = signed.getData().get(0);
            FileUploader uploader = new FileUploader(file, url.getUploadSignedUrl(), url.getKey(), extension, dataManager);
            uploader.setCallback(new UploadCallback() {
                @Override
                public void onProgress(Long progress) {
                    // Only onProgress is overridden here, so the uploader's reports reach the
                    // outer callback through onProgressUpdate on the main thread.
                    publishProgress(progress);
                }
            });
            Attachment attachment = uploader.upload();
            if (attachment == null) throw new IllegalStateException("Upload of " + file.getName() + " failed");
            return attachment;
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (callback != null && values.length > 0) callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Attachment attachment) {
        // With no callback set, the result and any error are dropped.
        if (callback == null) return;
        if (attachment != null) {
            callback.onUploadSuccess(attachment);
        } else {
            callback.onFailure(error);
        }
    }
}
