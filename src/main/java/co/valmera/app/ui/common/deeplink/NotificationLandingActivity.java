/*
 * Runs once and always finishes itself, acting only as a router between the notification and the
 * real screen. It reads the login mode and user role from the application's data manager. It then
 * either hands a parsed deeplink to DeeplinkRouter or starts the role's home activity, passing the
 * raw push JSON on unchanged.
 */
package co.valmera.app.ui.common.deeplink;

import android.content.Intent;
import android.os.Bundle;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DeeplinkRouter;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Opens what a tapped push notification points at (param_json_object, the push's data). A push
 * with a deeplink goes through the deeplink router; any other push opens the user's home with its
 * "type" and data, which the home turns into the matching tab or screen. Logged-out users land on
 * the login screen.
 */
public class NotificationLandingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataManager dataManager = ((ValmeraApplication) getApplication()).getAppComponent().getDataManager();
        String json = getIntent().getStringExtra("param_json_object");
        // Without a logged-in session or a payload there is nothing to route, so the login landing
        // opens.
        if (dataManager.getLoginMode() != AppConstants.LoginMode.MODE_LOGGED_IN.getType() || json == null) {
            startActivity(new Intent(this, LoginLandingActivity.class));
            finish();
            return;
        }
        int userType = dataManager.getUserType();
        try {
            JSONObject data = new JSONObject(json);
            // The deeplink field holds its own JSON text, which is parsed below into a
            // DeeplinkModel; an absent field yields null.
            String deeplink = data.optString("deeplink", null);
            if (deeplink != null && !deeplink.isEmpty()) {
                DeeplinkModel model = new Gson().fromJson(deeplink, DeeplinkModel.class);
                // A deeplink that parses to null or has no screen is not routed and falls through
                // to the home intent.
                if (model != null && model.getScreen() != null) {
                    DeeplinkRouter.INSTANCE.handleDeeplink(this, model, userType);
                    finish();
                    return;
                }
            }
            Intent home = new Intent(this, getHome(userType))
                    .putExtra("type", data.optString("type"))
                    .putExtra("param_json_object", json)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
        } catch (Exception e) {
            startActivity(new Intent(this, LoginLandingActivity.class));
        }
        finish();
    }

    /**
     * Roles other than student, parent and tutor get the login landing.
     */
    private static Class<?> getHome(int userType) {
        if (userType == AppConstants.UserRole.STUDENT.getValue()) return StudentHomeActivity.class;
        if (userType == AppConstants.UserRole.PARENT.getValue()) return ParentHomeActivity.class;
        if (userType == AppConstants.UserRole.TUTOR.getValue()) return HomeActivity.class;
        return LoginLandingActivity.class;
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
