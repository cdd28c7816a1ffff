/*
 * Feeds data-only Firebase messages straight into FcmMessagingService. Each test then checks what
 * reaches Robolectric's NotificationManager, where a notification's tap leads, and which events
 * the app reports to the test backend. receive builds a message from key/value pairs, delivers it
 * to a newly created service and settles. shown returns every notification posted so far in the
 * test, so counts add up across receive calls. Placeholders are filled from the signed-in user and
 * org, and the signed-out cases run before signIn.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.valmera.app.cloudmessaging.handle.FcmMessagingService;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTest {

    /** CleverTap and Intercom pushes go to their SDKs (a CleverTap one is reported), never to the app's own notification. */
    @Test
    public void thirdPartyPushesGoToTheirSdks() {
        signIn("9876500001");
        // This push is marked with wzrk_pn, and its wzrk_id is what must later show up in a
        // reported event.
        receive("wzrk_pn", "true", "wzrk_id", "campaign_1", "nm", "Offer inside", "nt", "Valmera");
        receive("receiver", "intercom_sdk", "intercom_push_type", "notification", "conversation_id", "77", "message", "Support replied", "author_name", "Support");
        for (Notification n : shown()) {
            // A notification passes if it has no tap, a tap without a component, or a tap aimed
            // anywhere but NotificationLandingActivity.
            Intent tap = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            assertTrue(tap == null || tap.getComponent() == null || !tap.getComponent().getClassName().equals(NotificationLandingActivity.class.getName()));
        }
        waitUntil(() -> backend.collection("events").stream().anyMatch(e -> e.getAsJsonObject("payload") != null
                && "campaign_1".equals(str(e.getAsJsonObject("payload"), "wzrk_id"))));
    }

    /** An app push shows with the user's name filled in; its tap opens the landing, which opens the pushed batch. */
    @Test
    public void appPushShowsAndItsTapOpensThePushedScreen() {
        signIn("9876500001");
        receive("type", "BATCH_ANNOUNCEMENT", "title", "Hello {userName}", "message", "Class moved to 5 PM",
                "deeplink", "{\"screen\":\"SCREEN_BATCH_DETAILS\",\"paramOne\":\"math10\"}");
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        // The {userName} placeholder in the title is replaced by the signed-in tutor's name.
        assertEquals("Hello Anita Rao", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("co.valmera.se.notifications_default", n.getChannelId());

        // getSavedIntent reads the intent wrapped in the PendingIntent. Started with it, the
        // landing forwards to the deeplinked screen and passes paramOne as the batch code.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationLandingActivity.class.getName(), tap.getComponent().getClassName());
        Activity landing = start(tap);
        Intent opened = shadowOf(landing).getNextStartedActivity();
        assertEquals(BatchDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("math10", opened.getStringExtra("PARAM_BATCH_CODE"));
        // the app reports the push as received
        waitUntil(() -> backend.collection("events").stream().anyMatch(e -> "received".equals(str(e, "type"))
                && e.getAsJsonObject("payload") != null && "BATCH_ANNOUNCEMENT".equals(str(e.getAsJsonObject("payload"), "type"))));
    }

    /**
     * A NEW_PUSH gets its {orgName} filled in and its action button; a chat push for another user, or for the
     * chat now open, is dropped.
     */
    @Test
    public void pushRules() {
        signIn("9876500001");
        receive("type", "CHAT_DETAILS", "title", "New message", "message", "Hi", "deeplink", "{\"screen\":\"CHAT_DETAILS\",\"paramOne\":\"1\",\"paramTwo\":\"3\"}");
        // currentIndex is an application static, so it is reset to -1 in finally to keep it from
        // leaking into later tests.
        ValmeraApplication.currentIndex = 1;
        try {
            receive("type", "CHAT_DETAILS", "title", "New message", "message", "Hi", "deeplink", "{\"screen\":\"CHAT_DETAILS\",\"paramOne\":\"1\",\"paramTwo\":\"1\"}");
        } finally {
            ValmeraApplication.currentIndex = -1;
        }
        // Both chat pushes must be dropped before the NEW_PUSH is sent, so the later count of one
        // belongs to it alone.
        assertEquals(0, shown().size());

        receive("type", "NEW_PUSH", "titleText", "News from {orgName}", "contentText", "Admissions are open", "isPromotional", "1",
                "showActionButton", "1", "actionButtonText", "See batches");
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("News from Valmera Academy", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Because showActionButton is 1, actionButtonText becomes the title of the first
        // notification action.
        assertEquals("See batches", shown.get(0).actions[0].title.toString());
    }

    /** A signed-out user sees only pushes meant for unregistered users; an authenticated=0 push logs the user out. */
    @Test
    public void signedOutUsersSeeOnlyUnregisteredPushesAndAnUnauthenticatedPushLogsOut() {
        // No signIn has happened yet: the members' push posts nothing, while isUserUnregistered 1
        // lets the next one through.
        receive("type", "BATCH_ANNOUNCEMENT", "title", "For members", "message", "Members only");
        assertEquals(0, shown().size());
        receive("type", "GENERAL", "title", "Join Valmera", "message", "Free demo class", "isUserUnregistered", "1");
        assertEquals(1, shown().size());
        assertEquals("Join Valmera", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        signIn("9876500001");
        Activity open = start(new Intent(RuntimeEnvironment.getApplication(), AllBatchesActivity.class));
        // The logout push arrives while AllBatchesActivity is open, so the settings screen is
        // started from that activity.
        receive("type", "GENERAL", "authenticated", "0");
        settle();
        Intent next = shadowOf(open).getNextStartedActivity();
        assertNotNull("no logout screen", next);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("PARAM_LOG_OUT"));
        // The count stays at one: the logout push posts nothing, and the earlier notification
        // stays in the list.
        assertEquals(1, shown().size());
    }

    private static void receive(String... keyValues) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("valmera@fcm.googleapis.com");
        // keyValues alternates keys and values, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) b.addData(keyValues[i], keyValues[i + 1]);
        // A fresh service runs through create before each message, so no state carries over
        // between receive calls.
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(b.build());
        settle();
    }

    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private static String str(JsonObject o, String key) {
        // Returns null when the key is missing or holds JSON null, so the event filters can
        // compare with equals without a null check.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
