/*
 * Turns the upload task's results into create or update requests. Each send method builds the
 * common body with buildBody, adds its recipients, and passes the body to post, which creates the
 * announcement and then broadcasts it locally. The broadcast needs a Context, so it happens only
 * between onAttach and onDetach; sends outside that window still reach the server.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.sendservice;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.notices.history.Attachment;
import co.valmera.app.data.model.notices.history.CreateAnnouncementResponse;

/**
 * Posts the announcements the upload task has prepared. The calls run on the task's background
 * thread and block until the server answers; a failure is thrown to the task.
 */
public class SendNoticeManager {

    private final DataManager dataManager;
    /**
     * Set by onAttach and cleared by onDetach; only post reads it.
     */
    private Context context;

    @Inject
    public SendNoticeManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void onAttach(Context context) {
        this.context = context;
    }

    public void onDetach() {
        context = null;
    }

    /**
     * Fields shared by every request. A null attachment array becomes an empty one, and the SMS
     * flag is sent as 1 or 0.
     */
    private static JsonObject buildBody(int tutorId, String message, JsonArray attachmentMaps, boolean isSmsEnabled) {
        JsonObject body = new JsonObject();
        body.addProperty("tutorId", tutorId);
        body.addProperty("message", message);
        body.add("attachments", attachmentMaps == null ? new JsonArray() : attachmentMaps);
        body.addProperty("sendSms", isSmsEnabled ? 1 : 0);
        return body;
    }

    /**
     * A null list becomes an empty array, so tags, studentIds and teacherIds are always present in
     * a create body.
     */
    private static JsonArray toArray(ArrayList<String> values) {
        JsonArray array = new JsonArray();
        if (values != null) for (String value : values) array.add(value);
        return array;
    }

    /**
     * The created announcement is broadcast so an open batch screen lists it at once.
     */
    private void post(JsonObject body) {
        // blockingFirst waits on the calling thread for the first result and rethrows an error
        // from the call, so the caller sees the failure.
        CreateAnnouncementResponse response = dataManager.createAnnouncement(dataManager.getAccessToken(), body).blockingFirst();
        // Nothing is broadcast while detached or when the response has no data.
        if (context != null && response != null && response.getData() != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("announcement_broadcast_event")
                    .putExtra("param_new_announcement", response.getData()));
        }
    }

    public void sendNoticeToCourse(int tutorId, int courseId, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents,
                                   String message, JsonArray attachmentMaps, boolean isSmsEnabled) {
        JsonObject body = buildBody(tutorId, message, attachmentMaps, isSmsEnabled);
        // A course target carries courseId and no batchCodes.
        body.addProperty("courseId", courseId);
        post(body);
    }

    public void sendNoticeToBatch(int tutorId, String batchCode, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents,
                                  String message, JsonArray attachmentMaps, boolean isSmsEnabled) {
        JsonObject body = buildBody(tutorId, message, attachmentMaps, isSmsEnabled);
        JsonArray batchCodes = new JsonArray();
        // A single code still goes in as a one-element batchCodes array, the same field that
        // sendNoticeToBatches fills.
        batchCodes.add(batchCode);
        body.add("batchCodes", batchCodes);
        post(body);
    }

    public void sendNoticeToBatches(int tutorId, ArrayList<BatchBaseModel> batches, ArrayList<String> images, ArrayList<String> audios, ArrayList<String> documents,
                                    String message, JsonArray attachmentMaps, boolean isSmsEnabled) {
        JsonObject body = buildBody(tutorId, message, attachmentMaps, isSmsEnabled);
        JsonArray batchCodes = new JsonArray();
        // Adds one entry per batch, in list order; a null list sends an empty array.
        if (batches != null) for (BatchBaseModel batch : batches) batchCodes.add(batch.getBatchCode());
        body.add("batchCodes", batchCodes);
        post(body);
    }

    /**
     * Chosen recipients (students, teachers, tags) of a batch, or an edit of notice noticeId (not
     * -1) keeping its earlier attachments.
     */
    public void sendNoticeWithAttachments(int tutorId, String batchCode, ArrayList<String> tags, ArrayList<String> studentList, ArrayList<String> teacherList,
                                          ArrayList<Attachment> attachments, String message, JsonArray attachmentMaps, boolean isSmsEnabled, int noticeId) {
        // Earlier attachments come first, then the newly uploaded ones: two kept files plus one
        // upload give three entries.
        JsonArray allAttachments = new JsonArray();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                JsonObject item = new JsonObject();
                item.addProperty("fileName", attachment.getFileName());
                item.addProperty("format", attachment.getFormat());
                item.addProperty("url", attachment.getUrl());
                allAttachments.add(item);
            }
        }
        if (attachmentMaps != null) allAttachments.addAll(attachmentMaps);
        JsonObject body = buildBody(tutorId, message, allAttachments, isSmsEnabled);
        // The edit path updates notice noticeId under batchCode and returns at once, so no
        // recipient fields are added and nothing is broadcast.
        if (noticeId != -1) {
            dataManager.updateAnnouncement(dataManager.getAccessToken(), batchCode, noticeId, body).blockingFirst();
            return;
        }
        JsonArray batchCodes = new JsonArray();
        // A null batch code leaves batchCodes empty rather than holding null.
        if (batchCode != null) batchCodes.add(batchCode);
        body.add("batchCodes", batchCodes);
        body.add("tags", toArray(tags));
        body.add("studentIds", toArray(studentList));
        body.add("teacherIds", toArray(teacherList));
        post(body);
    }
}
