/*
 * Each call reads the access token from the DataManager, runs on the io scheduler, delivers on the
 * ui scheduler and registers its subscription in the CompositeDisposable. Create and edit both
 * parse the caller's JSON into a body and share send. On success, send hides loading, shows a
 * toast and asks the view to close; on failure, it hides loading and passes the error to
 * onApiError. The SMS count request touches the view only on success.
 */
package co.valmera.app.ui.common.notifications.create;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;

import javax.inject.Inject;

/** Sends, schedules and edits a custom push notification (optionally also as SMS). */
public class NotificationPresenterImpl<V extends NotificationView> extends BasePresenter<V> implements NotificationPresenter<V> {

    @Inject
    public NotificationPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    @Override
    public void getSMSCountSplitWeight(String text, String type) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        body.addProperty("type", type);
        // The body is {"message": text, "type": type}. Every call makes a separate request, so
        // with fast typing the replies can arrive out of order, and the last one to arrive is
        // shown.
        getCompositeDisposable().add(getDataManager()
                .getSmsCount(getDataManager().getAccessToken(), body)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(smsCount -> {
                    if (isViewAttached()) getMvpView().showSmsCount(smsCount);
                }, throwable -> {
                    // The count is only a hint; a failed request leaves the last one shown.
                }));
    }

    @Override
    public void createNotification(String notificationJson) {
        send(getDataManager().createNotification(getDataManager().getAccessToken(), parse(notificationJson)));
    }

    @Override
    public void editNotification(String notificationJson, int notificationId) {
        send(getDataManager().editNotification(getDataManager().getAccessToken(), notificationId, parse(notificationJson)));
    }

    private void send(io.reactivex.Observable<BaseResponseModel> request) {
        // This runs before subscribing, so the view must be attached whenever create or edit is
        // called.
        getMvpView().showLoading();
        getCompositeDisposable().add(request
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Returning early on a detached view skips hideLoading and the close request.
                    // The notification is already saved on the server.
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    getMvpView().showToast("Notification saved");
                    getMvpView().onCloseRequested();
                }, throwable -> {
                    if (!isViewAttached()) return;
                    getMvpView().hideLoading();
                    // Only a RetrofitException is passed on. Any other failure reaches onApiError
                    // as null.
                    onApiError(throwable instanceof RetrofitException ? (RetrofitException) throwable : null, null, null);
                }));
    }

    @Override
    public boolean isBeforeCurrentTime(Calendar calendar) {
        // Compares in milliseconds against the device clock. A time exactly equal to now counts as
        // not before.
        return calendar.getTimeInMillis() < System.currentTimeMillis();
    }

    private static JsonObject parse(String json) {
        // Throws when the text is malformed or not a JSON object, such as "[]". This happens while
        // the request's arguments are built, so loading is never shown.
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
