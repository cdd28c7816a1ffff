/*
 * Drives the settings screen under Robolectric for a seeded tutor (9876500001) and student
 * (9876500003), and checks each row against the fake backend and the app's data manager. Every
 * test starts from openSettings, which signs in and opens the screen by its deeplink. A tap then
 * either changes backend JSON, which the test waits for, or records a started intent, which it
 * reads back from the activity's shadow. The tutor test turns the org flags back on at its end,
 * because the refusal test expects the store flag still set to 1.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.tutor.deleteuser.DeleteUserActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class SettingsTest extends AppTest {

    /** The SMS and email switches save the user's choice on the server. */
    @Test
    public void smsAndEmailSwitchesSaveOnServer() {
        SettingsActivity settings = openSettings("9876500003");
        CompoundButton sms = settings.findViewById(R.id.sw_notification_sms);
        CompoundButton email = settings.findViewById(R.id.sw_notification_email);
        // Both switches must start on, so that one click on each turns it off and the awaited
        // value is 0.
        assertTrue(sms.isChecked() && email.isChecked());
        sms.performClick();
        // User 3's settings object is read again on every check, so the wait ends once the backend
        // has stored the changed value.
        waitUntil(() -> userSettings(3).get("sms").getAsInt() == 0);
        email.performClick();
        waitUntil(() -> userSettings(3).get("emails").getAsInt() == 0);
        // The click must also change the locally stored SMS choice, not only the server's copy.
        assertFalse(app().getDataManager().getSmsEnabled() == AppConstants.TriState.YES.getValue());
    }

    /** A tutor turns the institute's store and group study off on the server; picture-in-picture is a device choice. */
    @Test
    public void tutorSwitchesStoreGroupStudyAndPip() {
        SettingsActivity settings = openSettings("9876500001");
        // The test keeps this org object and polls its fields below, so it relies on the backend
        // updating this same object when it saves.
        JsonObject org = backend.org().getAsJsonObject("organizationDetails");
        CompoundButton store = settings.findViewById(R.id.sw_store);
        CompoundButton group = settings.findViewById(R.id.sw_group_study);
        CompoundButton pip = settings.findViewById(R.id.sw_pip);
        // A premium tutor sees the store row; both org switches must start on for the awaited 0
        // values below to mean a change.
        assertEquals(View.VISIBLE, store.getVisibility());
        assertTrue(store.isChecked() && group.isChecked());
        store.performClick();
        waitUntil(() -> org.get("isStoreEnabled").getAsInt() == 0);
        group.performClick();
        waitUntil(() -> org.get("isGroupStudyEnabled").getAsInt() == 0);
        // Picture-in-picture is flipped from whatever is stored, so the check holds whatever
        // earlier tests left. setChecked is used and nothing is awaited, because the choice is
        // kept in the data manager and not sent to the server.
        boolean pipBefore = app().getDataManager().isPipEnabled();
        pip.setChecked(!pipBefore);
        assertEquals(!pipBefore, app().getDataManager().isPipEnabled());
        // Sets the two org flags back to 1 so that later tests, such as the refusal test reading
        // isStoreEnabled, see the seeded values.
        org.addProperty("isStoreEnabled", 1);
        org.addProperty("isGroupStudyEnabled", 1);
    }

    /** The server refuses a student's change; the switch goes back and the server's message shows. */
    @Test
    public void refusedOrgSwitchRollsBackAndShowsMessage() {
        SettingsActivity settings = openSettings("9876500003");
        CompoundButton store = settings.findViewById(R.id.sw_store);
        // The state before the click is kept, because the switch must return to it once the server
        // refuses.
        boolean before = store.isChecked();
        store.performClick();
        waitUntil(() -> texts(settings).contains("Only tutors can change the institute's settings"));
        assertEquals(before, store.isChecked());
        // The backend still holds 1, so the refused change was never stored.
        assertEquals(1, backend.org().getAsJsonObject("organizationDetails").get("isStoreEnabled").getAsInt());
    }

    /** On API 26+ the notification row leads to the system settings of the app's channel. */
    @Test
    public void notificationRowOpensChannelSettings() {
        SettingsActivity settings = openSettings("9876500003");
        // The in-app sound switch is hidden; the row instead leads through a dialog to the system
        // screen.
        assertEquals(View.GONE, settings.findViewById(R.id.sw_notification_sound).getVisibility());
        settings.findViewById(R.id.rl_notification_settings).performClick();
        settle();
        // Tapping the row only shows a dialog; the intent is started from that dialog's done
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_done).performClick();
        settle();
        // The shadow records the started intent instead of launching the system screen, so its
        // action and extras can be read.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals(settings.getPackageName(), intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /** A premium tutor opens custom grading; a student has no such row. */
    @Test
    public void premiumTutorOpensCustomGrading() {
        SettingsActivity settings = openSettings("9876500001");
        settings.findViewById(R.id.tv_custom_grading).performClick();
        settle();
        assertEquals(CustomGradingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // A second sign-in, as the student, in the same test shows that the row is hidden for a
        // student.
        assertEquals(View.GONE, openSettings("9876500003").findViewById(R.id.tv_custom_grading).getVisibility());
    }

    /** For a premium tutor the contact row is "Reg. Users" and opens the registered users; students have no row. */
    @Test
    public void premiumTutorContactRowOpensRegisteredUsers() {
        SettingsActivity settings = openSettings("9876500001");
        assertTrue(texts(settings).contains("Reg. Users"));
        settings.findViewById(R.id.ll_contact_us).performClick();
        settle();
        assertEquals(DeleteUserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Same check as for custom grading: the student's screen hides the row.
        assertEquals(View.GONE, openSettings("9876500003").findViewById(R.id.ll_contact_us).getVisibility());
    }

    /** The rows are named "Share app" and "Rate us"; a tap shares the app's store link or opens its store page. */
    @Test
    public void shareAndRateRowsShareAndOpenStore() throws Exception {
        SettingsActivity settings = openSettings("9876500003");
        ComponentName apps = new ComponentName("com.example.apps", "com.example.apps.Handler");
        ShadowPackageManager pm = shadowOf(settings.getPackageManager());
        pm.addActivityIfNotPresent(apps);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        // Each filter needs CATEGORY_DEFAULT, because Android adds that category to implicit
        // intents passed to startActivity and resolves them only to filters that declare it.
        for (IntentFilter f : new IntentFilter[]{send, view}) {
            f.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(apps, f);
        }
        tap(settings, "Share app");
        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the package name, which is where the store link ends.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(settings.getPackageName()));
        tap(settings, "Rate us");
        // The rate row opens app_link_header followed by the package name as the intent's data.
        assertEquals(settings.getString(R.string.app_link_header) + settings.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /** Sign out, once confirmed, ends the session on the server and in the app; the version shows. */
    @Test
    public void signOutEndsTheSession() {
        SettingsActivity settings = openSettings("9876500003");
        assertTrue(texts(settings).contains("Version \n1.4.25.2"));
        // The token is kept so the test can show that sign-out changed it.
        String token = app().getDataManager().getAccessToken();
        settings.findViewById(R.id.tv_sign_out).performClick();
        settle();
        // The confirm dialog is found by its fragment tag; only its positive button ends the
        // session.
        settings.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").getView().findViewById(R.id.tv_confirm_positive).performClick();
        waitUntil(() -> app().getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_OUT.getType());
        assertFalse(token.equals(app().getDataManager().getAccessToken()));
        // The activity started after sign-out is matched by its simple name.
        Activity login = next(settings);
        assertEquals("LoginLandingActivity", login.getClass().getSimpleName());
    }

    /**
     * Signs in with the given mobile number, then starts the settings screen from its deeplink;
     * each call opens a new screen for the account given.
     */
    private SettingsActivity openSettings(String mobile) {
        signIn(mobile);
        return start(deeplink("SCREEN_SETTINGS"));
    }

    /** Taps the row that shows the text, as a user does. */
    private static void tap(Activity screen, String text) {
        // Every view whose text matches is collected from the whole window, not only from the
        // content view.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must match; when the check fails, its message lists every text on the
        // screen.
        assertEquals(texts(screen).toString(), 1, found.size());
        View row = found.get(0);
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        settle();
    }

    /**
     * Returns the live settings object of the user with this id, so polling it sees the backend's
     * later writes.
     */
    private static JsonObject userSettings(int id) {
        return user(id).getAsJsonObject("settings");
    }
}
