package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.tutor.grow.EditPosterActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.se.R;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MonetisationTest extends AppTest {

    /** The coins screen shows the total and the earned and redeemed history. */
    @Test
    public void coinHistoryShown() {
        signIn("9876500001");
        Activity a = open("SCREEN_CREDIT");
        waitUntil(() -> texts(a).contains("Welcome bonus"));
        assertTrue(texts(a).toString(), texts(a).contains("Redeemed for SMS"));
        assertTrue(texts(a).contains("350"));
    }

    /** SMS recharge prices units with GST, opens the checkout, and the unpaid answer adds no SMS; non-premium tutors are turned away. */
    @Test
    public void smsRechargeUnpaid() {
        signIn("9876500001");
        Activity a = open("SCREEN_RECHARGE");
        waitUntil(() -> texts(a).contains("480"));
        a.findViewById(R.id.tv_min_sms).performClick();
        assertTrue(texts(a).toString(), texts(a).contains("Recharge for \u20b9 23.6"));
        a.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CommonOnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2360L, pay.getLongExtra("PARAM_AMOUNT", 0));
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("PARAM_RAZORPAY_ID", "pay_test_2").putExtra("PARAM_AMOUNT", 2360L));
        waitUntil(() -> texts(a).stream().anyMatch(t -> t.contains("could not be verified")));
        assertEquals(480, user(1).get("smsLeft").getAsInt());
        assertTrue(!a.isFinishing());
    }

    /** A faculty (non-premium) tutor can't open the recharge screen. */
    @Test
    public void rechargeNeedsPremium() {
        signIn("9876500002");
        Activity a = open("SCREEN_RECHARGE");
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
    }

    /** Live-hours recharge shows the hours left and charges hours x rate + GST; unpaid adds nothing. */
    @Test
    public void liveRechargeUnpaid() {
        signIn("9876500001");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), SmsRechargeActivity.class).putExtra("live", true));
        waitUntil(() -> texts(a).contains("20:00"));
        a.findViewById(R.id.tv_min_sms).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(118000L, pay.getLongExtra("PARAM_AMOUNT", 0));
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("PARAM_RAZORPAY_ID", "pay_test_3").putExtra("PARAM_AMOUNT", 118000L));
        waitUntil(() -> texts(a).stream().anyMatch(t -> t.contains("could not be verified")));
        assertEquals(1200, user(1).get("liveMinutesLeft").getAsInt());
    }

    /** The checkout screen needs amount and id; a failed payment returns "cancelled" with the reason. */
    @Test
    public void checkoutErrorCancels() {
        signIn("9876500001");
        Activity bad = start(new Intent(RuntimeEnvironment.getApplication(), CommonOnlinePayActivity.class).putExtra("PARAM_AMOUNT", 2360L));
        assertTrue(bad.isFinishing());
        assertEquals("Error loading!! Try again", ShadowToast.getTextOfLatestToast());
        CommonOnlinePayActivity a = start(new Intent(RuntimeEnvironment.getApplication(), CommonOnlinePayActivity.class)
                .putExtra("PARAM_AMOUNT", 2360L).putExtra("PARAM_ID", "100").putExtra("PARAM_ID_LABEL", "SMS Recharge"));
        a.onPaymentError(0, "Payment cancelled by user");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("Payment failed: (0) Payment cancelled by user", ShadowToast.getTextOfLatestToast());
    }

    /** Refer and earn shows its terms from the menu. */
    @Test
    public void referTermsOpen() {
        signIn("9876500001");
        Activity a = open("SCREEN_REFER");
        shadowOf(a).clickMenuItem(R.id.option_1);
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.refer_earn_tc_url), terms.getStringExtra("PARAM_DOC_URL"));
    }

    /** The posters screen lists the templates; a poster opens in the editor with its texts and the app's name, and sharing it saves the poster card and offers the apps. */
    @Test
    public void posterOpensInEditorAndShares() {
        Activity a = tapJeePoster();
        Activity edit = next(a);
        assertEquals(EditPosterActivity.class, edit.getClass());
        assertTrue(texts(edit).toString(), texts(edit).contains("JEE 2025 batch"));
        assertTrue(texts(edit).contains(edit.getString(R.string.app_name)));
        edit.findViewById(R.id.ll_share_whatsapp).performClick();
        settle();
        assertTrue(new java.io.File(edit.getCacheDir(), "image.png").length() > 0);
        assertNotNull(((FragmentActivity) edit).getSupportFragmentManager().findFragmentByTag("DownloadAndShareBottomSheet"));
    }

    /** The poster edit sheet, open while the phone turns, still shows the poster's heading, and saving it changes the poster. */
    @Test
    public void posterEditSheetAfterRotation() {
        Activity a = tapJeePoster();
        ActivityController<EditPosterActivity> c = Robolectric.buildActivity(EditPosterActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        settle();
        tap(c.get().findViewById(R.id.ll_edit));
        c.recreate();
        settle();
        View sheet = ((DialogFragment) c.get().getSupportFragmentManager().findFragmentByTag("EditPosterBottomSheet")).requireView();
        EditText heading = sheet.findViewById(R.id.enter_heading);
        assertEquals("JEE 2025 batch", heading.getText().toString());
        heading.setText("JEE 2026 batch");
        tap(sheet.findViewById(R.id.btn_save));
        assertTrue(texts(c.get()).toString(), texts(c.get()).contains("JEE 2026 batch"));
    }

    /** Opens the posters screen as the tutor and taps the second template, "JEE 2025 batch"; returns the posters screen. */
    private static Activity tapJeePoster() {
        signIn("9876500001");
        Activity a = open("SCREEN_MARKETING_COLLATERAL");
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        settle();
        list.getChildAt(1).findViewById(R.id.iv_poster).performClick();
        return a;
    }

    /** The upgrade prompt shows the server's text and CTA; "later" closes it. */
    @Test
    public void upgradePromptShowsServerText() {
        signIn("9876500001");
        FragmentActivity host = (FragmentActivity) open("SCREEN_REFER");
        UpgradeProTutorFragment f = new UpgradeProTutorFragment();
        f.show(host.getSupportFragmentManager(), UpgradeProTutorFragment.TAG);
        settle();
        Dialog d = f.getDialog();
        java.util.List<String> shown = texts(d.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Upgrade to Pro"));
        assertTrue(shown.contains("Unlimited batches, live classes and a branded app"));
        assertTrue(shown.contains("Upgrade"));
        d.findViewById(R.id.tv_do_later).performClick();
        settle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag(UpgradeProTutorFragment.TAG));
    }

    /** A game link opens in the game web view; game and payment hosts stay inside, other links go out; a non-web link is refused. */
    @Test
    public void gameWebViewKeepsOnlyGameHosts() {
        signIn("9876500003");
        Activity a = open("UTIL_GAME_WEBVIEW", "https://www.gamezop.com/play/1");
        WebView web = a.findViewById(R.id.webViewGameZop);
        assertEquals("https://www.gamezop.com/play/1", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://securegw.paytm.in/pay/2");
        assertEquals("https://securegw.paytm.in/pay/2", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "https://ads.example/offer");
        assertEquals("https://securegw.paytm.in/pay/2", shadowOf(web).getLastLoadedUrl());
        Activity bad = open("UTIL_GAME_WEBVIEW", "javascript:alert(1)");
        assertTrue(bad.isFinishing());
    }

    private static Activity open(String screen, String... params) {
        return start(deeplink(screen, params));
    }
}
