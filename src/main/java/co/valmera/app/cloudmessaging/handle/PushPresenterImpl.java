/*
 * Implements the push presenter on top of DataManager. The getters read preferences fresh on every
 * call. handlePushData and onTokenRefresh send requests that subscribe on the io scheduler,
 * deliver on the ui scheduler, and are added to the injected CompositeDisposable. The org code is
 * kept in the static ValmeraApplication.orgCode, which setOrgCode writes and handlePushData reads.
 * The only state the presenter holds itself is the attached context.
 */
package co.valmera.app.cloudmessaging.handle;

import android.content.Context;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import javax.inject.Inject;

public class PushPresenterImpl implements PushPresenter {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private Context context;

    @Inject
    public PushPresenterImpl(DataManager dataManager, SchedulerProvider schedulerProvider,
                             CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public boolean isUserLoggedIn() {
        // Logged in means the stored login mode equals MODE_LOGGED_IN. When nothing is stored,
        // AppDataManager reads the mode as MODE_LOGGED_OUT, so this returns false.
        return dataManager.getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType();
    }

    @Override
    public int getUserId() {
        return dataManager.getUserId();
    }

    @Override
    public UserBaseModel getUserDetails() {
        // A new model is filled from preferences on every call, so changes made to it are never
        // written back.
        UserBaseModel user = new UserBaseModel();
        user.setId(dataManager.getUserId());
        user.setName(dataManager.getUserName());
        user.setEmail(dataManager.getUserEmail());
        user.setMobile(dataManager.getUserMobile());
        user.setType(dataManager.getUserType());
        return user;
    }

    /** The organization saved at login; an empty one when none is stored. */
    @Override
    public OrganizationDetails getOrgDetails() {
        String json = dataManager.getOrganizationDetailsJson();
        // A null or empty string skips Gson entirely. If Gson itself yields null, the next line
        // still returns a non-null object.
        OrganizationDetails details = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, OrganizationDetails.class);
        return details != null ? details : new OrganizationDetails();
    }

    @Override
    public boolean isNotificationSoundOn() {
        return dataManager.isNotificationSoundEnabled();
    }

    @Override
    public boolean isNotificationVibrationOn() {
        return dataManager.isNotificationVibrateEnabled();
    }

    @Override
    public void handlePushData(Map<String, String> data) {
        // The push keys are copied first, and addProperty replaces a key that already exists. So a
        // "userId", "userType" or "orgCode" sent in the push is overwritten by the local values
        // below.
        JsonObject payload = new JsonObject();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            payload.addProperty(entry.getKey(), entry.getValue());
        }
        payload.addProperty("userId", dataManager.getUserId());
        payload.addProperty("userType", dataManager.getUserType());
        payload.addProperty("orgCode", ValmeraApplication.orgCode);
        JsonObject event = new JsonObject();
        event.addProperty("index", "notifications");
        event.addProperty("type", "received");
        // A push without a "source" key is reported as "unknown". A key that is present with a
        // null value gives a null source.
        event.addProperty("source", data.containsKey("source") ? data.get("source") : "unknown");
        event.add("payload", payload);
        // The response is ignored and errors only go to AppLogger.logException; nothing is
        // retried.
        compositeDisposable.add(dataManager.trackEvent(event)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(response -> {
                }, AppLogger::logException));
    }

    /**
     * The new token is kept, and sent to the server at once for a logged-in user; otherwise it is
     * marked pending and sent after login.
     */
    @Override
    public void onTokenRefresh() {
        // The token arrives asynchronously, and only a success listener is attached, so this
        // method returns before any token is stored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
            String token = result.getToken();
            dataManager.setPushToken(token);
            // The token has already been saved by this point, so it is kept locally even when it
            // cannot be sent yet.
            if (!isUserLoggedIn()) {
                dataManager.setPushTokenPending(true);
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("deviceType", "android");
            body.addProperty("deviceToken", token);
            compositeDisposable.add(dataManager.registerDeviceTokenApi(dataManager.getAccessToken(), body)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(response -> {
                        // Only after the server accepts the token is it stored again as the device
                        // token and marked synced. If the request fails, it is marked pending
                        // instead.
                        dataManager.setDeviceToken(token);
                        dataManager.setDeviceTokenSynced(true);
                    }, throwable -> dataManager.setPushTokenPending(true)));
        });
    }

    @Override
    public void clearUserData() {
        dataManager.clearUserData();
    }

    @Override
    public void setOrgCode(String orgCode) {
        // The field is static and process-wide, so every later handlePushData report carries this
        // code.
        ValmeraApplication.orgCode = orgCode;
    }
}
