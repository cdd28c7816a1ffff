/*
 * Runs one announcement send per task. doInBackground reads the message bundle and uploads each
 * local image, then each audio, then each document, waiting on every upload. It collects each
 * uploaded file's fileName, format and url into one JsonArray and passes it to one of the four
 * send methods of UploadCallback, reporting status along the way. setCallback must be called
 * before execute. The startId taken from the message is kept in a field and returned, so
 * onPostExecute can report which start finished.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.s3Upload.UploadResponseModel;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.FileUploader;
import co.valmera.app.utils.FileUtils;
import retrofit2.Response;

/**
 * Background half of SendNewNoticeService. The message carries the start id (arg1) and the
 * announcement CreateMessageActivity composed (the PARAM_* keys below). Every local file is uploaded
 * through a signed URL, then the announcement is posted with the uploaded attachments; the
 * callback shows the progress as a notification.
 */
public class NoticeUploadTask extends AsyncTask<Message, Void, Integer> {

    public static final String PARAM_TUTOR_ID = "PARAM_TUTOR_ID";
    public static final String PARAM_MESSAGE = "PARAM_MESSAGE";
    public static final String PARAM_TITLE = "PARAM_TITLE";
    public static final String PARAM_IMAGES = "PARAM_IMAGES";
    public static final String PARAM_AUDIOS = "PARAM_AUDIOS";
    public static final String PARAM_DOCUMENTS = "PARAM_DOCUMENTS";
    public static final String PARAM_PREFILLED = "PARAM_PREFILLED";
    public static final String PARAM_SEND_SMS = "PARAM_SEND_SMS";
    public static final String PARAM_NOTICE_ID = "PARAM_NOTICE_ID";
    public static final String PARAM_COURSE_ID = "PARAM_COURSE_ID";
    public static final String PARAM_BATCH_CODE = "PARAM_BATCH_CODE";
    public static final String PARAM_BATCHES = "PARAM_BATCHES";
    public static final String PARAM_STUDENT_IDS = "PARAM_STUDENT_IDS";
    public static final String PARAM_TEACHER_IDS = "PARAM_TEACHER_IDS";
    public static final String PARAM_TAGS = "PARAM_TAGS";

    /**
     * The host supplies this through setCallback. doInBackground calls every method on the
     * background thread, except onUploadFinished, which onPostExecute calls on the main thread.
     */
    public interface UploadCallback {

        // status: 1 = uploading, 2 = sent, 3 = failed
        void showUploadNotification(boolean multipleFilesArray, int status, int noticeId, ArrayList<BatchBaseModel> batches, ArrayList<String> images,
                                    ArrayList<String> audios, ArrayList<String> documents, String title, JsonArray attachments);

        void onUploadFinished(int startId);

        void sendNoticeToCourse(int tutorId, int courseId, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents,
                                String message, JsonArray attachmentMaps, boolean isSmsEnabled);

        void sendNoticeToBatch(int tutorId, String groupCode, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents,
                               String message, JsonArray attachmentMaps, boolean isSmsEnabled);

        void sendNoticeToBatches(int tutorId, ArrayList<BatchBaseModel> batches, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents,
                                 String message, JsonArray attachmentMaps, boolean isSmsEnabled);

        void sendNoticeWithAttachments(int tutorId, String courseCode, ArrayList<String> tags, ArrayList<String> studentList, ArrayList<String> teacherList,
                                       ArrayList<Attachment> attachments, String message, JsonArray attachmentMaps, boolean isSmsEnabled, int noticeId);

        /**
         * Receives only files that were checked to exist; the name of the file it returns becomes
         * the fallback fileName.
         */
        File resolveUploadFile(File file);
    }

    private final DataManager dataManager;
    /**
     * When this is null, doInBackground uploads and sends nothing, and onPostExecute reports
     * nothing.
     */
    private UploadCallback callback;
    private int startId;

    public NoticeUploadTask(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * A missing list becomes an empty one, so the loops and isEmpty checks below never meet null;
     * the parcelable lists read with getParcelableArrayList get no such default.
     */
    private static ArrayList<String> listOf(Bundle data, String key) {
        ArrayList<String> values = data.getStringArrayList(key);
        return values == null ? new ArrayList<>() : values;
    }

    @Override
    protected Integer doInBackground(Message... messages) {
        Message msg = messages[0];
        startId = msg.arg1;
        // A message without data is read as an empty bundle, so every value takes its default: ids
        // are -1, the message is empty and there are no files.
        Bundle data = msg.getData() != null ? msg.getData() : new Bundle();
        // Even without a callback, startId is still returned for onPostExecute.
        if (callback == null) return startId;

        int tutorId = data.getInt(PARAM_TUTOR_ID, -1);
        String message = data.getString(PARAM_MESSAGE, "");
        // The title falls back to the message, cut to 30 characters plus "..." when it is longer.
        // A 45-character message gives its first 30 characters and the dots; a 30-character
        // message stays whole.
        String title = data.getString(PARAM_TITLE, message.length() > 30 ? message.substring(0, 30) + "..." : message);
        ArrayList<String> images = listOf(data, PARAM_IMAGES);
        ArrayList<String> audios = listOf(data, PARAM_AUDIOS);
        ArrayList<String> documents = listOf(data, PARAM_DOCUMENTS);
        ArrayList<Attachment> prefilled = data.getParcelableArrayList(PARAM_PREFILLED);
        ArrayList<BatchBaseModel> batches = data.getParcelableArrayList(PARAM_BATCHES);
        ArrayList<String> studentIds = listOf(data, PARAM_STUDENT_IDS);
        ArrayList<String> teacherIds = listOf(data, PARAM_TEACHER_IDS);
        ArrayList<String> tags = listOf(data, PARAM_TAGS);
        boolean sendSms = data.getBoolean(PARAM_SEND_SMS, false);
        int noticeId = data.getInt(PARAM_NOTICE_ID, -1);
        int courseId = data.getInt(PARAM_COURSE_ID, -1);
        String batchCode = data.getString(PARAM_BATCH_CODE);
        // new notices have no id yet: the start id keeps their notifications apart
        int notificationId = noticeId != -1 ? noticeId : startId;

        ArrayList<String> files = new ArrayList<>(images);
        files.addAll(audios);
        files.addAll(documents);
        // True whenever at least one file is to be uploaded. With no files the loop is skipped,
        // and the single uploading notification after it passes false.
        boolean multiple = !files.isEmpty();
        JsonArray attachmentMaps = new JsonArray();
        try {
            for (String path : files) {
                // Shown before each file with the attachments uploaded so far, so the notification
                // for the third file already carries two entries.
                callback.showUploadNotification(multiple, 1, notificationId, batches, images, audios, documents, title, attachmentMaps);
                File file = new File(path);
                // A missing file or a failed upload stops the whole send: the exception reaches
                // the catch, nothing is posted and the failed status is shown.
                if (!file.exists()) throw new IllegalStateException("Missing file " + path);
                file = callback.resolveUploadFile(file);
                Attachment attachment = upload(file);
                if (attachment == null) throw new IllegalStateException("Upload failed " + path);
                JsonObject item = new JsonObject();
                item.addProperty("fileName", attachment.getFileName() != null ? attachment.getFileName() : file.getName());
                item.addProperty("format", attachment.getFormat());
                item.addProperty("url", attachment.getUrl());
                attachmentMaps.add(item);
            }
            if (!multiple)
                callback.showUploadNotification(false, 1, notificationId, batches, images, audios, documents, title, attachmentMaps);

            // Routing order: an edit (noticeId set) or any chosen students, teachers, tags or
            // prefilled attachments comes first, then a course id, then a non-empty batch list,
            // and otherwise the single batch code. For example, a message with courseId 5 and two
            // batches goes only to the course.
            if (noticeId != -1 || !studentIds.isEmpty() || !teacherIds.isEmpty() || !tags.isEmpty() || (prefilled != null && !prefilled.isEmpty())) {
                callback.sendNoticeWithAttachments(tutorId, batchCode, tags, studentIds, teacherIds, prefilled, message, attachmentMaps, sendSms, noticeId);
            } else if (courseId != -1) {
                callback.sendNoticeToCourse(tutorId, courseId, images, audios, documents, message, attachmentMaps, sendSms);
            } else if (batches != null && !batches.isEmpty()) {
                callback.sendNoticeToBatches(tutorId, batches, images, audios, documents, message, attachmentMaps, sendSms);
            } else {
                callback.sendNoticeToBatch(tutorId, batchCode, images, audios, documents, message, attachmentMaps, sendSms);
            }
            // Reached only when every upload and the send call returned without throwing.
            callback.showUploadNotification(multiple, 2, notificationId, batches, images, audios, documents, title, attachmentMaps);
        } catch (Exception e) {
            callback.showUploadNotification(multiple, 3, notificationId, batches, images, audios, documents, title, attachmentMaps);
        }
        return startId;
    }

    /**
     * Uploads one file through a signed URL and waits for it; null when it could not be uploaded.
     */
    private Attachment upload(File file) throws Exception {
        String extension = FileUtils.getFileExtension(file);
        JsonObject request = DateUtils.createSignedUrlRequest(extension, 1, false);
        Response<UploadResponseModel> response = dataManager.getSignedUrls(dataManager.getAccessToken(), request).execute();
        UploadResponseModel signed = response.body();
        // A non-200 answer, an empty body or an empty data list gives null; only the first signed
        // URL and key are used.
        if (response.code() != 200 || signed == null || signed.getData() == null || signed.getData().isEmpty())
            return null;
        // A one-element array lets the anonymous callback hand its result back; it stays null when
        // the upload fails.
        final Attachment[] result = new Attachment[1];
        final CountDownLatch done = new CountDownLatch(1);
        FileUploader uploader = new FileUploader(file, signed.getData().get(0).getUploadSignedUrl(),
                signed.getData().get(0).getKey(), extension, dataManager);
        uploader.setCallback(new co.valmera.app.ui.common.utils.UploadCallback() {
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
                done.countDown();
            }
        });
        uploader.start();
        // Returns after success, failure or ten minutes, whichever comes first. After a timeout
        // result[0] is still null, which doInBackground treats as a failed upload.
        done.await(10, TimeUnit.MINUTES);
        return result[0];
    }

    @Override
    protected void onPostExecute(Integer startId) {
        if (callback != null) callback.onUploadFinished(startId);
    }
}
