/*
 * Each public method picks a DataManager request for the body and hands it to send, with a label
 * for the notification text and a follow-up on the listener. send runs the request on the io
 * scheduler and handles both outcomes on the ui scheduler through the listener set by onAttach.
 * All requests share one CompositeDisposable; onDetach disposes it, which cancels requests still
 * running, and clears the listener.
 */
package co.valmera.app.ui.common.attachment;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Sends an upload's request, shows the outcome in the upload's notification, broadcasts the api
 * tag locally on success (screens listening for it refresh) and stops that start of the service.
 */
public class AttachmentPresenterImpl implements AttachmentPresenter {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    /**
     * Set by onAttach and cleared by onDetach; the result callbacks read it and return early when
     * it is null.
     */
    private AttachmentUploadTask.UploadListener view;

    @Inject
    public AttachmentPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(AttachmentUploadTask.UploadListener view) {
        this.view = view;
    }

    @Override
    public void onDetach() {
        compositeDisposable.dispose();
        view = null;
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public void createTutorHomework(int startId, JsonObject body, String tag, String adapterId) {
        send(dataManager.createTutorHomework(dataManager.getAccessToken(), body), startId, tag, adapterId,
                "Assignment", () -> view.notifyHomeworkUpdate());
    }

    @Override
    public void updateHomework(int startId, JsonObject body, String tag, String adapterId) {
        // A body without homeworkId sends -1 as the id to update.
        int homeworkId = body.has("homeworkId") ? body.get("homeworkId").getAsInt() : -1;
        send(dataManager.updateHomework(dataManager.getAccessToken(), homeworkId, body), startId, tag, adapterId,
                "Assignment", () -> view.notifyHomeworkUpdate());
    }

    @Override
    public void createFreeResourceFolder(int startId, JsonObject body, String tag, String adapterId) {
        // A positive parentFolderId marks a subfolder; a missing, zero or negative one means top
        // level. It is read before sending so that the callback gets it.
        boolean isSubFolder = body.has("parentFolderId") && body.get("parentFolderId").getAsInt() > 0;
        send(dataManager.createFolder(dataManager.getAccessToken(), body), startId, tag, adapterId,
                "Folder", () -> view.onFreeResourceFolderAdded(isSubFolder));
    }

    @Override
    public void createNewNotification(int startId, JsonObject body, String tag, String adapterId) {
        send(dataManager.createNotification(dataManager.getAccessToken(), body), startId, tag, adapterId,
                "Notification", () -> view.onUploadDone());
    }

    @Override
    public void createEditNewNotification(int startId, JsonObject body, String tag, String adapterId, int notificationId) {
        send(dataManager.editNotification(dataManager.getAccessToken(), notificationId, body), startId, tag, adapterId,
                "Notification", () -> view.onUploadDone());
    }

    /**
     * what is the word put into the notification, e.g. "Assignment" gives the title "Assignment
     * sent".
     */
    private void send(Observable<BaseResponseModel> request, int startId, String tag, String adapterId,
                      String what, Runnable onDone) {
        compositeDisposable.add(request
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                    // A response that arrives after onDetach is dropped, with no notification,
                    // broadcast or stop.
                    if (view == null) return;
                    view.showNotification(2, startId, what + " sent", what + " sent successfully");
                    // The api tag is used as the broadcast action, so receivers registered for
                    // that tag get it, with adapterId passed as PARAM_ADAPTER_ID.
                    Intent intent = new Intent(tag);
                    intent.putExtra("PARAM_ADAPTER_ID", adapterId);
                    LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                    // The per-request follow-up runs after the broadcast and before this start of
                    // the service is stopped.
                    onDone.run();
                    view.stopService(startId);
                }, throwable -> {
                    if (view == null) return;
                    // The server's message from a RetrofitException is shown when present; any
                    // other error, or one without a message, gets the generic text.
                    String message = throwable instanceof RetrofitException && ((RetrofitException) throwable).getErrorMessage() != null
                            ? ((RetrofitException) throwable).getErrorMessage() : "Unable to send, please try again";
                    view.showNotification(3, startId, what + " failed", message);
                    // stopService gets this upload's start id in both outcomes.
                    view.stopService(startId);
                }));
    }
}
