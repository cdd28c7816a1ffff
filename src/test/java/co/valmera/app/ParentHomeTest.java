/*
 * Drives the parent side of the app through Robolectric: each test signs in as a parent, starts a
 * screen, clicks through its views and checks the texts shown or the records in the test backend.
 * Most tests enter through home and then wait for the five bottom tabs before picking one by menu
 * index, because the tabs come from the server and the menu is empty until they arrive. The
 * indexes follow the order the first test asserts: 1 Batches, 2 Timetable, 3 Reports, 4 Profile.
 * Changes to backend users are undone in finally blocks, so later tests see the seeded data.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.ui.common.otp.OtpActivity;
import co.valmera.app.ui.parent.home.ParentHomeActivity;
import co.valmera.app.ui.parent.linkstudent.SearchStudentActivity;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.se.R;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class ParentHomeTest extends AppTest {

    /** The parent home (as the login landing opens it for a parent) shows the server's tabs; the batches FAB only explains; the profile tab shows the own profile. */
    @Test
    public void parentHomeShowsServerTabs() {
        ParentHomeActivity home = home(null);
        waitUntil(() -> tabs(home).size() == 5);
        assertEquals(List.of("Home", "Batches", "Timetable", "Reports", "Profile"), tabs(home));
        BottomNavigationView nav = home.findViewById(R.id.bottom_view);
        // setSelectedItemId with the id of item 1 (Batches) fires the navigation listener just as
        // a tap would.
        nav.setSelectedItemId(nav.getMenu().getItem(1).getItemId());
        settle();
        // To a parent, the FAB on the Batches tab only shows a message, so the test waits for that
        // text and not for a started screen.
        home.findViewById(R.id.fab_home).performClick();
        see(home, "Only students can request a batch !!");
        nav.setSelectedItemId(nav.getMenu().getItem(4).getItemId());
        // The Profile tab loads the parent's own profile asynchronously, so the test waits for its
        // first section title.
        waitUntil(() -> allTexts(home).contains("Basic details"));
    }

    /** The Reports tab shows the child's figures. */
    @Test
    public void reportsTabShowsChildsFigures() {
        ParentHomeActivity home = home(null);
        waitUntil(() -> tabs(home).size() == 5);
        BottomNavigationView nav = home.findViewById(R.id.bottom_view);
        nav.setSelectedItemId(nav.getMenu().getItem(3).getItemId());
        // containsAll passes only once both labels are on screen, in whatever order they load.
        waitUntil(() -> tabTexts(home).containsAll(List.of("Attendance", "Fee due")));
    }

    /** The Timetable tab lists the child's class of today with its hours and its type. */
    @Test
    public void timetableTabShowsClassHoursAndType() {
        ParentHomeActivity home = home(null);
        waitUntil(() -> tabs(home).size() == 5);
        BottomNavigationView nav = home.findViewById(R.id.bottom_view);
        nav.setSelectedItemId(nav.getMenu().getItem(2).getItemId());
        // Either batch name is accepted, since which of the child's classes falls on today depends
        // on the day the test runs.
        waitUntil(() -> tabTexts(home).contains("Class 10 Maths") || tabTexts(home).contains("JEE Physics"));
        List<String> texts = tabTexts(home);
        assertTrue(texts.toString(), texts.contains("BATCH"));
        // Both ends of the range must read as two-digit hour and minute with AM or PM, for example
        // 04:00 PM - 05:30 PM.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M")));
    }

    /** The drawer's "change student" lists the children; picking one makes it the active child and restarts the home. */
    @Test
    public void switchActiveChild() {
        JsonObject sunita = user(7);
        // Gives parent 7 a second child, id 4, so the drawer has more than one child to offer; the
        // finally block removes it again whether or not the test passes.
        sunita.getAsJsonArray("children").add(4);
        try {
            ParentHomeActivity home = home(null);
            home.findViewById(R.id.ll_change_student).performClick();
            settle();
            // The children list is a dialog fragment looked up by its tag, and its rows are
            // matched by the child's name.
            DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DrawerChildrenFragment");
            RecyclerView list = dialog.getView().findViewById(R.id.rv_list);
            View priya = row(list, "Priya Nair");
            priya.performClick();
            settle();
            // Picking a child stores its id as the selected student; the restart is checked by the
            // simple class name of the next activity.
            assertEquals(4, app().getDataManager().getSelectedStudentId());
            assertEquals("LoginLandingActivity", next(home).getClass().getSimpleName());
        } finally {
            // JsonArray.remove(JsonElement) drops the first equal element, so only the id added
            // above is taken out.
            sunita.getAsJsonArray("children").remove(new com.google.gson.JsonPrimitive(4));
        }
    }

    /** A parent finds a student, confirms with the OTP sent to the student's mobile, and the child is linked. */
    @Test
    public void linkChildWithStudentsOtp() {
        signIn("9876500007");
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_LINK_STUDENT");
        SearchStudentActivity search = start(DeeplinkRouter.INSTANCE.buildIntent(RuntimeEnvironment.getApplication(), model, null));
        SearchView sv = search.findViewById(R.id.sv_search);
        // The search view is expanded first; setQuery with false does not submit, so the single
        // result must come from the typed text alone.
        sv.setIconified(false);
        sv.setQuery("Arjun", false);
        RecyclerView results = search.findViewById(R.id.rv_search_results);
        waitUntil(() -> results.getAdapter().getItemCount() == 1);
        settle();
        row(results, "Arjun Mehta").findViewById(R.id.layout_add_from_contacts).performClick();
        settle();
        DialogFragment confirm = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        confirm.getView().findViewById(R.id.tv_confirm_positive).performClick();
        settle();
        // The confirm starts the OTP screen, but Robolectric does not launch it, so its intent is
        // taken from the search screen's queue and started here.
        Intent otpIntent = shadowOf(search).getNextStartedActivity();
        OtpActivity otp = start(otpIntent);
        // The code is read from the backend for the student's mobile, so the test waits until one
        // has been sent.
        waitUntil(() -> backend.lastOtp("9876500005") != null);
        ((TextView) otp.findViewById(R.id.et_otp)).setText(backend.lastOtp("9876500005"));
        otp.findViewById(R.id.b_done).performClick();
        settle();
        // Robolectric does not return the OTP screen's result on its own, so its code and data are
        // handed to the search screen against the intent that started it.
        shadowOf(search).receiveResult(otpIntent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        waitUntil(() -> user(7).getAsJsonArray("children").contains(new com.google.gson.JsonPrimitive(5)));
        waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(ParentHomeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** The parent sees the active child's batches, at a phone's size and without the no-batch words, and the child's homework read-only. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void childsBatchesAndHomeworkReadOnly() {
        // The qualifier on this test gives a 360 by 640 dp screen, and the tab-name extra opens
        // the home straight on the Batches tab.
        ParentHomeActivity home = home("SCREEN_BATCHES");
        see(home, "Class 10 Maths");
        assertTrue(texts(home).toString(), texts(home).contains("JEE Physics"));
        assertFalse(texts(home).contains("Your ward is not added to any batch"));
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("ASSIGNMENT_STATUS");
        model.setParamOne("1");
        model.setParamTwo("1");
        model.setParamThree("0");
        // The router picks the homework activity from the deeplink's screen and its three string
        // parameters, so it is held only as an Activity.
        Activity homework = start(DeeplinkRouter.INSTANCE.buildIntent(home, model, null));
        see(homework, "Quadratic equations worksheet");
        // The submit bar must be GONE and not merely invisible, so a parent has nothing to tap.
        assertEquals(View.GONE, homework.findViewById(R.id.ll_btn_submit).getVisibility());
        assertTrue(texts(homework).contains("Not submitted"));
    }

    private ParentHomeActivity home(String tab) {
        // Passing null as the tab still adds the extra key, holding a null value.
        signIn("9876500007");
        return start(new Intent(RuntimeEnvironment.getApplication(), ParentHomeActivity.class).putExtra("PARAM_TAB_NAME", tab));
    }

    private static List<String> tabs(Activity home) {
        // Titles are read in menu order so they compare against the server's order; an empty menu
        // yields an empty list.
        Menu menu = ((BottomNavigationView) home.findViewById(R.id.bottom_view)).getMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) out.add(menu.getItem(i).getTitle().toString());
        return out;
    }
}
