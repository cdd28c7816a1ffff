/*
 * Runs the student side of the app: the home screen's server-driven tabs, batches, joining by
 * code, homework submission and deadlines, and class attendance with rating. Tests sign in as a
 * seeded student, start a screen by intent or deeplink, and wait for its text or for backend
 * collections to change. Helpers find the text-input dialog anywhere in the fragment tree, read
 * the bottom tabs, look up batches and their students in the backend, and step the attendance
 * calendar back to a given month. Actions that open other screens are read from the shadow's
 * started intents rather than run.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import java.io.File;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import co.valmera.app.ui.common.freeresources.FreeResourcesActivity;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.student.freematerial.AfterSignupFragment;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.se.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class StudentHomeTest extends AppTest {

    /** The student home (as the login landing opens it for a student) shows the server's tabs. */
    @Test
    public void studentHomeShowsServerTabs() {
        signIn("9876500003");
        // The cast picks the String overload of putExtra, since a bare null would match several
        // overloads.
        Activity home = start(new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("PARAM_TAB_NAME", (String) null));
        // The tabs arrive from the server, so the test waits for all five before comparing their
        // titles in order.
        waitUntil(() -> tabs(home).size() == 5);
        assertEquals(List.of("Home", "Batches", "Store", "Chats", "Reports"), tabs(home));
    }

    /** A student whose tabs include the profile (Priya) sees her own profile on that tab. */
    @Test
    public void profileTabShowsOwnProfile() {
        signIn("9876500004");
        StudentHomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("PARAM_TAB_NAME", (String) null));
        waitUntil(() -> tabs(home).size() == 5);
        BottomNavigationView nav = home.findViewById(R.id.bottom_view);
        // Selects the fifth tab, which for this student is the profile.
        nav.setSelectedItemId(nav.getMenu().getItem(4).getItemId());
        waitUntil(() -> tabTexts(home).containsAll(List.of("Priya Nair", "Basic details")));
    }

    /** The batches tab lists the student's batches, at a phone's size, with their count and no empty-state words; a row opens the batch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void batchesTabListsMyBatches() {
        StudentHomeActivity home = home();
        see(home, "2 BATCHES");
        assertTrue(texts(home).toString(), texts(home).containsAll(List.of("Class 10 Maths", "JEE Physics")));
        assertFalse(texts(home).contains("No Batches to Display"));
        // findViewById returns the first card in the view tree, which may be either batch, so both
        // codes are accepted below.
        home.findViewById(R.id.card_view).performClick();
        settle();
        Intent batch = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentBatchDetailsActivity.class.getName(), batch.getComponent().getClassName());
        assertTrue(List.of("math10", "jeephy").contains(batch.getStringExtra("PARAM_BATCH_CODE")));
    }

    /** The FAB's batch-code dialog sends a join request the tutor sees on the batch. */
    @Test
    public void joinBatchByCodeFromFab() {
        StudentHomeActivity home = home();
        see(home, "2 BATCHES");
        home.findViewById(R.id.fab_home).performClick();
        settle();
        // The code is typed in upper case, while the backend stores the batch under the lower-case
        // code.
        submitInput(home, "CHEMCC");
        // The student lookup returns null until student 3 appears in the batch, which is what the
        // wait polls for.
        waitUntil(() -> student(batch("chemcc"), 3) != null);
        // Joining by code leaves the student as requested, not yet a member.
        assertEquals("requested", student(batch("chemcc"), 3).get("status").getAsString());
    }

    /** A batch link for a batch the student is already in shows the server's message. */
    @Test
    public void batchLinkForOwnBatchShowsServerMessage() {
        signIn("9876500003");
        // The extra makes the home screen show the batch-code dialog for that code on its own.
        StudentHomeActivity home = start(new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class)
                .putExtra("OPEN_BATCH_REQUEST", "math10"));
        // Nothing is typed; the dialog is confirmed as shown.
        submitInput(home, null);
        see(home, "You are already in this batch");
    }

    /** A batch the student is not in shows the server's refusal. */
    @Test
    public void foreignBatchShowsServerMessage() {
        signIn("9876500003");
        StudentBatchDetailsActivity batch = start(batchIntent("sci9"));
        see(batch, "You are not part of this batch");
        // The refused batch's name must not appear.
        assertTrue(!texts(batch).contains("Class 9 Science 2023"));
    }

    /** The student attaches a document to the homework and submits it; the tutor's side has the submission. */
    @Test
    public void submitHomeworkWithDocument() throws Exception {
        signIn("9876500003");
        Activity homework = start(deeplink("ASSIGNMENT_STATUS", "1", "1", "0"));
        see(homework, "Quadratic equations worksheet");
        // The storage permission is granted up front so that picking a document is not stopped by
        // a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        homework.findViewById(R.id.ll_answers_add).performClick();
        settle();
        ((android.app.Dialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).findViewById(R.id.ll_doc).performClick();
        settle();
        // The document picker is only recorded; its result is delivered below as a list of file
        // URIs under SELECTED_DOCS.
        Intent picker = shadowOf(homework).getNextStartedActivity();
        File answer = new File(homework.getCacheDir(), "rahul_ws4.pdf");
        java.nio.file.Files.write(answer.toPath(), new byte[4096]); // the app refuses files under 2 KB
        shadowOf(homework).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("SELECTED_DOCS", new ArrayList<>(List.of(Uri.fromFile(answer)))));
        settle();
        homework.findViewById(R.id.b_submit).performClick();
        // Only a record with homework 1, student 3 and status "submitted" counts as the
        // submission.
        waitUntil(() -> backend.collection("submissions").stream().anyMatch(x -> x.get("homeworkId").getAsInt() == 1
                && x.get("studentId").getAsInt() == 3 && "submitted".equals(x.get("status").getAsString())));
        waitUntil(() -> {  // until the app has the answer to the submit, the latest dialog is an earlier one
            TextView title = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title);
            return title != null && "Assignment submitted!".equals(title.getText().toString());
        });
    }

    /** Past the deadline, a student who did not submit reads that submission is closed and gets no way to add answers. */
    @Test
    public void homeworkPastDeadlineReadsClosed() {
        // A different seeded student is used here: one who did not hand in homework 2 before its
        // deadline.
        signIn("9876500005");
        Activity homework = start(deeplink("ASSIGNMENT_STATUS", "2", "1", "0"));
        see(homework, "Trigonometry practice set");
        assertTrue(texts(homework).toString(), texts(homework).contains("Submission is closed"));
        // Without the add-answers row, the student has no way to attach anything.
        assertEquals(View.GONE, homework.findViewById(R.id.ll_answers_add).getVisibility());
    }

    /** The after-sign-up dialog leads to the free resources screen. */
    @Test
    public void afterSignupDialogOpensFreeResources() {
        StudentHomeActivity home = home();
        // The dialog is shown directly under its own tag, without the sign-up flow that would show
        // it.
        AfterSignupFragment dialog = new AfterSignupFragment();
        dialog.show(home.getSupportFragmentManager(), AfterSignupFragment.TAG);
        settle();
        dialog.getView().findViewById(R.id.b_contact_sales).performClick();
        settle();
        // The intent the dialog started for that class is run, and it must open the free resources
        // screen.
        assertEquals(FreeResourcesActivity.class, start(started(FreeResourcesActivity.class)).getClass());
    }

    /** A batch opened by the student shows its name and the batch tabs. */
    @Test
    public void batchOpensWithItsTabs() {
        signIn("9876500003");
        StudentBatchDetailsActivity batch = start(batchIntent("jeephy"));
        see(batch, "JEE Physics");
        assertTrue(texts(batch).containsAll(List.of("Attendance", "Assignments", "Announcements", "Tests")));
    }

    /** The batch's attendance tab shows the student's totals and classes, rated or not; rating an unrated class (stars, a note) stores it on the server. */
    @Test
    public void attendanceAndClassRating() throws Exception {
        signIn("9876500003");
        StudentBatchDetailsActivity batch = start(batchIntent("math10"));
        see(batch, "Class 10 Maths");
        click(batch, "Attendance");
        see(batch, "Overall attendance");
        // Steps the calendar back to the month of the rated class, since a class may lie in an
        // earlier month than the one shown first.
        monthOf(batch, "Polynomials: zeroes");
        see(batch, "\u2022 Feedback 5/5");
        monthOf(batch, "Real numbers");
        see(batch, "\u2022 Submit Feedback");
        // The feedback text is not clickable itself, so its clickable row is tapped.
        row(batch.getWindow().getDecorView(), "\u2022 Submit Feedback").performClick();
        settle();
        android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) form.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) form.findViewById(R.id.et_feedback)).setText("More examples please");
        form.findViewById(R.id.b_done).performClick();
        // The stored attendance record must hold both the rating of 4 and the note.
        waitUntil(() -> backend.collection("attendance").stream().anyMatch(x -> x.get("studentId").getAsInt() == 3 && "Real numbers".equals(x.get("topicName").getAsString())
                && x.has("rating") && x.get("rating").getAsInt() == 4 && "More examples please".equals(x.get("feedback").getAsString())));
    }

    /** Takes the attendance tab back with its left arrow to the month of Rahul's seeded class on this topic (early in a month, the days before lie in the last one), as he looks for it. */
    private static void monthOf(Activity batch, String topic) throws java.text.ParseException {
        // The first seeded attendance record of student 3 for this topic; get throws if there is
        // none.
        JsonObject at = backend.collection("attendance").stream().filter(x -> x.get("studentId").getAsInt() == 3 && topic.equals(x.get("topicName").getAsString())).findFirst().get();
        // Parses the record's date and formats it as a full month name, a comma and the year, in
        // the US locale, which is how the month header is matched.
        String month = new java.text.SimpleDateFormat("MMMM, yyyy", java.util.Locale.US).format(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(at.get("date").getAsString()));
        // At most 12 taps back; if the month is still not shown after that, the loop stops and the
        // following check on the screen fails.
        for (int back = 0; back < 12 && !allTexts(batch).contains(month); back++) tap(batch.findViewById(R.id.date_left_arrow));
    }

    private StudentHomeActivity home() {
        // Signs in as the default student and opens home on the batches tab.
        signIn("9876500003");
        return start(new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class)
                .putExtra("PARAM_TAB_NAME", "SCREEN_BATCHES"));
    }

    private static Intent batchIntent(String code) {
        return deeplink("SCREEN_BATCH_DETAILS", code);
    }

    private static List<String> tabs(Activity home) {
        Menu menu = ((BottomNavigationView) home.findViewById(R.id.bottom_view)).getMenu();
        List<String> out = new ArrayList<>();
        // Tab titles are read in menu order, so the lists compared with them depend on order.
        for (int i = 0; i < menu.size(); i++) out.add(menu.getItem(i).getTitle().toString());
        return out;
    }

    /** Types into the shown text-input dialog (if text is given) and presses OK. */
    private static void submitInput(FragmentActivity activity, String text) {
        // The dialog may belong to a nested fragment, so the whole tree is searched, not only the
        // top level.
        DialogFragment dialog = findDialog(activity.getSupportFragmentManager().getFragments());
        // When no dialog is found, the error message lists the top-level fragments.
        if (dialog == null) throw new AssertionError("no batch code dialog among " + activity.getSupportFragmentManager().getFragments());
        if (text != null) ((EditText) dialog.getView().findViewById(R.id.et_input)).setText(text);
        dialog.getView().findViewById(R.id.tv_input_positive).performClick();
        settle();
    }

    /**
     * Depth-first search for an added dialog fragment tagged TextInputDialog. Fragments that are
     * not added are skipped, including their child managers, because getChildFragmentManager
     * throws for a fragment that is not attached.
     */
    private static DialogFragment findDialog(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && f.isAdded() && "TextInputDialog".equals(f.getTag())) return (DialogFragment) f;
            DialogFragment inner = f.isAdded() ? findDialog(f.getChildFragmentManager().getFragments()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static JsonObject batch(String code) {
        // Returns the live backend batch with this code; get throws if there is none.
        return backend.collection("batches").stream().filter(b -> code.equals(b.get("code").getAsString())).findFirst().get();
    }

    /**
     * Returns the live entry for the student id in the batch's students array, or null if the id
     * is not there.
     */
    private static JsonObject student(JsonObject batch, int id) {
        for (com.google.gson.JsonElement e : batch.getAsJsonArray("students"))
            if (e.getAsJsonObject().get("studentId").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }
}
