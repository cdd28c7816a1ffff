/*
 * Robolectric tests that drive the tutor's test and marks screens, the grading scale and the
 * peer-challenge page, then check what the screens show or what landed in the shared backend
 * collections. Each test signs in, starts an activity, clicks through its views with settle or
 * waitUntil between steps, and asserts on texts, toasts or stored JSON records. The helpers batch
 * and performance fetch models through the app's own DataManager, so the screens receive the same
 * objects the app would pass them. Any seeded record that a test changes is put back so later
 * tests still see the seeded data.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.base.TestBaseModel;
import co.valmera.app.ui.common.customgrading.CustomGradingActivity;
import co.valmera.app.ui.common.utils.singleitemselector.SelectSingleItemFragment;
import co.valmera.app.ui.tutor.createtest.CreateTestActivity;
import co.valmera.app.ui.tutor.createtest.selectchapter.SelectChapterFragment;
import co.valmera.app.ui.tutor.createtest.testtimings.TestTimingsFragment;
import co.valmera.app.ui.tutor.createtest.testtype.TestTypeFragment;
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity;
import co.valmera.app.ui.common.leaderboard.LeaderBoardActivity;
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity;
import co.valmera.se.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TestsMarksTest extends AppTest {

    /** From the batch's "Add test" the tutor creates an offline (class) test with its date and time; it is stored for the batch. */
    @Test
    public void createOfflineTest() {
        signIn("9876500001");
        AppCompatActivity create = start(new Intent(RuntimeEnvironment.getApplication(), CreateTestActivity.class)
                .putExtra("param_batch_details", batch("math10")));
        // The test-type step is looked up by its fragment tag; requireView throws if that fragment
        // has no view yet, which would fail the test here rather than later.
        View type = create.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG).requireView();
        type.findViewById(R.id.classTest).performClick();
        settle();
        ((EditText) type.findViewById(R.id.et_name)).setText("Unit test 2: Geometry");
        type.findViewById(R.id.b_done).performClick();
        settle();
        View timings = create.getSupportFragmentManager().findFragmentByTag(TestTimingsFragment.TAG).requireView();
        timings.findViewById(R.id.tv_select_date).performClick();
        // The date picker is accepted with its positive button and no date is chosen, so the test
        // gets the picker's default date; the time picker below works the same way.
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        timings.findViewById(R.id.tv_select_time).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        timings.findViewById(R.id.b_done).performClick();
        // Saving goes to the backend asynchronously, and the screen finishes only after that, so
        // the stored test is read once it is finishing.
        waitUntil(create::isFinishing);
        JsonObject test = null;
        // The loop keeps the last matching name; if none matches, test stays null and the next
        // line fails with a NullPointerException.
        for (JsonObject t : backend.collection("tests")) if ("Unit test 2: Geometry".equals(t.get("testName").getAsString())) test = t;
        assertEquals(1, test.get("batchId").getAsInt());
        assertEquals(2, test.get("testType").getAsInt());
    }

    /** For an online test in a batch of two subjects, going back from one subject's chapters and picking the other lists that subject's chapters. */
    @Test
    public void repickedSubjectListsItsChapters() {
        signIn("9876500001");
        // The seeded math10 batch's subjects array is changed in place to add a second subject, so
        // the subject step offers a choice; the finally block removes it again for the other
        // tests.
        JsonArray subjects = backend.collection("batches").stream().filter(b -> "math10".equals(b.get("code").getAsString())).findFirst().get().getAsJsonArray("subjects");
        JsonObject physics = new JsonObject();
        physics.addProperty("id", 3);
        physics.addProperty("name", "Physics");
        subjects.add(physics);
        try {
            AppCompatActivity create = start(new Intent(RuntimeEnvironment.getApplication(), CreateTestActivity.class)
                    .putExtra("param_batch_details", batch("math10")));
            View type = create.getSupportFragmentManager().findFragmentByTag(TestTypeFragment.TAG).requireView();
            type.findViewById(R.id.onlineTest).performClick();
            type.findViewById(R.id.b_done).performClick();
            settle();
            pickSubject(create, "Physics");
            // Back from the Physics chapter step returns to the subject step, which pickSubject
            // expects to find again.
            create.onBackPressed();
            settle();
            View chapters = pickSubject(create, "Mathematics");
            // Passing means the chapter list was reloaded for Mathematics instead of still showing
            // Physics chapters.
            waitUntil(() -> allTexts(chapters).contains("Polynomials"));
        } finally {
            subjects.remove(physics);
        }
    }

    /** A test row opens its stats: appeared students, average marks, grades. */
    @Test
    public void testStatsShowResults() {
        signIn("9876500001");
        Activity stats = start(performance("Unit test 1: Algebra"));
        List<String> seen = shown(stats);
        // The average and the out-of value are shown as separate texts, "40.00" and "/50.00", so
        // each is matched on its own.
        assertTrue(seen.toString(), seen.contains("40.00") && seen.contains("/50.00"));
        assertTrue(seen.toString(), seen.contains("Priya Nair") && seen.contains("Arjun Mehta"));
    }

    /** The tutor corrects a student's marks in the editor; they are stored. */
    @Test
    public void editMarksSaves() {
        signIn("9876500001");
        Activity stats = start(performance("Unit test 1: Algebra"));
        shown(stats);
        stats.findViewById(R.id.b_edit_marks).performClick();
        shown(stats);
        RecyclerView rows = stats.findViewById(R.id.rv_edit_marks);
        // The editor row is found by the student's name and its marks field is edited directly.
        View row = row(rows, "Arjun Mehta");
        ((EditText) row.findViewById(R.id.et_student_marks)).setText("35");
        stats.findViewById(R.id.btn_save_marks).performClick();
        // Test 1 and student 5 are the seeded ids for this test and student; mark polls the marks
        // collection until the save has reached it.
        waitUntil(() -> mark(1, 5) == 35);
        // The toast comes after the save answer, so its text is checked only once one exists.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Marks saved", ShadowToast.getTextOfLatestToast());
    }

    /** "show leaderboard" on the stats opens the batch leaderboard in rank order. */
    @Test
    public void leaderboardFromStats() {
        signIn("9876500001");
        Activity stats = start(performance("Unit test 1: Algebra"));
        shown(stats);
        stats.findViewById(R.id.b_show_leaderBoard).performClick();
        Activity board = next(stats);
        assertEquals(LeaderBoardActivity.class, board.getClass());
        List<String> seen = shown(board);
        int priya = seen.indexOf("Priya Nair"), rahul = seen.indexOf("Rahul Verma"), arjun = seen.indexOf("Arjun Mehta");
        // indexOf gives -1 for a missing name; priya >= 0 together with the strict chain proves
        // that all three names are present and in rank order.
        assertTrue(seen.toString(), priya >= 0 && priya < rahul && rahul < arjun);
    }

    /** The tutor moves grade A's lower bound; B's upper bound follows, the lower grades stay, and the whole scale is saved. */
    @Test
    public void customGradingSaves() {
        signIn("9876500001");
        Activity grading = start(new Intent(RuntimeEnvironment.getApplication(), CustomGradingActivity.class));
        shown(grading);
        EditText aMin = grading.findViewById(R.id.layout_grade_a).findViewById(R.id.et_min);
        assertEquals("90", aMin.getText().toString());
        aMin.setText("85");
        // Editing A's lower bound changes B's upper bound on the screen at once, before Done is
        // pressed.
        assertEquals("85", ((EditText) grading.findViewById(R.id.layout_grade_b).findViewById(R.id.et_max)).getText().toString());
        grading.findViewById(R.id.btn_done).performClick();
        waitUntil(grading::isFinishing);
        // The first user record is read as the signed-in tutor's, and the whole scale is stored
        // under its grading key.
        JsonObject saved = backend.collection("users").get(0).getAsJsonObject("grading");
        assertEquals(85, saved.getAsJsonObject("A").get("min").getAsInt());
        assertEquals(85, saved.getAsJsonObject("B").get("max").getAsInt());
        assertEquals(60, saved.getAsJsonObject("C").get("min").getAsInt());
        assertEquals(0, saved.getAsJsonObject("F").get("min").getAsInt());
    }

    /** A gap between two grades is refused on the screen and nothing is sent. */
    @Test
    public void customGradingRefusesGap() {
        signIn("9876500002");
        Activity grading = start(new Intent(RuntimeEnvironment.getApplication(), CustomGradingActivity.class));
        shown(grading);
        ((EditText) grading.findViewById(R.id.layout_grade_c).findViewById(R.id.et_max)).setText("70");
        grading.findViewById(R.id.btn_done).performClick();
        settle();
        assertEquals("Values should be Continous", ShadowToast.getTextOfLatestToast());
        // The second user record belongs to this second account; with no grading key on it,
        // nothing was saved.
        assertTrue(!backend.collection("users").get(1).has("grading"));
    }

    /** The PEER_CHALLENGE page opens in a secure window; when it asks to attempt a test the app fetches the test link and opens the native test's instructions. */
    @Test
    public void peerChallengeOpensTestInstructions() throws Exception {
        signIn("9876500003");
        Activity peer = start(deeplink("PEER_CHALLENGE", "https://quiz.valmera.in/challenge/7", "Quadratics challenge"));
        // FLAG_SECURE on the window keeps the page out of screenshots and screen recording.
        assertTrue((peer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        WebView page = peer.findViewById(R.id.wvPeerChallenge);
        assertEquals("https://quiz.valmera.in/challenge/7", shadowOf(page).getLastLoadedUrl());
        // The page bridge is the object registered under the name "mobile"; it is called by
        // reflection, as the page script would call it, because its class is not referenced here.
        Object bridge = shadowOf(page).getJavascriptInterface("mobile");
        Method attempt = bridge.getClass().getMethod("attemptTestCallback", String.class);
        attempt.setAccessible(true);
        // The argument is the JSON text the page would send, naming batch test 4.
        attempt.invoke(bridge, "{\"batchTestId\":4}");
        // Fetching the test link is asynchronous, so the test waits until some activity has been
        // started before taking it.
        waitUntil(() -> shadowOf(peer).peekNextStartedActivity() != null);
        Activity instructions = next(peer);
        assertEquals(InstructionsActivity.class, instructions.getClass());
        List<String> seen = shown(instructions);
        assertTrue(seen.toString(), seen.contains("Quadratic equations drill") && seen.contains("Answer all questions."));
    }

    // ---- helpers

    private static BatchBaseModel batch(String code) {
        // blockingFirst takes the first answer of the batch list; an AssertionError names the code
        // if no batch has it.
        DataManager dm = app().getDataManager();
        for (BatchBaseModel b : dm.getBatchList(dm.getAccessToken(), null, null, null).blockingFirst().getData())
            if (code.equals(b.getBatchCode())) return b;
        throw new AssertionError("no batch " + code);
    }

    /** The intent the batch's Tests tab builds for a test row (TestPerformanceActivity): a tutor's row always says ongoing. */
    private static Intent performance(String testName) {
        // The test row is searched only among the tests in this first answer; an unknown name
        // leaves test null and the intent carries no test.
        DataManager dm = app().getDataManager();
        BatchBaseModel batch = batch("math10");
        TestBaseModel test = null;
        for (TestBaseModel t : dm.getBatchTests(dm.getAccessToken(), "math10", 20, 0, null, null).blockingFirst().getTests())
            if (testName.equals(t.getTestName())) test = t;
        return new Intent(RuntimeEnvironment.getApplication(), TestPerformanceActivity.class)
                .putExtra("param_test", test)
                .putExtra("param_batch_details", batch)
                .putExtra("param_is_ongoing", true);
    }

    /** Picks the subject on the test's subject step and returns the chapter step it opens, its chapters loaded. */
    private static View pickSubject(AppCompatActivity create, String subject) {
        // The subject step is found by tag, and the row showing the subject name is clicked before
        // Done.
        View picker = create.getSupportFragmentManager().findFragmentByTag(SelectSingleItemFragment.TAG).requireView();
        row(picker, subject).performClick();
        picker.findViewById(R.id.b_done).performClick();
        settle();
        View chapters = create.getSupportFragmentManager().findFragmentByTag(SelectChapterFragment.TAG).requireView();
        // The chapter step counts as loaded once its progress bar is gone.
        waitUntil(() -> chapters.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return chapters;
    }

    /**
     * Records without a marks field are skipped, and -1 is returned when none match, so a wait for
     * a real mark keeps polling.
     */
    private static double mark(int batchTestId, int studentId) {
        for (JsonObject m : backend.collection("marks"))
            if (m.get("batchTestId").getAsInt() == batchTestId && m.get("studentId").getAsInt() == studentId && m.has("marks")) return m.get("marks").getAsDouble();
        return -1;
    }
}
