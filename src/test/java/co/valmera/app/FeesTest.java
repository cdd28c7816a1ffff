/*
 * Walks the fee screens for tutor and parent sign-ins. It covers the Paid, Unpaid and Upcoming
 * tabs, receipt download, reminders, instalments, fee record creation, the EMI setting and
 * schemes, and a profile's instalment listing. Screens open through deeplinks, and the tabs are
 * fragments inside one activity, so fragmentView finds a tab by fragment class and tab reads only
 * that tab's texts. Outcomes are checked in the backend's instalments, notifications, feeRecords
 * and feeSettings collections, with waitUntil polling for writes. Child screens started for a
 * result are replayed by hand: the caller's started intent is peeked, next launches the child, and
 * the child's result goes to receiveResult.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity;
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.student.payfee.PayFeeActivity;
import co.valmera.app.ui.tutor.feemanagement.PaymentsActivity;
import co.valmera.app.ui.tutor.feemanagement.ezcredit.schemes.EzCreditSchemesActivity;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.common.utils.dialog.DatePickerFragment;
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit.AddEditInstallmentActivity;
import co.valmera.app.ui.tutor.feemanagement.paid.PaidFragment;
import co.valmera.app.ui.tutor.feemanagement.upcoming.UpcomingFragment;
import co.valmera.app.utils.AttachmentDownloader;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Amounts appear in the formats each screen uses: grouped whole amounts in the tab lists, two
 * decimals on sheets and plans.
 */
public class FeesTest extends AppTest {

    /** The Paid tab lists the paid instalments of the tutor's students; searching a name narrows the totals and the list to that student. */
    @Test
    public void paidTabListsPaidInstalments() {
        signIn("9876500001");
        Activity fees = start(payments("PAID"));
        assertEquals(PaymentsActivity.class, fees.getClass());
        shown(fees);
        // The tab's total, a student's name and an instalment title must all appear.
        List<String> seen = tab(fees, PaidFragment.class);
        assertTrue(seen.toString(), seen.contains("\u20b916,000") && seen.contains("Priya Nair") && seen.contains("Class 10 annual fee Installment - 1"));
        View paid = fragmentView(fees, PaidFragment.class);
        paid.findViewById(R.id.search_layout).performClick();
        ((androidx.appcompat.widget.SearchView) paid.findViewById(R.id.search)).setQuery("Rahul", false);
        // Both conditions are polled together, so a half-updated list cannot pass.
        waitUntil(() -> !tab(fees, PaidFragment.class).contains("Priya Nair") && tab(fees, PaidFragment.class).contains("Rahul Verma"));  // the search runs half a second after the typing
        // After the search, the total shrinks to the searched student's paid amount.
        assertTrue(tab(fees, PaidFragment.class).contains("\u20b98,000"));
    }

    /** A paid instalment's receipt downloads from its details sheet: the PDF is saved and its notification says so. */
    @Test
    public void paidReceiptDownloaded() throws Exception {
        // The storage permission is granted before the tap so the download can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("9876500001");
        Activity fees = start(payments("PAID"));
        shown(fees);
        androidx.recyclerview.widget.RecyclerView rv = fragmentView(fees, PaidFragment.class).findViewById(R.id.rv_paid);
        // Rows are reached through the view holder at position 0, which exists only once the list
        // has laid out.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_download_receipt).performClick();
        // runStartedService runs the service the tap started. The latest toast is the failure
        // message, so a refusal explains itself.
        assertTrue(ShadowToast.getTextOfLatestToast(), runStartedService(DownloadPaymentReceiptService.class));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The service reports the result through a notification whose big text names the file, and
        // the test polls for it.
        waitUntil(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).startsWith("Downloaded \"receipt-4.pdf\"")));
        File receipt = AttachmentDownloader.Companion.getDownloadFile(RuntimeEnvironment.getApplication(), "receipt-4.pdf");
        // The saved file must begin with the PDF header, which shows PDF bytes were written to it.
        assertTrue(new String(Files.readAllBytes(receipt.toPath()), StandardCharsets.US_ASCII).startsWith("%PDF-"));
    }

    /** On the Unpaid tab the tutor opens an overdue instalment and sends a reminder to the student and parent. */
    @Test
    public void unpaidSendReminder() {
        signIn("9876500001");
        Activity fees = start(payments("UNPAID"));
        shown(fees);
        openFirstRow(fees);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Rahul Verma", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        // The sheet shows the amount with two decimals, unlike the grouped form used in the lists.
        assertEquals("\u20b98000.00", ((TextView) sheet.findViewById(R.id.tv_amount)).getText().toString());
        sheet.findViewById(R.id.tv_send_reminder).performClick();
        waitUntil(() -> reminderTo(3) != null);
        // The reminder's recipients are the student and a second id, in that order.
        assertEquals("[3,7]", reminderTo(3).get("recipientIds").toString());
    }

    /** From an unpaid instalment the tutor opens the record's instalments, adds one on the instalment screen and saves; the record has it. */
    @Test
    public void addInstalmentToRecord() {
        signIn("9876500001");
        Activity fees = start(payments("UNPAID"));
        shown(fees);
        openFirstRow(fees);
        // ll_edit on the sheet opens the record's instalment plan.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_edit).performClick();
        settle();
        Activity plan = next(fees);
        assertEquals(PaymentsInstallmentsActivity.class, plan.getClass());
        // Before the addition, the plan header sums the record: three instalments totalling
        // 24000.00.
        assertTrue(shown(plan).toString(), shown(plan).contains("Class 10 annual fee: \u20b9 24000.00 in 3 instalment(s)"));
        plan.findViewById(R.id.btn_add_instalment).performClick();
        Intent asked = shadowOf(plan).peekNextStartedActivity();
        AppCompatActivity add = next(plan);
        assertEquals(AddEditInstallmentActivity.class, add.getClass());
        ((EditText) add.findViewById(R.id.et_fee_amount)).setText("2000");
        add.findViewById(R.id.tv_select_date).performClick();
        settle();
        Calendar due = Calendar.getInstance();
        // Sixty days ahead keeps the new due date in the future on any run.
        due.add(Calendar.DAY_OF_MONTH, 60);
        ((DatePickerFragment) add.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG))
                .onDateSet(null, due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        add.findViewById(R.id.b_done).performClick();
        settle();
        // The add screen finishes with result code 3630, which is replayed to the plan unchanged.
        assertEquals(3630, shadowOf(add).getResultCode());
        shadowOf(plan).receiveResult(asked, 3630, shadowOf(add).getResultIntent());
        settle();
        // Adding 2000 to 24000.00 gives 26000.00, and the count rises from 3 to 4, both shown
        // before anything is saved.
        assertTrue(shown(plan).toString(), shown(plan).contains("Class 10 annual fee: \u20b9 26000.00 in 4 instalment(s)"));
        plan.findViewById(R.id.btn_save).performClick();
        waitUntil(plan::isFinishing);
        // After saving, the backend must hold four instalments with userFeeId 1.
        assertEquals(4, backend.collection("instalments").stream().filter(f -> f.get("userFeeId").getAsInt() == 1).count());
    }

    /** The fee tabs scroll as one page, whose scroll listener looks for the list's end inside it; the rows stay. */
    @Test
    public void feeTabsScroll() throws Exception {
        signIn("9876500001");
        // dispatchOnScrollChanged is not accessible, so it is reached by reflection to fire the
        // scroll listeners without a real scroll.
        java.lang.reflect.Method scrolled = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        for (String t : new String[]{"PAID", "UNPAID"}) {
            Activity fees = start(payments(t));
            shown(fees);
            scrolled.invoke(fees.getWindow().getDecorView().getViewTreeObserver());  // as the framework does after a scroll
            // Each tab must still list a known name after its end-of-list check has run.
            assertTrue(tab(fees, t.equals("PAID") ? PaidFragment.class : co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment.class).contains(t.equals("PAID") ? "Priya Nair" : "Rahul Verma"));
        }
    }

    /** The Upcoming tab lists instalments not yet due. */
    @Test
    public void upcomingTabListsFutureInstalments() {
        signIn("9876500001");
        Activity fees = start(payments("UPCOMING"));
        shown(fees);
        List<String> seen = tab(fees, UpcomingFragment.class);
        // The due label is relative to today, not a fixed date.
        assertTrue(seen.toString(), seen.contains("Upcoming Payment") && seen.contains("JEE Physics term fee Installment - 1") && seen.contains("In 3 days"));
    }

    /** The parent pays a due instalment; the payment is not completed, the app says so and the instalment stays unpaid. */
    @Test
    public void parentPayFeesLeftUnpaid() {
        // A parent sign-in, whose sheet offers the pay action.
        signIn("9876500007");
        Activity fees = start(payments("UNPAID"));
        shown(fees);
        openFirstRow(fees);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_fees).performClick();
        settle();
        Activity pay = next(fees);
        assertEquals(PayFeeActivity.class, pay.getClass());
        // The total is the instalment's amount with two decimals.
        assertTrue(texts(pay).toString(), texts(pay).contains("Total: \u20b9 8000.00"));
        pay.findViewById(R.id.btn_pay_fee).performClick();
        Intent online = shadowOf(pay).getNextStartedActivity();
        assertEquals(CommonOnlinePayActivity.class.getName(), online.getComponent().getClassName());
        // The online payment screen never runs. A cancellation is replayed to the pay screen as if
        // it had come back with RESULT_CANCELED.
        shadowOf(pay).receiveResult(online, Activity.RESULT_CANCELED, new Intent());
        settle();
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast());
        // A cancelled payment must leave the backend record unpaid.
        assertEquals(0, instalment(2).get("isPaid").getAsInt());
    }

    /** The fee record screen offers its help video; the tutor creates a fee record: a student, a name, the joining date and a structure, then reviews the instalments and creates it. */
    @Test
    public void createFeeRecord() {
        signIn("9876500001");
        AppCompatActivity record = start(open("CREATE_PAYMENT"));
        assertTrue(shown(record).contains("How fee records work"));
        record.findViewById(R.id.ll_select_student).performClick();
        settle();
        Intent askedStudents = shadowOf(record).peekNextStartedActivity();
        Activity students = next(record);
        shown(students);
        androidx.recyclerview.widget.RecyclerView rows = students.findViewById(R.id.rv_list);
        // row finds the list row by its text; its selection area is tapped, then option_1 confirms
        // the choice.
        row(rows, "Arjun Mehta").findViewById(R.id.ll_select_item_top).performClick();
        settle();
        shadowOf(students).clickMenuItem(R.id.option_1);
        // The student picker's result is replayed into the record screen.
        shadowOf(record).receiveResult(askedStudents, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        settle();
        ((EditText) record.findViewById(R.id.et_transaction_name)).setText("JEE Physics term fee");
        record.findViewById(R.id.tv_select_date).performClick();
        settle();
        // Today's date is used as the joining date.
        Calendar today = Calendar.getInstance();
        ((DatePickerFragment) record.getSupportFragmentManager().findFragmentByTag(DatePickerFragment.TAG))
                .onDateSet(null, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        record.findViewById(R.id.ll_select_fee_structure).performClick();
        // The structure picker is not started at once, so the test polls for the started intent
        // before peeking it.
        waitUntil(() -> shadowOf(record).peekNextStartedActivity() != null);
        Intent askedStructure = shadowOf(record).peekNextStartedActivity();
        Activity select = next(record);
        // The picker is a plain ListView, found by walking the view tree.
        ListView structures = find(select.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < structures.getAdapter().getCount(); i++)
            if ("JEE Physics term fee".equals(structures.getAdapter().getItem(i))) structures.performItemClick(null, i, i);
        // Menu item 2 is clicked after the selection, and the picker's result is replayed to the
        // record screen.
        shadowOf(select).clickMenuItem(2);
        shadowOf(record).receiveResult(askedStructure, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        settle();
        record.findViewById(R.id.b_done).performClick();
        settle();
        // If the form is rejected nothing starts, and the screen's texts become the failure
        // message, which shows any validation error.
        assertTrue(texts(record).toString(), shadowOf(record).peekNextStartedActivity() != null);
        Activity plan = next(record);
        assertEquals(PaymentsInstallmentsActivity.class, plan.getClass());
        // The chosen structure yields a single instalment of 15000.00.
        assertTrue(shown(plan).toString(), shown(plan).contains("JEE Physics term fee: \u20b9 15000.00 in 1 instalment(s)"));
        plan.findViewById(R.id.btn_save).performClick();
        waitUntil(plan::isFinishing);
        // The stored record is matched by student id 5 and the name typed into the form.
        assertTrue(backend.collection("feeRecords").stream().anyMatch(r -> r.get("studentId").getAsInt() == 5 && "JEE Physics term fee".equals(r.get("name").getAsString())));
    }

    /** On the fee record screen the tutor turns EZCred EMI on for the institute. */
    @Test
    public void feeRecordTurnsOnEzEmi() {
        signIn("9876500001");
        Activity record = start(open("CREATE_PAYMENT"));
        assertEquals(FeeRecordActivity.class, record.getClass());
        shown(record);
        // click matches the notice's whole text, including its leading asterisk.
        click(record.getWindow().getDecorView(), "* You have turned off EzCred Services. Turn on");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES, TURN IT ON");
        // The flag must turn on in the first feeSettings record; polling covers the save.
        waitUntil(() -> backend.collection("feeSettings").get(0).get("ezEMIActive").getAsInt() == 1);
        // Once the flag is on, the screen shows the minimum-fee notice.
        assertTrue(shown(record).contains("* Not applicable on fees less than 15,000/-."));
    }

    /** The fees menu "EMI schemes" lists the EZCred schemes. */
    @Test
    public void emiSchemesListed() {
        signIn("9876500001");
        Activity fees = start(payments("UNPAID"));
        // Menu item 2 of the fees screen opens the schemes list.
        shadowOf(fees).clickMenuItem(2);
        Activity schemes = next(fees);
        assertEquals(EzCreditSchemesActivity.class, schemes.getClass());
        List<String> seen = shown(schemes);
        assertTrue(seen.toString(), seen.contains("3 months no cost EMI") && seen.contains("Scheme: EZ3"));
    }

    /** A student's upcoming instalments from the profile open in the listing; the tutor sends a reminder from an instalment's sheet. */
    @Test
    public void profileInstalmentsSendReminder() {
        signIn("9876500001");
        DataManager dm = app().getDataManager();
        // The upcoming instalments for student 4 are fetched straight from the DataManager, in the
        // form the profile receives them.
        ArrayList<FeeTransaction> upcoming = dm.getUserProfilePayments(dm.getAccessToken(), 4).blockingFirst().getData().getResponseData().getUpcomingInstalments();
        // The listing is started from its intent factory with that list, so no profile screen is
        // involved.
        Activity listing = start(PaymentsListingActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), 2, "Upcoming", upcoming));
        shown(listing);
        androidx.recyclerview.widget.RecyclerView rv = listing.findViewById(R.id.rvInstalments);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Priya Nair", ((TextView) sheet.findViewById(R.id.tv_name)).getText().toString());
        sheet.findViewById(R.id.tv_send_reminder).performClick();
        // Success is a fee reminder notification that names student 4 among its recipients.
        waitUntil(() -> reminderTo(4) != null);
    }

    // ---- helpers

    private static Intent payments(String tab) {
        // SCREEN_PAYMENTS, with the tab name as its parameter, opens the fees screen on that tab.
        return deeplink("SCREEN_PAYMENTS", tab);
    }

    private static Intent open(String screen) {
        return deeplink(screen);
    }

    private static JsonObject instalment(int id) {
        // Returns null when no instalment has the id.
        for (JsonObject f : backend.collection("instalments")) if (f.get("id").getAsInt() == id) return f;
        return null;
    }

    private static JsonObject reminderTo(int studentId) {
        // Matches a message that starts with "Fee reminder" and whose recipients include the id.
        // The id is wrapped in a JsonPrimitive because JsonArray.contains compares JSON elements
        // by equality.
        for (JsonObject n : backend.collection("notifications"))
            if (n.get("message").getAsString().startsWith("Fee reminder") && n.get("recipientIds").getAsJsonArray().contains(new com.google.gson.JsonPrimitive(studentId))) return n;
        return null;
    }


    /** Taps the first row of the Unpaid tab, which opens its details sheet. */
    private static void openFirstRow(Activity fees) {
        // Works only when the Unpaid fragment is present and its row 0 has been laid out.
        androidx.recyclerview.widget.RecyclerView rv = fragmentView(fees, co.valmera.app.ui.tutor.feemanagement.unpaid.UnpaidFragment.class).findViewById(R.id.rv_unpaid_upcoming);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.root_view).performClick();
        settle();
    }

    private static View fragmentView(Activity a, Class<?> fragment) {
        // Only the activity's top-level fragments are searched; child fragments nested inside them
        // are not.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
            if (fragment.isInstance(f)) return f.requireView();
        // Fails with the fragment class's simple name when no fragment matches.
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    /** The texts of one tab of the fees screen. */
    private static List<String> tab(Activity a, Class<?> fragment) {
        return texts(fragmentView(a, fragment));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search: returns the view itself if it matches, otherwise the first match
        // among its descendants in child order, otherwise null.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }
}
