/*
 * Lists what the push service reads or changes while it handles a message: login state, user and
 * organization snapshots, the sound and vibration switches, receipt reporting, token refresh and
 * user-data clearing.
 */
package co.valmera.app.cloudmessaging.handle;

import android.content.Context;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;

import java.util.Map;

/**
 * What FcmMessagingService asks of the session while it handles a push.
 */
public interface PushPresenter {

    /**
     * PushPresenterImpl only stores the context it is given here.
     */
    void onAttach(Context context);

    DataManager getDataManager();

    boolean isUserLoggedIn();

    int getUserId();

    UserBaseModel getUserDetails();

    OrganizationDetails getOrgDetails();

    boolean isNotificationSoundOn();

    boolean isNotificationVibrationOn();

    /** Reports a push that reached the device (the counterpart of the click tracked by the app). */
    void handlePushData(Map<String, String> data);

    /** Firebase issued a new registration token. */
    void onTokenRefresh();

    void clearUserData();

    /**
     * In PushPresenterImpl this writes the process-wide org code that handlePushData attaches to
     * every report.
     */
    void setOrgCode(String orgCode);
}
