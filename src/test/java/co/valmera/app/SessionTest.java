package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.freeresources.selecttags.SelectTagsActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.tutor.batchdetails.resources.addresource.AddResourceActivity;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;
import org.json.JSONObject;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends AppTest {

    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The intent LoginLandingActivity.navigateToHome builds for a tutor. */
    private static Intent tutorHome() {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The splash waits for the referrer, then the landing sends a tutor to the tutor home, and opens nothing more (no number picker). */
    @Test
    public void signedInTutorLandsOnTutorHome() {
        signIn("9876500001");
        Activity splash = start(launcher());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Activity landing = next(splash);
        assertEquals(LoginLandingActivity.class, landing.getClass());
        Intent home = shadowOf(landing).getNextStartedActivity();
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertTrue(start(home) instanceof HomeActivity);
    }

    /** The server says this version is too old: the home shows its update dialog. */
    @Test
    public void outdatedAppIsAskedToUpdate() {
        JsonObject update = backend.org().getAsJsonObject("forceUpdate");
        String min = update.get("minVersion").getAsString(), latest = update.get("latestVersion").getAsString();
        update.addProperty("minVersion", "9.0.0");
        update.addProperty("latestVersion", "9.0.0");
        try {
            signIn("9876500001");
            ValmeraApplication.isForeground = true;
            start(tutorHome());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog != null && dialog.isShowing());
            assertEquals("Update available", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        } finally {
            update.addProperty("minVersion", min);
            update.addProperty("latestVersion", latest);
        }
    }

    /** A push saying the session is no longer valid logs the user out on the server and in the app. */
    @Test
    public void unauthenticatedPushLogsOut() {
        signIn("9876500001");
        String token = app().getDataManager().getAccessToken();
        Activity home = start(tutorHome());
        co.valmera.app.cloudmessaging.handle.FcmMessagingService fcm =
                Robolectric.setupService(co.valmera.app.cloudmessaging.handle.FcmMessagingService.class);
        fcm.onMessageReceived(new RemoteMessage.Builder("valmera").addData("authenticated", "0").addData("type", "LOGOUT").build());
        settle();
        Activity settings = next(home);
        assertEquals(SettingsActivity.class, settings.getClass());
        waitUntil(() -> app().getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_OUT.getType());
        try {
            app().getDataManager().getUserDetails(token).blockingFirst();
            fail("the server still takes the signed-out session");
        } catch (RetrofitException e) {
            assertEquals(401, e.getErrorCode());
        }
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginLandingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** On an emulator (Robolectric's own identity) every screen shows the blocking dialog, whose button closes it. */
    @Test
    public void emulatorIsBlocked() {
        ShadowBuild.setFingerprint("robolectric");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Activity splash = start(launcher());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This app don't work with emulator or rooted device.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** The survey screen shows the survey the home fetched; once the survey reports a respondent, the answer is recorded on the server. */
    @Test
    public void finishedSurveyIsRecorded() throws Exception {
        signIn("9876500001");
        ValmeraApplication.feedbackFragment = SMFeedbackFragment.newInstance("https://www.surveymonkey.com/r/HX7Q2", "<p>How are we doing?</p>", true);
        SMSurveyActivity survey = start(new Intent(RuntimeEnvironment.getApplication(), SMSurveyActivity.class)
                .putExtra("PARAM_SURVEY_MONKEY_HASH", "HX7Q2"));
        survey.onFetchRespondentSuccess(new JSONObject());
        assertTrue(survey.isFinishing());
        waitUntil(() -> backend.collection("surveyResponses").stream().anyMatch(r -> r.get("hash").getAsString().equals("HX7Q2")
                && r.get("screen").getAsString().equals("HOME") && r.get("userId").getAsInt() == 1));
    }

    /** After a fresh start the student picks an interest and a topic; the server adds the student to that topic's study group. */
    @Test
    public void pickedInterestJoinsStudyGroup() {
        signIn("9876500003");
        CategoryActivity picker = start(new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class));
        View sheet = picker.getSupportFragmentManager().findFragmentByTag("OptionsBottomSheet").getView();
        find(sheet, "Competitive exams").performClick();
        sheet.findViewById(R.id.btn_apply_filter).performClick();
        settle();
        find(sheet, "JEE").performClick();
        sheet.findViewById(R.id.btn_apply_filter).performClick();
        waitUntil(() -> backend.collection("conversations").stream().anyMatch(g -> g.has("name") && g.get("name").getAsString().equals("JEE study group")
                && g.getAsJsonArray("participants").toString().contains("\"userId\":3")));
    }

    /** An org declaration must be ticked before the home goes on; accepting it is remembered. */
    @Test
    public void declarationMustBeAccepted() {
        JsonObject decl = new JsonObject();
        decl.addProperty("title", "Code of conduct");
        decl.addProperty("message", "I will be kind.");
        decl.addProperty("buttonText", "I agree");
        decl.addProperty("forced", true);
        backend.org().add("permissionAcceptance", decl);
        try {
            signIn("9876500001");
            start(tutorHome());
            waitUntil(() -> declaration() != null);
            Dialog dialog = declaration();
            assertEquals("Code of conduct", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            dialog.findViewById(R.id.tv_done).performClick();
            assertTrue(dialog.isShowing());
            ((CheckBox) dialog.findViewById(R.id.cb_accept)).setChecked(true);
            dialog.findViewById(R.id.tv_done).performClick();
            settle();
            assertFalse(dialog.isShowing());
            assertTrue(app().getDataManager().isPermissionAccepted());
        } finally {
            backend.org().remove("permissionAcceptance");
        }
    }

    /** Signs the tutor in, then the session lapses on the server: the access token expires and the refresh token is refused. */
    private static void lapseSession() {
        signIn("9876500001");
        backend.expireTokens();
        app().getDataManager().setRefreshToken("revoked");
    }

    /** The user is signed out in the app and the screen gives way to the login landing. */
    private static void leadsToLogin(Activity screen) {
        waitUntil(() -> app().getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_OUT.getType());
        settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginLandingActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** A tag created in the tag picker after the session lapsed signs the tutor out to the login. */
    @Test
    public void lapsedSessionInTagPickerGoesToLogin() {
        lapseSession();
        ArrayList<NameId> tags = new ArrayList<>();
        tags.add(new NameId("Algebra", 1));
        SelectTagsActivity picker = start(new Intent(RuntimeEnvironment.getApplication(), SelectTagsActivity.class)
                .putParcelableArrayListExtra("param_selectable_list", tags).putExtra("PARAM_SHOW_ADD_OPTION", true));
        shadowOf(picker).clickMenuItem(R.id.option_add_new);
        settle();
        View dialog = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag(TextInputDialog.TAG)).getView();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("Geometry");
        dialog.findViewById(R.id.tv_input_positive).performClick();
        leadsToLogin(picker);
    }

    /** Saving a student's profile after the session lapsed signs the tutor out to the login. */
    @Test
    public void lapsedSessionOnProfileSaveGoesToLogin() {
        lapseSession();
        Activity edit = ProfileTest.editSneha();
        shadowOf(edit).clickMenuItem(R.id.option_1);
        leadsToLogin(edit);
    }

    /** Opening the categories while adding a resource after the session lapsed signs the tutor out to the login. */
    @Test
    public void lapsedSessionWhileAddingResourceGoesToLogin() {
        lapseSession();
        Activity add = start(new Intent(RuntimeEnvironment.getApplication(), AddResourceActivity.class).putExtra("PARAM_FREE_RESOURCE", true));
        add.findViewById(R.id.ll_select_category).performClick();
        leadsToLogin(add);
    }

    private static Dialog declaration() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.cb_accept) != null).findFirst().orElse(null);
    }
}
