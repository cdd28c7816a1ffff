/*
 * Covers the notification panel and the composer end to end. The panel tests start
 * NotificationPanelActivity and compare the shown text with the readers the backend stores. The
 * compose tests open the composer through a deeplink, use pick to run each chooser screen and feed
 * its result back, then press send. Sending does not reach the backend directly: the composer
 * starts AttachmentUploadService, so the tests find that start with uploadService and run the
 * service by hand before waiting for the stored notification. str and readBy read fields of the
 * backend's JSON records.
 */
package co.valmera.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.valmera.app.ui.common.attachment.AttachmentUploadService;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.se.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NotificationsTest extends AppTest {

    /** A student's panel shows received notifications with the unread count; "mark all read" marks them on the server. */
    @Test
    public void panelShowsAndMarksAllRead() {
        signIn("9876500003");
        Activity panel = start(new Intent(RuntimeEnvironment.getApplication(), NotificationPanelActivity.class));
        waitUntil(() -> texts(panel).contains("Fee for the second instalment is due. Please pay at the office."));
        List<String> t = texts(panel);
        // The counter counts only this student's unread notifications, and a student gets no SENT
        // tab.
        assertTrue(t.toString(), t.contains("1 new notification(s)"));
        assertFalse(t.toString(), t.contains("SENT"));
        panel.findViewById(R.id.text_mark_as_read).performClick();
        // Marking goes through the server, so the test waits until notification 1 lists user id 3
        // among its readers.
        waitUntil(() -> readBy(1).contains(3));
        // Once all are read, the counter line goes away entirely rather than showing zero.
        waitUntil(() -> texts(panel).stream().noneMatch(s -> s.endsWith("new notification(s)")));
    }

    /** A premium tutor also gets SENT and SCHEDULED tabs (the count of scheduled ones on its tab). */
    @Test
    public void premiumTutorSeesSentAndScheduled() {
        signIn("9876500001");
        Activity panel = start(new Intent(RuntimeEnvironment.getApplication(), NotificationPanelActivity.class));
        // The scheduled tab's title carries the count of scheduled notifications in brackets.
        waitUntil(() -> texts(panel).contains("SCHEDULED(1)"));
        assertTrue(texts(panel).contains("SENT"));
    }

    /** Compose from the deeplink, pick a batch and a landing screen, send; the server stores it. */
    @Test
    public void composeAndSendNotification() {
        signIn("9876500001");
        // The deeplink parameters prefill the title and the message; the third one is left null.
        Activity create = start(deeplink("CREATE_NOTIFICATIONS", "Holiday", "No classes on Friday for Diwali", null));
        assertEquals("Holiday", ((EditText) create.findViewById(R.id.et_notification_title)).getText().toString());

        create.findViewById(R.id.ll_select_recipients).performClick();
        // Recipients are chosen on a separate screen, and the composer's summary then counts the
        // batches picked.
        pick(create, "Class 10 Maths", R.id.b_done);
        assertTrue(texts(create).toString(), texts(create).contains("1 Batch(s)"));

        create.findViewById(R.id.llLandingContainer).performClick();
        // The landing screen is the screen the notification opens when it is tapped.
        pick(create, "Batches", R.id.btnDone);
        assertEquals("Batches", ((TextView) create.findViewById(R.id.tvLanding)).getText().toString());

        create.findViewById(R.id.b_done).performClick();
        // Pressing done only queues the upload service; nothing has reached the backend yet.
        Intent service = uploadService();
        assertNotNull("nothing sent", service);
        // Robolectric does not run started services, so the service is built here and given one
        // start command.
        Robolectric.buildService(AttachmentUploadService.class, service).create().startCommand(0, 1);
        waitUntil(() -> backend.collection("notifications").stream().anyMatch(n -> "No classes on Friday for Diwali".equals(str(n, "message"))));
        JsonObject n = backend.collection("notifications").stream().filter(x -> "No classes on Friday for Diwali".equals(str(x, "message"))).findFirst().get();
        // The picked batch must expand to stored recipient ids that include 3.
        assertTrue(n.toString(), n.getAsJsonArray("recipientIds").toString().contains("3"));
    }

    /** A landing screen that takes a parameter (a batch) can be picked; the sent notification opens that batch. */
    @Test
    public void landingScreenWithBatchParameter() {
        signIn("9876500001");
        Activity create = start(deeplink("CREATE_NOTIFICATIONS", "Extra class", "Extra class on Sunday at 10 AM", null));
        create.findViewById(R.id.ll_select_recipients).performClick();
        pick(create, "Class 10 Maths", R.id.b_done);
        create.findViewById(R.id.llLandingContainer).performClick();
        // This landing screen needs a parameter, and the stored deeplink is checked below for the
        // batch it carries.
        pick(create, "A batch", R.id.btnDone);
        assertEquals("A batch", ((TextView) create.findViewById(R.id.tvLanding)).getText().toString());
        create.findViewById(R.id.b_done).performClick();
        Robolectric.buildService(AttachmentUploadService.class, uploadService()).create().startCommand(0, 1);
        // String.valueOf guards a missing deeplink, which str returns as null. The second contains
        // runs only after the first passed, so it always sees a non-null value.
        waitUntil(() -> backend.collection("notifications").stream().anyMatch(n -> "Extra class on Sunday at 10 AM".equals(str(n, "message"))
                && String.valueOf(str(n, "deeplink")).contains("SCREEN_BATCH_DETAILS") && str(n, "deeplink").contains("math10")));
    }

    /** A title under 3 characters is refused with a message. */
    @Test
    public void shortTitleRefused() {
        signIn("9876500001");
        // "Hi" has 2 characters, one short of the 3-character minimum.
        Activity create = start(deeplink("CREATE_NOTIFICATIONS", "Hi", "Short", null));
        create.findViewById(R.id.ll_select_recipients).performClick();
        pick(create, "Class 10 Maths", R.id.b_done);
        create.findViewById(R.id.llLandingContainer).performClick();
        pick(create, "Batches", R.id.btnDone);
        create.findViewById(R.id.b_done).performClick();
        settle();
        // The error shows on the composer, and no upload service is queued.
        assertTrue(texts(create).toString(), texts(create).contains("Enter Title (Min. 3 characters) !!"));
        assertNull(uploadService());
    }

    /** A scheduled notification opens in detail; "Edit" opens the composer at its scheduled time; deleting it removes it on the server. */
    @Test
    public void scheduledDetailAndDelete() {
        signIn("9876500001");
        Activity panel = start(new Intent(RuntimeEnvironment.getApplication(), NotificationPanelActivity.class));
        ((ViewPager) panel.findViewById(R.id.view_pager_notifications)).setCurrentItem(2);
        waitUntil(() -> texts(panel).contains("Mock board exam on Saturday at 9 AM. Reach by 8:45."));
        click(panel, "Mock board exam on Saturday at 9 AM. Reach by 8:45.");
        Activity detail = next(panel);
        assertEquals(NotificationDetailActivity.class, detail.getClass());
        assertTrue(texts(detail).contains("SCHEDULED"));
        shadowOf(detail).clickMenuItem(R.id.option_edit);
        Activity edit = next(detail);
        // The expected time is built from today plus five days at 08:00, so the check holds
        // whatever day it runs. The format shows no seconds, so the seconds left unset don't
        // matter.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.DAY_OF_MONTH, 5);
        at.set(java.util.Calendar.HOUR_OF_DAY, 8);
        at.set(java.util.Calendar.MINUTE, 0);
        assertEquals(new java.text.SimpleDateFormat("hh:mm a, dd MMM", java.util.Locale.ENGLISH).format(at.getTime()),
                ((TextView) edit.findViewById(R.id.tv_data_time_schedule)).getText().toString());
        // Delete is chosen from the detail screen's menu, which is still open after Edit started
        // the composer.
        shadowOf(detail).clickMenuItem(R.id.option_delete);
        waitUntil(detail::isFinishing);
        assertEquals("Notification deleted", ShadowToast.getTextOfLatestToast());
        // Passes if notification 2 is either gone from the collection or marked "deleted".
        assertTrue(backend.collection("notifications").stream().noneMatch(x -> x.get("id").getAsInt() == 2 && !"deleted".equals(str(x, "status"))));
    }

    /** Starts the screen the activity started, clicks the row showing the text and the done button, and hands the result back. */
    private static void pick(Activity from, String text, int doneId) {
        // Robolectric records the chooser start without launching it, so the chooser is started
        // here from the same intent.
        Intent req = shadowOf(from).getNextStartedActivity();
        Activity child = start(req);
        waitUntil(() -> texts(child).contains(text));
        // The radio button, where there is one, sits beside the text, so it is looked up through
        // the text view's parent.
        View row = find(child.getWindow().getDecorView(), text);
        View radio = ((View) row.getParent()).findViewById(R.id.rbLandingScreen);
        if (radio != null) radio.performClick();  // a landing screen row is picked by its radio button
        else click(child, text);
        child.findViewById(doneId).performClick();
        assertTrue(child.isFinishing());
        // Feeds the chooser's result code and data back to the caller, as the system would on
        // return.
        shadowOf(from).receiveResult(req, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // settle lets the caller apply the result before the next step.
        settle();
    }

    /** The AttachmentUploadService start the create screen asked for, if any. */
    private static Intent uploadService() {
        // Each getNextStartedService call removes one start from the queue. Starts of other
        // services are dropped along the way, the first AttachmentUploadService start is returned,
        // and a later call sees only later starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && AttachmentUploadService.class.getName().equals(i.getComponent().getClassName())) return i;
        return null;
    }

    private java.util.List<Integer> readBy(int id) {
        // Fails if no notification has this id. The readBy array holds the ids of the users who
        // read it.
        JsonObject n = backend.collection("notifications").stream().filter(x -> x.get("id").getAsInt() == id).findFirst().get();
        java.util.List<Integer> l = new java.util.ArrayList<>();
        for (JsonElement e : n.getAsJsonArray("readBy")) l.add(e.getAsInt());
        return l;
    }

    private static String str(JsonObject j, String key) {
        // Gives null for a missing key or a JSON null, so callers compare by calling equals on a
        // constant.
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : null;
    }
}
