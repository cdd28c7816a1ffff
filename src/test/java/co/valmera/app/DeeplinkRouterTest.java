/*
 * Drives DeeplinkRouter.handleDeeplink from a running activity and checks which screen each
 * server-sent action opens. The started Intent is read off the Robolectric shadow of the launching
 * activity. handle clears earlier recorded starts, routes the link and settles, and open also
 * requires that something was started. Tutor and student sign-ins route the same keys to different
 * screens, so each test signs in as the role it checks. The last test goes through the system's
 * app-link resolution instead of calling the router.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.utils.dialog.TextInputDialog;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.ui.student.batchdetails.homework.StudentHomeworkDetailActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.studenthw.StudentHwActivity;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.common.utils.dialog.DeeplinkImageDialog;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** S: server-sent actions (here from the notification panel, whose rows carry them) open their screens. */
public class DeeplinkRouterTest extends AppTest {

    /** A tutor's actions: the key map, the keys handled in place, the unknown-key fallback; each is reported to the server. */
    @Test
    public void tutorActionsOpenTheirScreens() {
        // The tutor sign-in decides which branch of the router handles the role-dependent keys
        // below.
        signIn("9876500001");
        Activity from = panel();

        // The first link parameter becomes the enquiry id extra and is passed through as a string.
        Intent enquiry = open(from, link("SCREEN_ENQUIRY", "2", null));
        assertEquals(EnquiriesActivity.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("2", enquiry.getStringExtra("PARAM_ENQUIRY_ID"));
        Intent archive = open(from, link("SCREEN_BATCHES_ARCHIVE", null, null));
        assertEquals(AllBatchesActivity.class.getName(), archive.getComponent().getClassName());
        // The archive key opens the all-batches screen with type extra 1; the -1 is only the
        // default that exposes a missing extra.
        assertEquals(1, archive.getIntExtra("PARAM_TYPE", -1));
        Intent tab = open(from, link("SCREEN_CHATS", null, null));
        // A tab key opens the landing activity with the key itself as the tab name, leaving the
        // landing to pick the tab.
        assertEquals(LoginLandingActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("SCREEN_CHATS", tab.getStringExtra("PARAM_TAB_NAME"));
        Intent chat = open(from, link("CHAT_DETAILS", "1", "3"));
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        // The conversation id arrives as the string "1" but is read back as an int extra, so the
        // router converts it.
        assertEquals(1, chat.getIntExtra("PARAM_CONVERSATION_ID", -1));
        Intent coupon = open(from, link("COUPON_OVERVIEW", null, "WELCOME10"));
        assertEquals(CouponDetails.class.getName(), coupon.getComponent().getClassName());
        assertEquals("WELCOME10", coupon.getStringExtra("PARAM_COUPON_CODE"));
        // A four-parameter link; only the choice of the tutor's homework screen is checked.
        Intent homework = open(from, link("ASSIGNMENT_STATUS", "1", "1", "1"));
        assertEquals(StudentHwActivity.class.getName(), homework.getComponent().getClassName());
        // The browser key opens ACTION_VIEW on the first parameter, so no component is set and the
        // system chooses the handler.
        Intent browser = open(from, link("UTIL_BROWSER", "https://valmera.in/fees", null));
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://valmera.in/fees", browser.getDataString());

        // handled in place
        Intent batch = open(from, link("SCREEN_BATCH_DETAILS", "math10", "Students"));
        // The second parameter picks the tab to open, and it travels under a lower-case extra key,
        // unlike the other extras.
        assertEquals(BatchDetailsActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("math10", batch.getStringExtra("PARAM_BATCH_CODE"));
        assertEquals("Students", batch.getStringExtra("param_open_tab"));
        assertEquals(CreateBatchActivity.class.getName(), open(from, link("CREATE_BATCH", null, null)).getComponent().getClassName());
        // UTIL_COPY starts nothing; its only effect is placing the first parameter on the system
        // clipboard.
        handle(from, link("UTIL_COPY", "math10", null));
        assertNull(shadowOf(from).getNextStartedActivity());
        ClipboardManager clipboard = (ClipboardManager) from.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("math10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Without a batch code the batch details key starts nothing, rather than opening the
        // screen with no code.
        handle(from, link("SCREEN_BATCH_DETAILS", null, null));
        assertNull(shadowOf(from).getNextStartedActivity());
        // the image pop-up: tapping the image opens the screen named in its second parameter
        handle(from, link("UTIL_SMALL_SCREEN", "https://files.valmera.in/banner.png", "SCREEN_ENQUIRY,2"));
        // UTIL_SMALL_SCREEN shows the image dialog instead of starting an activity. Its second
        // parameter packs a screen key and that key's parameter, separated by a comma.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof DeeplinkImageDialog && popup.isShowing());
        // Clicking the image dismisses the dialog and routes the packed link, which must start the
        // same screen and extra as a direct SCREEN_ENQUIRY link.
        popup.findViewById(R.id.iv_dialog).performClick();
        assertFalse(popup.isShowing());
        Intent fromPopup = shadowOf(from).getNextStartedActivity();
        assertEquals(EnquiriesActivity.class.getName(), fromPopup.getComponent().getClassName());
        assertEquals("2", fromPopup.getStringExtra("PARAM_ENQUIRY_ID"));

        // a key this app does not know lands on the home
        assertEquals(LoginLandingActivity.class.getName(), open(from, link("SCREEN_FROM_A_NEWER_APP", null, null)).getComponent().getClassName());
        // Unknown keys fall back to the landing but are still reported. The report can arrive
        // after the screen starts, so the test polls deeplinkEvents until one names this key.
        waitUntil(() -> backend.collection("deeplinkEvents").stream().anyMatch(e -> e.getAsJsonObject("deeplink") != null
                && "SCREEN_FROM_A_NEWER_APP".equals(e.getAsJsonObject("deeplink").get("screen").getAsString())));
    }

    /** For a student the batch, homework and batch-request actions open the student's screens. */
    @Test
    public void studentActionsOpenStudentScreens() {
        // A student sign-in; the same keys as in the tutor test must now resolve to the student's
        // screens.
        signIn("9876500003");
        Activity from = panel();
        Intent batch = open(from, link("SCREEN_BATCH_DETAILS", "math10", null));
        assertEquals(StudentBatchDetailsActivity.class.getName(), batch.getComponent().getClassName());
        assertEquals("math10", batch.getStringExtra("PARAM_BATCH_CODE"));
        Intent homework = open(from, link("ASSIGNMENT_STATUS", "1", "1", "1"));
        assertEquals(StudentHomeworkDetailActivity.class.getName(), homework.getComponent().getClassName());
        // Unlike the tutor route, the student route passes the homework id as an int extra.
        assertEquals(1, homework.getIntExtra("PARAM_HOMEWORK_ID", -1));
        // away from the home, a batch request opens the home with the request's code
        Intent request = open(from, link("BATCH_REQUEST", "jeephy", null));
        assertEquals(StudentHomeActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("jeephy", request.getStringExtra("OPEN_BATCH_REQUEST"));
    }

    /** An app link (https, the app_link_host setting) reaches the landing as the system resolves it; a batch link opens the student's batch code dialog with its code. */
    @Test
    public void batchAppLinkOpensBatchCodeDialog() {
        signIn("9876500008");
        Context app = RuntimeEnvironment.getApplication();
        // The URL is built from the app_link_host resource, so the test follows that resource
        // rather than a fixed host. The BROWSABLE category is needed for a web link filter to
        // match.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + app.getString(R.string.app_link_host) + "/valmera/br/jeephy"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks the declared intent filter, not only the
        // activity's code.
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(LoginLandingActivity.class.getName(), handler.activityInfo.name);
        // The landing is started with the resolved class and forwards to the home, which is taken
        // as the next started activity.
        FragmentActivity home = next(start(link.setClassName(app, handler.activityInfo.name)));
        assertEquals(StudentHomeActivity.class, home.getClass());
        DialogFragment code = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(TextInputDialog.TAG);
        // The code from the link's last path segment must be prefilled in the dialog's input
        // field.
        assertEquals("jeephy", ((EditText) code.getDialog().findViewById(R.id.et_input)).getText().toString());
    }

    /** The notification panel, opened as the home's bell opens it. */
    private static Activity panel() {
        // The panel serves as the router's context so that routing happens away from the home,
        // which changes how BATCH_REQUEST is handled.
        return start(new Intent(RuntimeEnvironment.getApplication(), NotificationPanelActivity.class));
    }

    private static void handle(Activity from, DeeplinkModel link) {
        // Clearing first makes getNextStartedActivity afterwards return only what this link
        // started, which is what lets the assertNull checks prove nothing opened.
        shadowOf(from).clearNextStartedActivities();
        DeeplinkRouter.INSTANCE.handleDeeplink(from, link, null);
        settle();
    }

    /** The screen the action opened. */
    private static Intent open(Activity from, DeeplinkModel link) {
        handle(from, link);
        Intent opened = shadowOf(from).getNextStartedActivity();
        // When nothing started, the failure names the link's screen key.
        assertNotNull(link.getScreen() + " opened nothing", opened);
        return opened;
    }
}
