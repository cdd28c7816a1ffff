package co.valmera.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.liveClasses.AgoraLiveClassesActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.live.GoLiveActivity;
import co.valmera.app.ui.openvidu.ui.session.screensharing.ScreenCaptureService;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveClassTest extends AppTest {

    /** The tutor goes live for a batch now; the class is stored and the live screen opens with its title; ending it ends it on the server. */
    @Test
    public void goLiveForBatch() {
        signIn("9876500001");
        Activity form = start(deeplink("AGORA_NEW", "3", "1", null));
        ((TextView) form.findViewById(R.id.totalStudents)).setText("25");
        ((EditText) form.findViewById(R.id.et_title)).setText("Trigonometry live");
        form.findViewById(R.id.goLive).performClick();
        waitUntil(form::isFinishing);
        JsonObject live = session("Trigonometry live");
        assertEquals(1, live.get("entityId").getAsInt());
        assertTrue(live.has("startedAt"));
        Activity golive = next(form);
        assertEquals(GoLiveActivity.class, golive.getClass());
        assertTrue(texts(golive).toString(), texts(golive).contains("Trigonometry live"));
        golive.onBackPressed();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(golive::isFinishing);
        waitUntil(() -> session("Trigonometry live").get("ended").getAsInt() == 1);
    }

    /**
     * The live screen's Chat opens the class chat: a Chat page and, for the tutor, a Room page; a message sent
     * shows with no connection warning. A student who joins the running class gets the Chat page only.
     */
    @Test
    public void liveClassChat() {
        signIn("9876500001");
        Activity form = start(deeplink("AGORA_NEW", "3", "1", null));
        ((TextView) form.findViewById(R.id.totalStudents)).setText("25");
        ((EditText) form.findViewById(R.id.et_title)).setText("Algebra doubts");
        form.findViewById(R.id.goLive).performClick();
        waitUntil(form::isFinishing);
        Activity live = next(form);
        live.findViewById(R.id.btn_live_chat).performClick();
        Activity tutor = next(live);
        assertTrue(texts(tutor).toString(), texts(tutor).contains("Chat") && texts(tutor).stream().anyMatch(s -> s.startsWith("Room(")));
        ((EditText) tutor.findViewById(R.id.editTextChatWindow)).setText("Any doubts?");
        tutor.findViewById(R.id.layoutSendChatMessage).performClick();
        waitUntil(() -> texts(tutor).contains("Any doubts?"));
        assertFalse(texts(tutor).contains("No Internet"));
        signIn("9876500003");
        Activity joined = start(deeplink("AGORA_LIVE", session("Algebra doubts").get("id").getAsString(), null, null));
        joined.findViewById(R.id.btn_live_chat).performClick();
        Activity student = next(joined);
        assertTrue(texts(student).toString(), texts(student).contains("Chat"));
        assertFalse(texts(student).toString(), texts(student).stream().anyMatch(s -> s.startsWith("Room(") || s.equals("No Internet")));
    }

    /** A scheduled multi-course class link opens the form with the plan's student cap and without its time standing in as the course's name. */
    @Test
    public void scheduledCourseLinkShowsNoTimeAsCourse() {
        signIn("9876500001");
        Activity form = start(deeplink("AGORA_NEW_SCHEDULED", "4", "1", "2026-12-20 10:00:00"));
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_select_course).getVisibility());
        assertFalse(texts(form).toString(), texts(form).contains("2026-12-20 10:00:00"));
        assertTrue(texts(form).toString(), texts(form).contains("Go live with 100 students"));
    }

    /** More students than the plan allows is refused before anything is sent. */
    @Test
    public void studentCapRefused() {
        signIn("9876500001");
        Activity form = start(deeplink("AGORA_NEW", "3", "1", null));
        ((TextView) form.findViewById(R.id.totalStudents)).setText("150");
        ((EditText) form.findViewById(R.id.et_title)).setText("Too big");
        form.findViewById(R.id.goLive).performClick();
        settle();
        assertFalse(form.isFinishing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The number of students is more than allowed"));
        assertTrue(backend.collection("liveSessions").stream().noneMatch(x -> "Too big".equals(x.get("title").getAsString())));
    }

    /** An existing scheduled class opens with its details and can be cancelled. */
    @Test
    public void editAndCancelScheduled() {
        signIn("9876500001");
        Activity form = start(AgoraLiveClassesActivity.Companion.getSessionIntent(RuntimeEnvironment.getApplication(), "1", true));
        waitUntil(() -> "Doubt clearing: Polynomials".equals(((EditText) form.findViewById(R.id.et_title)).getText().toString()));
        assertTrue(shadowOf(form).clickMenuItem(R.id.option_1));
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes, remove");
        waitUntil(form::isFinishing);
        assertEquals("Live class deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.collection("liveSessions").stream().noneMatch(x -> x.get("id").getAsInt() == 1 && x.get("ended").getAsInt() == 0));
    }

    /** A scheduled class link before its time only shows the message; after it, it opens the live screen for the session. */
    @Test
    public void scheduledLinkOpensOnlyWhenDue() {
        signIn("9876500003");
        DeeplinkModel d = link("AGORA_SCHEDULED", String.valueOf(System.currentTimeMillis() + 3_600_000), "1", "Class starts at 7 PM");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();  // the screen whose link is tapped
        DeeplinkRouter.INSTANCE.handleDeeplink(screen, d, null);
        settle();
        assertEquals("Class starts at 7 PM", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        d.setParamOne(String.valueOf(System.currentTimeMillis() - 60_000));
        DeeplinkRouter.INSTANCE.handleDeeplink(screen, d, null);
        settle();
        Intent i = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoLiveActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("EXTRA_LIVE_SESSION_ID", -1));
    }

    /** A free live class opens in a secure web view at the link's address; with USB debugging on, the developer-settings warning shows. */
    @Test
    public void freeLiveWebView() {
        signIn("9876500003");
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 1);  // Android reads it through Secure too
        Activity web = start(deeplink("UTIL_WEBVIEW_V2", "https://live.valmera.in/free/42", null, null));
        assertTrue((web.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertEquals("https://live.valmera.in/free/42", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Screen sharing runs as a foreground service with its notice, and the STOP action ends it. */
    @Test
    public void screenCaptureServiceStops() {
        ServiceController<ScreenCaptureService> c = Robolectric.buildService(ScreenCaptureService.class).create();
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        assertEquals("Started screen capture", shadowOf(n).getContentTitle().toString());
        c.withIntent(new Intent("STOP")).startCommand(0, 1);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertTrue(shadowOf(c.get()).isForegroundStopped());
    }

    /** Recharging live hours shows the hours left and prices the picked pack with tax for the payment screen. */
    @Test
    public void rechargeLiveHours() {
        signIn("9876500001");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), SmsRechargeActivity.class).putExtra("live", true));
        waitUntil(() -> texts(a).contains("Live class hours"));
        assertTrue(texts(a).toString(), texts(a).stream().anyMatch(t -> t.matches("\\d+:\\d\\d")));  // hours left
        a.findViewById(R.id.tv_min_sms).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonOnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(118000L, pay.getLongExtra("PARAM_AMOUNT", 0));
        assertEquals("10", pay.getStringExtra("PARAM_ID"));
    }

    private static JsonObject session(String title) {
        return backend.collection("liveSessions").stream().filter(x -> title.equals(x.get("title").getAsString())).findFirst()
                .orElseThrow(() -> new AssertionError("no live class " + title));
    }
}
