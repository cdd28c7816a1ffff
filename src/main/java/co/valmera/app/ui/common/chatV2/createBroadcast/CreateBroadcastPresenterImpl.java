/*
 * Builds the JSON body for a broadcast from the recipient picks and the message, posts it through
 * DataManager on the io scheduler, and handles the reply on the ui scheduler. Success hides the
 * progress dialog and finishes the screen with a result. Failure hides the dialog and hands the
 * error to onApiError. The subscription goes into the shared CompositeDisposable, and both
 * handlers do nothing once the view has detached.
 */
package co.valmera.app.ui.common.chatV2.createBroadcast;

import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chat.Message;
import co.valmera.app.data.model.chatV2.ChatUser;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

import javax.inject.Inject;

public class CreateBroadcastPresenterImpl<V extends CreateBroadcastView> extends BasePresenter<V> implements CreateBroadcastPresenter<V> {

    @Inject
    public CreateBroadcastPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                        CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public int getVoiceNoteEnabled() {
        // The "voice_note" feature check is turned into the TriState YES or NO value the interface
        // returns.
        return isFeatureEnabled("voice_note") ? AppConstants.TriState.YES.getValue() : AppConstants.TriState.NO.getValue();
    }

    @Override
    public void sendBroadcastMessage(ArrayList<Integer> courseIds, ArrayList<Integer> batchIds, ArrayList<Integer> userIds,
                                     ArrayList<Integer> appDownloadIds, ArrayList<ChatUser> selectedUsers,
                                     ArrayList<ChatUser> unselectedUsers, boolean isAllSelected, Message message, String format) {
        JsonObject body = new JsonObject();
        // A null id list is sent as an empty JSON array, so every key is always present in the
        // body.
        body.add("courseIds", ids(courseIds));
        body.add("batchIds", ids(batchIds));
        // The userIds argument is sent under the "userTypes" key.
        body.add("userTypes", ids(userIds));
        body.add("appDownloadIds", ids(appDownloadIds));
        body.add("selectedUserIds", userIds(selectedUsers));
        body.add("unselectedUserIds", userIds(unselectedUsers));
        // The flag goes out as 1 or 0, not as a JSON boolean.
        body.addProperty("isAllSelected", isAllSelected ? 1 : 0);
        JsonObject messageDetails = new JsonObject();
        messageDetails.addProperty("message", message.getMessage());
        messageDetails.addProperty("type", message.getMessageType());
        // The attachment fields are added only when the url is non-empty, so format is dropped for
        // a text-only message.
        if (!TextUtils.isEmpty(message.getAttachmentUrl())) {
            messageDetails.addProperty("attachmentUrl", message.getAttachmentUrl());
            messageDetails.addProperty("attachmentType", format);
        }
        body.add("messageDetails", messageDetails);
        getCompositeDisposable().add(getDataManager()
                .sendBroadcastMessage(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // After detach the reply is ignored, but the request has already been sent.
                    if (!isViewAttached()) return;
                    getMvpView().hideProgressDialog();
                    getMvpView().finishWithResult();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideProgressDialog();
                    // Errors that are not RetrofitException reach onApiError as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }

    /**
     * Copies the ids in order: for example [3, 5] becomes [3, 5], and null becomes [].
     */
    private static JsonArray ids(ArrayList<Integer> list) {
        JsonArray array = new JsonArray();
        if (list != null) {
            for (Integer id : list) array.add(id);
        }
        return array;
    }

    private static JsonArray userIds(ArrayList<ChatUser> users) {
        JsonArray array = new JsonArray();
        if (users != null) {
            // Only each user's id is sent, so [A, B] becomes [A's id, B's id], and null becomes
            // [].
            for (ChatUser user : users) array.add(user.getUserId());
        }
        return array;
    }
}
