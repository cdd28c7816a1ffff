/*
 * Covers sign-in and sign-up: OTP login from the launcher, a new number choosing a role, the
 * onboarding slides, guest login, a tutor booking a demo, continuing as the last user after
 * sign-out, student registration, the guest sign-up prompt and the refusal of typed codes. Instead
 * of receiving SMS, tests read the code the backend last recorded for a number, then drive the
 * real screens and check the started intents and the users, otpTokens and tutorLeads collections.
 * The org's isManualOTP setting is shared backend state, so it is saved before each test and put
 * back after it.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.di.component.AppComponent;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.utils.DeeplinkRouter;
import io.reactivex.disposables.CompositeDisposable;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.loginV2.LoginSessionKt;
import co.valmera.app.ui.common.registrationtutor.AfterTutorSignupActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.common.signupType.SignUpTypeActivity;
import co.valmera.app.ui.common.signup.SignUpActivityV2;
import co.valmera.app.ui.common.signup.onboarding.RevampOnBoardingActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.se.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * The isManualOTP value seen before the current test, which seedSettings writes back.
     */
    private int seedManualOtp;

    /** The seed org lets the user type the OTP (SMS auto-read needs Play services); a test that changes it gets it back. */
    @Before
    public void keepSeedSettings() {
        seedManualOtp = loginSettings().get("isManualOTP").getAsInt();
    }

    @After
    public void seedSettings() {
        // @After runs even when the test fails, so a test that switched manual entry off cannot
        // leave it off for the tests that follow.
        loginSettings().addProperty("isManualOTP", seedManualOtp);
    }

    /**
     * Gson's getAsJsonObject returns the member object itself, so adding a property to the result
     * changes the org's settings on the backend in place.
     */
    private static JsonObject loginSettings() {
        return backend.org().getAsJsonObject("loginSettings");
    }

    /**
     * The intent the package manager returns for this package's launcher activity, which is what
     * tapping the app icon starts.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** The intent DeeplinkRouter builds for UTIL_LOGIN_REGISTRATION. */
    private static Intent loginSheet(String reason, String contact) {
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("UTIL_LOGIN_REGISTRATION");
        model.setParamOne(reason);
        model.setParamTwo(contact);
        // The model travels in the DEEPLINK_MODEL extra; paramOne holds the reason and paramTwo
        // the contact the sheet sends a code to.
        return new Intent(RuntimeEnvironment.getApplication(), LoginBottomSheetActivity.class).putExtra("DEEPLINK_MODEL", model);
    }

    /** Types the code the stand-in sent into the OTP screen and presses Verify. */
    private static void enterOtp(Activity sheet, String code) {
        ((EditText) sheet.findViewById(R.id.et_enter_otp)).setText(code);
        sheet.findViewById(R.id.ll_verify_otp).performClick();
        settle();
    }

    /** The landing's number row opens the login sheet; the number gets an OTP; a wrong code is refused, the right one signs the tutor in. */
    @Test
    public void mobileOtpLoginOpensTutorHome() {
        // The launcher's first screen hands over to the landing, so next() on the started screen
        // returns the landing.
        Activity landing = next(start(launcher()));
        landing.findViewById(R.id.ll_enter_no).performClick();
        Activity sheet = next(landing);
        assertEquals(LoginBottomSheetActivity.class, sheet.getClass());
        ((EditText) sheet.findViewById(R.id.et_mobile)).setText("9876500001");
        sheet.findViewById(R.id.btn_proceed).performClick();
        settle();
        // The verify screen is checked only after the backend has recorded a code for the number.
        waitUntil(() -> backend.lastOtp("9876500001") != null);
        assertTrue(texts(sheet).toString(), texts(sheet).contains(sheet.getString(R.string.verify_your_mobile_number)));
        String otp = backend.lastOtp("9876500001");
        // A wrong code that can never equal the real one: if the real code is 1234 the test types
        // 4321, otherwise it types 1234.
        enterOtp(sheet, otp.equals("1234") ? "4321" : "1234");
        waitUntil(() -> texts(sheet).contains("Incorrect OTP, please try again"));
        enterOtp(sheet, otp);
        waitUntil(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        // After a successful login the sheet returns to the landing, which then routes this tutor
        // number to the tutor home.
        Activity relanding = next(sheet);
        assertEquals(LoginLandingActivity.class, relanding.getClass());
        Intent home = shadowOf(relanding).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    /** An unregistered number verified by OTP goes on to choosing a role (with the OTP proof); Student opens the student onboarding. */
    @Test
    public void newNumberPicksRole() {
        // The sheet sends a code to the given number as soon as it opens, so the test only waits
        // for the backend to record it.
        Activity sheet = start(loginSheet("level_1", "9876500099"));
        waitUntil(() -> backend.lastOtp("9876500099") != null);
        enterOtp(sheet, backend.lastOtp("9876500099"));
        waitUntil(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        Intent signUp = shadowOf(sheet).getNextStartedActivity();
        assertEquals(SignUpTypeActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("9876500099", signUp.getStringExtra("param_mobile_number_or_email"));
        // The token handed to the role screen must be one the backend issued, so the role choice
        // carries proof of the verified number.
        assertTrue(backend.collection("otpTokens").stream()
                .anyMatch(t -> t.get("token").getAsString().equals(signUp.getStringExtra("param_otp_token"))));
        Activity roles = start(signUp);
        roles.findViewById(R.id.rl_student).performClick();
        settle();
        roles.findViewById(R.id.b_next).performClick();
        settle();
        Intent onboarding = shadowOf(roles).getNextStartedActivity();
        assertEquals(RevampOnBoardingActivity.class.getName(), onboarding.getComponent().getClassName());
        // Student leads straight to onboarding, with the student role value as param_type.
        assertEquals(AppConstants.UserRole.STUDENT.getValue(), onboarding.getIntExtra("param_type", -1));
        // Tutor: the number is registered as a tutor lead (the name is asked later), then the tutor onboarding opens.
        roles.findViewById(R.id.rl_tutor).performClick();
        settle();
        roles.findViewById(R.id.b_next).performClick();
        // Tutor first registers the lead on the server, so the test waits for the next activity
        // rather than reading it at once.
        waitUntil(() -> shadowOf(roles).peekNextStartedActivity() != null);
        assertEquals(AppConstants.UserRole.TUTOR.getValue(), shadowOf(roles).getNextStartedActivity().getIntExtra("param_type", -1));
        // Leads are matched on mobile alone, and has() skips records that have no mobile.
        assertTrue(backend.collection("tutorLeads").stream().anyMatch(l -> l.has("mobile") && l.get("mobile").getAsString().equals("9876500099")));
    }

    /** The student slides page on to "Get started", which opens the sign-up form with the verified contact. */
    @Test
    public void onboardingSlidesLeadToSignUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RevampOnBoardingActivity.class)
                .putExtra("param_type", AppConstants.UserRole.STUDENT.getValue())
                .putExtra("param_mobile_number_or_email", "9876500077");
        Activity slides = start(intent);
        // The slide headers come from the student text array; three Next clicks move from the
        // header at index 0 to the one at index 3.
        String[] headers = slides.getResources().getStringArray(R.array.onboarding_revamp_text_student);
        assertTrue(texts(slides).contains(headers[0]));
        for (int k = 0; k < 3; k++) {
            slides.findViewById(R.id.tv_next).performClick();
            settle();
        }
        assertTrue(texts(slides).contains(headers[3]));
        slides.findViewById(R.id.btn_get_started).performClick();
        Intent signUp = shadowOf(slides).getNextStartedActivity();
        assertEquals(SignUpActivityV2.class.getName(), signUp.getComponent().getClassName());
        // Get started passes on the contact that came in as param_mobile_number_or_email.
        assertEquals("9876500077", signUp.getStringExtra("param_mobile_number_or_email"));
    }

    /** An org with guest login offers it on the landing; a guest is signed in by the server and sent home. */
    @Test
    public void guestLoginEntersApp() {
        // Counting the users first lets the test prove that exactly one user was created for the
        // guest.
        int users = backend.collection("users").size();
        Activity landing = next(start(launcher()));
        landing.findViewById(R.id.tv_guest_login).performClick();
        // The login mode switches to logged in once the guest session from the server is stored;
        // settle() then lets the landing start the home screen.
        waitUntil(() -> app().getDataManager().getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType());
        settle();
        assertEquals(users + 1, backend.collection("users").size());
        Intent home = shadowOf(landing).getNextStartedActivity();
        // Any class name ending in HomeActivity passes, so either the tutor home or the student
        // home counts.
        assertTrue(home.getComponent().getClassName(), home.getComponent().getClassName().endsWith("HomeActivity"));
    }

    /** A new tutor books a demo: name and date go to the server as an appointment for the verified number. */
    @Test
    public void newTutorBooksDemo() {
        // The lead as the role screen registered it (SignUpTypePresenterImpl.signUpAsTutor), without a name yet.
        JsonObject lead0 = new JsonObject();
        lead0.addProperty("mobile", "9876500088");
        lead0.addProperty("name", "");
        lead0.addProperty("orgId", 1);
        lead0.addProperty("type", AppConstants.UserRole.TUTOR.getValue());
        // blockingFirst() waits for the registration, so the lead exists before the screen that
        // updates it opens.
        app().getDataManager().registerTutorLead(lead0).blockingFirst();
        Activity after = start(new Intent(RuntimeEnvironment.getApplication(), AfterTutorSignupActivity.class)
                .putExtra("param_mobile_number_or_email", "9876500088"));
        after.findViewById(R.id.b_appointment).performClick();
        ((EditText) after.findViewById(R.id.et_name)).setText("Meera Joshi");
        settle();
        after.findViewById(R.id.tv_select_date).performClick();
        settle();
        // The picker is a DialogFragment found by its tag, and its dialog is driven directly
        // instead of through its views.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) ((FragmentActivity) after).getSupportFragmentManager()
                .findFragmentByTag(DatePickerFragment.TAG)).getDialog();
        // DatePicker months are zero-based, so month 0 appears as 01 in the stored appointment
        // date.
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        after.findViewById(R.id.b_appointment).performClick();
        waitUntil(() -> "Appointment requested. We will call you on the chosen date.".equals(ShadowToast.getTextOfLatestToast()));
        // The first lead with this mobile must now carry the typed name and the picked date.
        JsonObject lead = backend.collection("tutorLeads").stream().filter(l -> l.has("mobile") && l.get("mobile").getAsString().equals("9876500088")).findFirst().get();
        assertEquals("2027-01-15", lead.get("appointmentDate").getAsString());
        assertEquals("Meera Joshi", lead.get("name").getAsString());
    }

    /** After a sign-out (Settings) the landing offers to continue with the last number; continuing sends it a code at once. */
    @Test
    public void continueAsLastUser() {
        signIn("9876500004");
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_SETTINGS");
        // The settings screen is opened through the intent the router builds for SCREEN_SETTINGS.
        SettingsActivity settings = start(DeeplinkRouter.INSTANCE.buildIntent(RuntimeEnvironment.getApplication(), model, null));
        settings.findViewById(R.id.tv_sign_out).performClick();
        settle();
        // Sign-out asks for confirmation in a fragment tagged ConfirmDialog, and its positive view
        // confirms.
        settings.getSupportFragmentManager().findFragmentByTag("ConfirmDialog").getView().findViewById(R.id.tv_confirm_positive).performClick();
        waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Activity landing = next(settings);
        // After sign-out the landing remembers the last number and offers it on the continue
        // button.
        assertEquals("Continue with 9876500004", ((TextView) landing.findViewById(R.id.btn_continue)).getText().toString());
        landing.findViewById(R.id.btn_continue).performClick();
        Activity sheet = next(landing);
        // The sheet sends the code to that number straight away, without asking again.
        waitUntil(() -> texts(sheet).contains(sheet.getString(R.string.verify_your_mobile_number)));
        assertTrue(backend.lastOtp("9876500004") != null);
    }

    /** A new student fills in the name on the sign-up form: the server registers the student, who enters the student home. */
    @Test
    public void newStudentSignsUp() {
        JsonObject otp = new JsonObject();
        otp.addProperty("mobile", "9876500066");
        otp.addProperty("countryExt", "91");
        otp.addProperty("orgId", 1);
        // Generating and verifying a code through the data manager yields a real session id and
        // OTP token, which the form's extras need as if the earlier screens had run.
        long session = app().getDataManager().generateOtp(otp).blockingFirst().getData().getSessionId();
        // The verify request reuses the same body, with the recorded code and the session id
        // added.
        otp.addProperty("otp", backend.lastOtp("9876500066"));
        otp.addProperty("sessionId", session);
        String token = app().getDataManager().verifyOtp(otp).blockingFirst().getData().getOtpToken();
        UserBaseModel student = new UserBaseModel();
        student.setType(AppConstants.UserRole.STUDENT.getValue());
        // The extras SignUpTypeActivity puts on and RevampOnBoardingActivity passes on.
        Activity form = start(new Intent(RuntimeEnvironment.getApplication(), SignUpActivityV2.class)
                .putExtra("param_details", student).putExtra("param_type", student.getType())
                .putExtra("param_mobile_number_or_email", "9876500066").putExtra("param_login_type", 0)
                .putExtra("param_session_id", session).putExtra("param_country_code", "IN").putExtra("param_otp_token", token)
                .putExtra("param_is_mobile_verification_required", 1).putExtra("param_is_retry_via_call_enabled", 1));
        ((EditText) form.findViewById(R.id.et_name)).setText("Nisha Kapoor");
        form.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(StudentHomeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The backend must hold a student with this name and number; has() skips users stored
        // without a name.
        assertTrue(backend.collection("users").stream().anyMatch(u -> u.has("name") && u.get("name").getAsString().equals("Nisha Kapoor")
                && u.get("mobile").getAsString().equals("9876500066") && u.get("type").getAsInt() == AppConstants.UserRole.STUDENT.getValue()));
    }

    /** A guest asked to sign up enters a number in the sign-up sheet and is taken to the OTP for it. */
    @Test
    public void guestPromptLeadsToOtp() {
        // The base view model is built by hand from the component's dependencies only so it can be
        // passed to saveLoginSession.
        AppComponent c = app();
        JsonObject body = new JsonObject();
        body.addProperty("orgId", 1);
        body.addProperty("deviceType", "android");
        // A guest session, as LoginViewModel.loginAsGuest stores it.
        LoginSessionKt.saveLoginSession(new BaseViewModel(c.getDataManager(), c.schedulerProvider(), c.application(), c.firebaseMessaging(),
                new CompositeDisposable(), c.analyticsManager()), c.getDataManager().guestLogin(body).blockingFirst().getData());
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("UTIL_BOTTOMSHEET");
        model.setParamOne("signup");
        // UTIL_BOTTOMSHEET with paramOne set to signup opens the guest sign-up prompt.
        Activity prompt = start(DeeplinkRouter.INSTANCE.buildIntent(RuntimeEnvironment.getApplication(), model, null));
        ((EditText) prompt.findViewById(R.id.et_signup_mobile)).setText("9876500055");
        prompt.findViewById(R.id.btn_signup_continue).performClick();
        Activity sheet = next(prompt);
        assertEquals(LoginBottomSheetActivity.class, sheet.getClass());
        // Continuing opens the login sheet, and the test passes once a code has been sent to the
        // number typed in.
        waitUntil(() -> backend.lastOtp("9876500055") != null);
    }

    /** Where the org turns typing the code off, a typed code is refused with a message and nobody is signed in. */
    @Test
    public void typedOtpRefusedWhenManualEntryOff() {
        // Switches typed codes off for the org; the @After method restores the earlier value.
        loginSettings().addProperty("isManualOTP", 0);
        Activity sheet = start(loginSheet("level_1", "9876500002"));
        waitUntil(() -> backend.lastOtp("9876500002") != null);
        enterOtp(sheet, backend.lastOtp("9876500002"));
        // The refusal text shows right after Verify without a wait, and no access token is saved,
        // so nobody is signed in.
        assertTrue(texts(sheet).contains("Manual Entry of OTP has been disabled by App owner"));
        assertNull(app().getDataManager().getAccessToken());
    }
}
