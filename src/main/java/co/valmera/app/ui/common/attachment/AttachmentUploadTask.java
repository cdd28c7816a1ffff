/*
 * Runs as an AsyncTask: doInBackground reads the message, uploads each existing local file one at
 * a time and builds the request body. onPostExecute then either reports the failures and stops the
 * service, or passes the body, tag, adapter id and item id to the listener's onUploadResult.
 * Fields written in the background (start id, tag, title, failure count) are read in
 * onPostExecute, which AsyncTask runs on the main thread after doInBackground returns. Each file
 * upload blocks the background thread until its callback fires.
 */
package co.valmera.app.ui.common.attachment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import co.valmera.app.ui.common.utils.UploadCallback;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUploader;
import co.valmera.app.utils.FileUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 * Background half of AttachmentUploadService. The message carries the start id (arg1) and the
 * bundle: PARAM_JSON_OBJECT (request body), PARAM_API_TAG, PARAM_ID (the item's id, -1 when new),
 * PARAM_NOTIF_TITLE, PARAM_ADAPTER_ID and the local files in PARAM_PHOTOS / PARAM_DOCS. Each file is
 * uploaded through a signed URL; the uploaded files go into the body as "attachments", and the first
 * image also as "imageUrl" when the body has none. The body is then handed to the listener.
 */
public class AttachmentUploadTask extends AsyncTask<Message, Void, JsonObject> {

    private final DataManager dataManager;
    private UploadListener listener;
    private int startId;
    private int itemId;
    private String tag;
    private String adapterId;
    private String title;
    /**
     * Counts files whose upload returned null; any nonzero count makes onPostExecute skip sending
     * the body.
     */
    private int failedCount;

    public interface UploadListener {
        /**
         * Called on the background thread for each existing file; the file it returns is the one
         * uploaded.
         */
        File compressFile(File sourceFile);

        /**
         * onPostExecute passes the item id from PARAM_ID as the last argument.
         */
        void onUploadResult(int id, JsonObject result, String tag, String adapterId, int pendingIntent);

        void showNotification(int pendingIntentId, int notificationId, String notificationTitle, String notificationMessage);

        void stopService(int startId);

        Context getContext();

        void notifyHomeworkUpdate();

        void onUploadDone();

        void onFreeResourceFolderAdded(boolean isSubFolder);
    }

    public AttachmentUploadTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    protected JsonObject doInBackground(Message... messages) {
        Message msg = messages[0];
        startId = msg.arg1;
        // A message without data is treated as an empty bundle, so every parameter takes its
        // default.
        Bundle data = msg.getData() != null ? msg.getData() : new Bundle();
        // Defaults: id -1, an empty tag, a null adapter id and the title "Uploading".
        itemId = data.getInt("PARAM_ID", -1);
        tag = data.getString("PARAM_API_TAG", "");
        adapterId = data.getString("PARAM_ADAPTER_ID");
        title = data.getString("PARAM_NOTIF_TITLE", "Uploading");
        // Shown from the background thread, before any file is touched.
        if (listener != null)
            listener.showNotification(1, startId, title, "Uploading attachments...");

        String json = data.getString("PARAM_JSON_OBJECT");
        // Missing body JSON starts an empty object; JSON that is not an object makes
        // getAsJsonObject throw.
        JsonObject body = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();

        ArrayList<String> paths = new ArrayList<>();
        // Photos come before documents, so new attachments keep that order.
        if (data.getStringArrayList("PARAM_PHOTOS") != null) paths.addAll(data.getStringArrayList("PARAM_PHOTOS"));
        if (data.getStringArrayList("PARAM_DOCS") != null) paths.addAll(data.getStringArrayList("PARAM_DOCS"));

        // Attachments already in the body are kept and new ones appended, e.g. two existing plus
        // one upload gives three.
        JsonArray attachments = body.has("attachments") && body.get("attachments").isJsonArray()
                ? body.getAsJsonArray("attachments") : new JsonArray();
        for (String path : paths) {
            File file = new File(path);
            // Missing paths are skipped without counting as failures.
            if (!file.exists()) continue;
            if (listener != null) file = listener.compressFile(file);
            Attachment attachment = upload(file);
            // A failed file is counted and the remaining files are still uploaded, but the body
            // will not be sent.
            if (attachment == null) {
                failedCount++;
                continue;
            }
            JsonObject item = new JsonObject();
            // Falls back to the local, possibly compressed, file's name when the upload result has
            // none.
            item.addProperty("fileName", attachment.getFileName() != null ? attachment.getFileName() : file.getName());
            item.addProperty("format", attachment.getFormat());
            item.addProperty("url", attachment.getUrl());
            attachments.add(item);
            // Only the first uploaded image sets imageUrl, and never when the body already had
            // one.
            if (!body.has("imageUrl") && isImage(file))
                body.addProperty("imageUrl", attachment.getUrl());
        }
        // Written only when non-empty, so a body with no attachments gets no empty array.
        if (attachments.size() > 0) body.add("attachments", attachments);
        return body;
    }

    private static boolean isImage(File file) {
        String extension = FileUtils.getFileExtension(file);
        // An empty extension counts as not an image; otherwise isImageExtension gets it with a
        // leading dot added.
        return !extension.isEmpty() && FileUtils.isImageExtension("." + extension);
    }

    /**
     * Uploads one file and waits for the result; null when it could not be uploaded.
     */
    private Attachment upload(File file) {
        String extension = FileUtils.getFileExtension(file);
        try {
            // Asks for one signed URL for this extension; the call runs synchronously, which works
            // here because this is the background thread.
            JsonObject request = DateUtils.createSignedUrlRequest(extension, 1, false);
            Response<UploadResponseModel> response = dataManager.getSignedUrls(dataManager.getAccessToken(), request).execute();
            UploadResponseModel signed = response.body();
            // Anything but HTTP 200 with at least one entry means the file is not uploaded.
            if (response.code() != 200 || signed == null || signed.getData() == null || signed.getData().isEmpty())
                return null;
            // A one-element array lets the callback hand back the attachment, and the latch makes
            // this thread wait for that callback.
            final Attachment[] result = new Attachment[1];
            final CountDownLatch done = new CountDownLatch(1);
            FileUploader uploader = new FileUploader(file, signed.getData().get(0).getUploadSignedUrl(),
                    signed.getData().get(0).getKey(), extension, dataManager);
            uploader.setCallback(new UploadCallback() {
                @Override
                public void onProgress(Long progress) {
                }

                @Override
                public void onSuccess(Attachment attachment) {
                    result[0] = attachment;
                    done.countDown();
                }

                @Override
                public void onFailure(Exception exception) {
                    // Failure releases the latch and leaves the result null.
                    done.countDown();
                }
            });
            uploader.start();
            // Waits at most ten minutes; on timeout, whatever result[0] holds is returned, which
            // is null when no success came.
            done.await(10, TimeUnit.MINUTES);
            return result[0];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(JsonObject body) {
        // Every outcome goes through the listener; with none set, nothing is shown or sent.
        if (listener == null) return;
        // A single failed file stops the whole upload: the body is not sent, and the notification
        // gives the count, e.g. "Unable to upload 2 file(s)".
        if (failedCount > 0) {
            listener.showNotification(3, startId, title, "Unable to upload " + failedCount + " file(s)");
            listener.stopService(startId);
            return;
        }
        listener.onUploadResult(startId, body, tag, adapterId, itemId);
    }
}
