/*
 * Contract between the upload service and the code that sends the final request. The service
 * attaches its listener, calls one send method per finished upload with its start id, and detaches
 * when done. createEditNewNotification also takes the id of the notification to edit.
 */
package co.valmera.app.ui.common.attachment;

import co.valmera.app.data.DataManager;

import com.google.gson.JsonObject;

/**
 * Sends what AttachmentUploadService uploaded: each call gets the service's start id, the request
 * body (with the uploaded attachments), the api tag and the caller's adapter id.
 */
public interface AttachmentPresenter {

    void onAttach(AttachmentUploadTask.UploadListener view);

    void onDetach();

    DataManager getDataManager();

    void createTutorHomework(int startId, JsonObject body, String tag, String adapterId);

    void updateHomework(int startId, JsonObject body, String tag, String adapterId);

    void createFreeResourceFolder(int startId, JsonObject body, String tag, String adapterId);

    void createNewNotification(int startId, JsonObject body, String tag, String adapterId);

    void createEditNewNotification(int startId, JsonObject body, String tag, String adapterId, int notificationId);
}
