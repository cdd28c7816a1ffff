/*
 * Robolectric tests that drive the tutor's enquiry screens as a user would and check both the
 * visible text and the backend's "enquiries" and "users" collections. Each test signs in with a
 * mobile number, starts a screen from a deeplink intent, and follows each newly started activity
 * with next(...). Results between activities are handed back by the test itself: returnTo for an
 * activity result, or a direct onActivityResult call for the form fragment. Expected counts, names
 * and ids come from the same backend collections the screens load, through enquiries() and
 * enquiry(name).
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.composemessage.CreateMessageActivity;
import co.valmera.app.ui.tutor.enquiry.create.AddEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.create.AssignLeadActivity;
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity;
import co.valmera.app.ui.tutor.enquiry.details.history.EnquiryHistoryActivity;
import co.valmera.app.ui.tutor.enquiry.edit.EditEnquiryActivity;
import co.valmera.app.ui.tutor.enquiry.enterdetails.EnquiryDetailsFragment;
import co.valmera.app.ui.tutor.enquiry.list.filter.EnquiryFilterActivity;
import co.valmera.app.ui.tutor.feemanagement.settings.caretaker.CaretakerSettingsActivity;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

public class EnquiryTest extends AppTest {

    /** The SCREEN_ENQUIRY deeplink opens the tutor's enquiry list with the server's count. */
    @Test
    public void listShowsEnquiries() {
        signIn("9876500001");
        Activity list = start(open("SCREEN_ENQUIRY"));
        List<String> seen = shown(list);
        assertTrue(seen.toString(), seen.contains("Meera Kapoor") && seen.contains("Rohan Gupta"));
        // The expected label is built from the collection size, so changing the fixture keeps the
        // test valid; for example, two stored enquiries give "2 enquiries".
        assertTrue(seen.toString(), seen.contains(enquiries() + " enquiries"));
    }

    /** The list offers the enquiries help video, which plays on a tap. */
    @Test
    public void listOffersHelpVideo() {
        signIn("9876500001");
        Activity list = start(open("SCREEN_ENQUIRY"));
        assertTrue(shown(list).contains("How enquiries work"));
        list.findViewById(R.id.ll_help_videos).performClick();
        assertEquals("https://videos.valmera.in/help/enquiries.mp4", shadowOf(list).getNextStartedActivity().getStringExtra("PARAM_URL"));
    }

    /** The filter screen's status choice comes back to the list, which then shows only matching enquiries. */
    @Test
    public void filterByStatusNarrowsTheList() {
        signIn("9876500001");
        Activity list = start(open("SCREEN_ENQUIRY"));
        shown(list);
        list.findViewById(R.id.ll_filter).performClick();
        // Peeking leaves the intent queued so next(list) can still start it, and keeps a copy that
        // returnTo needs to match the result to this request.
        Intent asked = shadowOf(list).peekNextStartedActivity();
        Activity filter = next(list);
        assertEquals(EnquiryFilterActivity.class, filter.getClass());
        shown(filter);
        click(filter.getWindow().getDecorView(), "Interested");
        filter.findViewById(R.id.b_done).performClick();
        // Robolectric does not pass a finished activity's result back by itself, so the filter's
        // choice reaches the list only through this call.
        returnTo(list, asked, filter);
        List<String> seen = shown(list);
        assertTrue(seen.toString(), seen.contains("Rohan Gupta"));
        assertFalse(seen.toString(), seen.contains("Meera Kapoor"));
    }

    /** CREATE_ENQUIRY opens the form; the lead is picked on AssignLeadActivity; the enquiry is stored. */
    @Test
    public void addEnquiryStoresIt() {
        signIn("9876500001");
        AppCompatActivity add = start(open("CREATE_ENQUIRY"));
        assertEquals(AddEnquiryActivity.class, add.getClass());
        // The form is a fragment found by its tag, so its views and its onActivityResult are
        // reached through the fragment, not through the activity.
        EnquiryDetailsFragment form = (EnquiryDetailsFragment) add.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG);
        View v = form.requireView();
        v.findViewById(R.id.iv_add_lead).performClick();
        settle();
        Intent asked = shadowOf(add).peekNextStartedActivity();
        AppCompatActivity leads = next(add);
        assertEquals(AssignLeadActivity.class, leads.getClass());
        shown(leads);
        click(leads.getWindow().getDecorView(), "Anita Rao");
        ((SelectSingleItemFragment) leads.getSupportFragmentManager().findFragmentByTag(SelectSingleItemFragment.TAG)).onDoneClicked();
        settle();
        assertTrue(leads.isFinishing());
        // The lead picker's result goes straight to the form fragment with request code 123,
        // because nothing in the test forwards it from the activity.
        form.onActivityResult(123, shadowOf(leads).getResultCode(), shadowOf(leads).getResultIntent());
        ((EditText) v.findViewById(R.id.et_name)).setText("Tara Joshi");
        ((EditText) v.findViewById(R.id.et_phone)).setText("9812300099");
        ((android.widget.Spinner) v.findViewById(R.id.spinner_followup_type)).setSelection(1);
        v.findViewById(R.id.tv_select_date).performClick();
        settle();
        java.util.Calendar at = java.util.Calendar.getInstance();
        // The follow-up date is two days after the run, so it always lies in the future.
        // Calendar.MONTH is zero-based, the same convention onDateSet expects, so it is passed
        // unchanged.
        at.add(java.util.Calendar.DAY_OF_MONTH, 2);
        ((android.app.DatePickerDialog.OnDateSetListener) form.getChildFragmentManager().findFragmentByTag(
                co.valmera.app.ui.common.utils.dialog.DatePickerFragment.TAG)).onDateSet(null, at.get(java.util.Calendar.YEAR), at.get(java.util.Calendar.MONTH), at.get(java.util.Calendar.DAY_OF_MONTH));
        settle();
        ((android.app.TimePickerDialog.OnTimeSetListener) form.getChildFragmentManager().findFragmentByTag(
                co.valmera.app.ui.common.utils.dialog.TimePickerFragment.TAG)).onTimeSet(null, 11, 30);
        v.findViewById(R.id.b_done).performClick();
        // Saving is asynchronous, so the backend is read only after the screen finishes.
        waitUntil(add::isFinishing);
        JsonObject e = enquiry("Tara Joshi");
        assertNotNull(e);
        // The test expects Anita Rao's lead id to be stored as "1".
        assertEquals("1", e.get("assignedLead").getAsString());
        assertEquals("call", e.get("recentFollowUpType").getAsString());
    }

    /** A tutor without premium gets "You can't Add Enquiry" from the list's "+", and no form opens. */
    @Test
    public void addEnquiryGatedForNonPremium() {
        // This second account is the tutor without premium.
        signIn("9876500002");
        Activity list = start(open("SCREEN_ENQUIRY"));
        shown(list);
        shadowOf(list).clickMenuItem(R.id.item_add);
        assertEquals("You can't Add Enquiry", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that the refused "+" started no screen at all.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** An enquiry opens in its details; changing the status is stored on the server. */
    @Test
    public void detailsChangeStatus() {
        signIn("9876500001");
        EnquiryDetailsActivity details = openEnquiry("Rohan Gupta");
        List<String> seen = shown(details);
        assertTrue(seen.toString(), seen.contains("Rohan Gupta"));
        details.findViewById(R.id.btn_change_status).performClick();
        pick("Closed");
        // The server value is awaited first, so the label assertion after it runs only once the
        // change has been stored.
        waitUntil(() -> "closed".equals(enquiry("Rohan Gupta").get("status").getAsString()));
        assertTrue(shown(details).contains("Closed"));
    }

    /** The details menu "Edit" opens the form filled in; saving sends the changed notes. */
    @Test
    public void editEnquirySavesNotes() {
        signIn("9876500001");
        EnquiryDetailsActivity details = openEnquiry("Meera Kapoor");
        // Menu item id 1 is the "Edit" entry of the details menu.
        shadowOf(details).clickMenuItem(1);
        AppCompatActivity edit = next(details);
        assertEquals(EditEnquiryActivity.class, edit.getClass());
        View v = edit.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG).requireView();
        assertEquals("Meera Kapoor", ((EditText) v.findViewById(R.id.et_name)).getText().toString());
        ((EditText) v.findViewById(R.id.et_notes)).setText("Prefers Sunday mornings");
        v.findViewById(R.id.b_done).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Prefers Sunday mornings", enquiry("Meera Kapoor").get("notes").getAsString());
    }

    /** A sign-up's menu "Add to enquiry" opens the enquiry form filled in with the sign-up's name and mobile. */
    @Test
    public void signUpAddToEnquiryFillsForm() {
        signIn("9876500001");
        Activity signUps = start(open("SCREEN_APP_DOWNLOADS"));
        shown(signUps);
        tap(row(signUps.getWindow().getDecorView(), "Kabir Singh").findViewById(R.id.iv_dots));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_add_to_enquiry));
        AppCompatActivity add = next(signUps);
        assertEquals(AddEnquiryActivity.class, add.getClass());
        View v = add.getSupportFragmentManager().findFragmentByTag(EnquiryDetailsFragment.TAG).requireView();
        assertEquals("Kabir Singh", ((EditText) v.findViewById(R.id.et_name)).getText().toString());
        assertEquals("9876500008", ((EditText) v.findViewById(R.id.et_phone)).getText().toString());
    }

    /** The details menu "History" lists the enquiry's changes. */
    @Test
    public void historyListsChanges() {
        signIn("9876500001");
        EnquiryDetailsActivity details = openEnquiry("Rohan Gupta");
        // Menu item id 2 is the "History" entry of the details menu.
        shadowOf(details).clickMenuItem(2);
        Activity history = next(details);
        assertEquals(EnquiryHistoryActivity.class, history.getClass());
        List<String> seen = shown(history);
        assertTrue(seen.toString(), seen.contains("Call done") && seen.contains("Enquiry created"));
    }

    /** With all enquiries selected, "Assign Lead" reassigns them and "Send SMS" sends from the tutor's credits. */
    @Test
    public void selectionAssignLeadAndSendSms() {
        signIn("9876500001");
        Activity list = start(open("SCREEN_ENQUIRY"));
        shown(list);
        // ll_select selects every enquiry, so both actions below apply to the whole collection.
        list.findViewById(R.id.ll_select).performClick();
        settle();
        // The floating button opens a dialog of bulk actions, and the clicks below pick an action
        // from the newest dialog.
        list.findViewById(R.id.fab_enquiry).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Assign Lead");
        AppCompatActivity leads = next(list);
        assertEquals(AssignLeadActivity.class, leads.getClass());
        shown(leads);
        click(leads.getWindow().getDecorView(), "Vikram Shah");
        ((SelectSingleItemFragment) leads.getSupportFragmentManager().findFragmentByTag(SelectSingleItemFragment.TAG)).onDoneClicked();
        waitUntil(leads::isFinishing);
        // Every enquiry must now hold lead id "2", which the test expects for Vikram Shah.
        for (JsonObject e : backend.collection("enquiries")) assertEquals("2", e.get("assignedLead").getAsString());

        // The credits of the first user are read before sending. The expected drop is one SMS for
        // each selected enquiry; for example, 50 credits and 2 enquiries should leave 48.
        int smsLeft = backend.collection("users").get(0).get("smsLeft").getAsInt();
        list.findViewById(R.id.fab_enquiry).performClick();
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send SMS");
        Activity sms = next(list);
        assertEquals(CreateMessageActivity.class, sms.getClass());
        ((EditText) sms.findViewById(R.id.et_message)).setText("Admissions close this Friday");
        shadowOf(sms).clickMenuItem(R.id.action_send);
        waitUntil(() -> backend.collection("users").get(0).get("smsLeft").getAsInt() == smsLeft - enquiries());
    }

    /** The list menu "settings" (premium owner) opens the enquiry caretaker settings. */
    @Test
    public void settingsOpensCaretakers() {
        signIn("9876500001");
        Activity list = start(open("SCREEN_ENQUIRY"));
        shown(list);
        shadowOf(list).clickMenuItem(R.id.item_settings);
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertEquals(102, intent.getIntExtra("PARAM_VIEW_TYPE", -1));
        Activity settings = next(list);
        assertEquals(CaretakerSettingsActivity.class, settings.getClass());
        assertFalse(settings.isFinishing());
    }

    // ---- helpers

    private static Intent open(String screen) {
        // Builds a deeplink that carries only the screen name.
        return deeplink(screen);
    }

    /** SCREEN_ENQUIRY with the enquiry's id (as a push or link sends it): the list opens that enquiry's details. */
    private static EnquiryDetailsActivity openEnquiry(String name) {
        // Passing the enquiry's id makes the list forward to that enquiry's details screen.
        // next(list) then returns that screen, typed as EnquiryDetailsActivity.
        Activity list = start(deeplink("SCREEN_ENQUIRY", enquiry(name).get("id").getAsString()));
        shown(list);
        return next(list);
    }

    private static int enquiries() {
        // The size of the backend collection, used as the expected number of enquiries and of SMS
        // sent.
        return backend.collection("enquiries").size();
    }

    private static JsonObject enquiry(String name) {
        // Returns the first enquiry whose name matches exactly, or null when none does, which
        // addEnquiryStoresIt checks with assertNotNull.
        for (JsonObject e : backend.collection("enquiries")) if (name.equals(e.get("name").getAsString())) return e;
        return null;
    }

    /** Picks an item of the list dialog showing now. */
    private static void pick(String item) {
        // The latest dialog is assumed to be an AppCompat AlertDialog, since the cast gives access
        // to its list.
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = ((androidx.appcompat.app.AlertDialog) d).getListView();
        // Each adapter item is compared through String.valueOf, so CharSequence items match their
        // plain text.
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                // The row is clicked by position, with the id equal to the position and no row
                // view.
                lv.performItemClick(null, i, i);
                settle();
                return;
            }
        // Reaching this line means no row matched, so the test fails and names the missing item.
        throw new AssertionError("no item " + item);
    }

    /** Hands the finished activity's result back to the one that started it. */
    private static void returnTo(Activity caller, Intent asked, Activity done) {
        // Checking that the screen is finishing makes a screen that never finished fail here,
        // instead of passing an unset result on to the caller.
        assertTrue(done.isFinishing());
        shadowOf(caller).receiveResult(asked, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }
}
