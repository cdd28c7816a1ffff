/*
 * Robolectric tests for the tutor home. Each test signs in, runs `LoginLandingActivity` to obtain
 * the intent it sends for the home, starts that, and waits for the server's tabs. The tests then
 * drive bottom navigation, the drawer, toolbar icons and the add button. A launch is usually
 * checked by draining the shadow activity's queue of started intents instead of running the
 * target. A form is started only when the flow must finish and its result is read from the backend
 * collections. The tall-screen qualifier lets RecyclerViews lay out every row, so text lookups
 * reach items below the usual fold. The tests read `HomeActivity` fields such as
 * `bottomNavigationView`, `viewPager` and `fab_home` directly.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity;
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity;
import co.valmera.app.ui.tutor.grow.PostersActivity;
import co.valmera.app.ui.tutor.home.HomeActivity;
import co.valmera.app.ui.tutor.home.timetable.create.CreateEventActivity;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** C: the owner tutor's home. A tall screen, so whole lists are laid out. */
@Config(qualifiers = "w411dp-h2000dp")
public class TutorHomeTest extends AppTest {

    /** The server's tabs, drawer options and toolbar icon; the icon and a drawer option open their screens. */
    @Test
    public void serverTabsDrawerAndToolbarNavigate() {
        HomeActivity home = home();
        Menu menu = home.bottomNavigationView.getMenu();
        // Both the count and the order of the tabs come from the server and are checked exactly.
        assertEquals(5, menu.size());
        String[] names = {"Home", "Batches", "Timetable", "Chats", "Reports"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], menu.getItem(i).getTitle().toString());
        // `false` opens the drawer without animation, so its views are in place at once.
        home.drawer_layout.openDrawer(GravityCompat.START, false);
        settle();
        List<String> texts = texts(home.ll_common_drawer);
        assertTrue(texts.toString(), texts.containsAll(List.of("Anita Rao", "My profile", "Fee management", "Enquiries", "Help & support")));

        // The toolbar icons are added after the home has loaded, so the test waits for the first
        // one.
        waitUntil(() -> home.dynamicIcon.getChildCount() > 0);
        home.dynamicIcon.getChildAt(0).findViewById(R.id.toolbarImage).performClick();
        // `opened` drains every queued launch and gives the class of the last one that is not the
        // category picker.
        assertEquals(PostersActivity.class, opened(home));
        click(home.ll_common_drawer, "Enquiries");
        assertEquals(EnquiriesActivity.class, opened(home));
    }

    /** The home tab shows the pinned card and the server's cards; a card opens its screen. */
    @Test
    public void homeFeedCardsOpenTheirScreens() {
        HomeActivity home = home();
        waitUntil(() -> texts(home.viewPager).contains("Follow up with new leads"));
        // This card is checked without a wait, so it must be present once the awaited card has
        // appeared.
        assertTrue(texts(home.viewPager).contains("Invite your students"));
        click(home.viewPager, "Follow up with new leads");
        assertEquals(EnquiriesActivity.class, opened(home));
    }

    /** The batches tab lists the active batches (not the archived one); a row opens that batch. */
    @Test
    public void batchesTabListsBatchesAndOpensOne() {
        HomeActivity home = home();
        // `selectTab` takes the tab's screen name, not its position, so the tab order does not
        // matter.
        selectTab(home, "SCREEN_BATCHES");
        waitUntil(() -> texts(home.viewPager).contains("JEE Physics"));
        List<String> texts = texts(home.viewPager);
        assertTrue(texts.toString(), texts.containsAll(List.of("Class 10 Maths", "Chemistry Crash Course")));
        // The archived batch stays out of this tab.
        assertFalse(texts.contains("Class 9 Science 2023"));
        click(home.viewPager, "JEE Physics");
        // Only the intent is checked; the batch screen is never started.
        Intent batch = openedIntent(home);
        assertEquals(BatchDetailsActivity.class.getName(), batch.getComponent().getClassName());
        // The batch is passed by its code, not by its id.
        assertEquals("jeephy", batch.getStringExtra("PARAM_BATCH_CODE"));
    }

    /** The batches tab's add button opens batch creation; the new batch is stored and opened. */
    @Test
    public void addButtonCreatesABatch() {
        HomeActivity home = home();
        selectTab(home, "SCREEN_BATCHES");
        // What the add button opens depends on the selected tab: batch creation here, and event
        // creation on the timetable.
        home.fab_home.performClick();
        Intent create = openedIntent(home);
        assertEquals(CreateBatchActivity.class.getName(), create.getComponent().getClassName());
        Activity form = start(create);
        ((TextView) form.findViewById(R.id.et_batch_name)).setText("Class 11 Physics");
        // the code made from the name is checked with the server first
        waitUntil(() -> form.findViewById(R.id.iv_tick).getVisibility() == View.VISIBLE
                && form.findViewById(R.id.rl_progress_bar).getVisibility() != View.VISIBLE);
        // The code is read only after the server check has passed. It is lowercased because the
        // intent extra it is compared with is expected in lower case.
        String code = ((TextView) form.findViewById(R.id.et_batch_code)).getText().toString().toLowerCase();
        form.findViewById(R.id.b_done).performClick();
        // The stored batch is awaited first, then the form finishing, so the launch it records is
        // in place.
        waitUntil(() -> backend.collection("batches").stream().anyMatch(b -> "Class 11 Physics".equals(b.get("name").getAsString())));
        waitUntil(() -> form.isFinishing());
        // This reads the form's own queue directly, so the category-picker filter of
        // `openedIntent` does not apply.
        Intent opened = shadowOf(form).getNextStartedActivity();
        assertEquals(BatchDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(code, opened.getStringExtra("PARAM_BATCH_CODE"));
    }

    /** The search icon opens the archived batches. */
    @Test
    public void searchIconShowsArchivedBatches() {
        HomeActivity home = home();
        home.iv_search_home.performClick();
        // The launched intent is actually started here, because its list is what is checked.
        Activity all = start(openedIntent(home));
        assertEquals(AllBatchesActivity.class, all.getClass());
        waitUntil(() -> texts(all).contains("Class 9 Science 2023"));
        // An active batch must not appear in this list.
        assertFalse(texts(all).contains("Class 10 Maths"));
    }

    /** The timetable shows today's event; deleting it removes it on the server. */
    @Test
    public void timetableShowsTodaysEventAndDeletesIt() {
        HomeActivity home = home();
        selectTab(home, "SCREEN_TIMETABLE");
        waitUntil(() -> texts(home.viewPager).contains("Parent-teacher meeting"));
        // The event name is a text deep inside the row, and `rowOf` climbs from it to the row
        // itself.
        View row = rowOf(find(home.viewPager, "Parent-teacher meeting"));
        assertEquals("EVENT", ((TextView) row.findViewById(R.id.tv_event_type)).getText().toString());
        row.findViewById(R.id.iv_options).performClick();
        settle();
        // The options menu opens a first dialog and Delete Event opens a confirmation. Each click
        // takes the latest dialog, after `settle`.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete Event");
        settle();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // The seeded event with id 1 is the one shown for today.
        waitUntil(() -> backend.collection("events").stream().noneMatch(e -> e.get("id").getAsInt() == 1));
        waitUntil(() -> "Event delete success".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The timetable's add button opens event creation; the saved event is stored. */
    @Test
    public void timetableAddButtonCreatesAnEvent() {
        HomeActivity home = home();
        selectTab(home, "SCREEN_TIMETABLE");
        home.fab_home.performClick();
        Intent create = openedIntent(home);
        assertEquals(CreateEventActivity.class.getName(), create.getComponent().getClassName());
        Activity form = start(create);
        ((TextView) form.findViewById(R.id.et_event_name)).setText("Science fair");
        form.findViewById(R.id.btn_save_event).performClick();
        // The event is saved with only a name set, so the form's other fields must allow their
        // defaults.
        waitUntil(() -> backend.collection("events").stream().anyMatch(e -> "Science fair".equals(e.get("name").getAsString())));
        waitUntil(form::isFinishing);
    }

    /** The timetable's filter opens a sheet of classes (mine or all), events and tests; Apply closes it. */
    @Test
    public void timetableFilterSheetOpensAndApplies() {
        HomeActivity home = home();
        selectTab(home, "SCREEN_TIMETABLE");
        click(home.viewPager, "Filter");
        // The sheet is taken as the most recent dialog, so no other dialog may open after the
        // Filter click.
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).containsAll(List.of("Classes", "My classes", "All classes", "Events", "Tests")));
        click(sheet.getWindow().getDecorView(), "Apply");
        assertFalse(sheet.isShowing());
    }

    /** The reports tab shows the tutor's figures; the SMS tile opens the recharge. */
    @Test
    public void reportsTabShowsDashboard() {
        HomeActivity home = home();
        selectTab(home, "SCREEN_REPORTS");
        waitUntil(() -> texts(home.viewPager).contains("Students on App (75%)"));
        assertTrue(texts(home.viewPager).containsAll(List.of("480 Left", "20 Left")));
        // The SMS tile is looked up on the whole activity, not only inside the pager.
        home.findViewById(R.id.layout_sms).performClick();
        assertEquals(SmsRechargeActivity.class, opened(home));
    }

    /** A premium tutor's drawer shows the renewal date instead of the upgrade row; share offers the app link. */
    @Test
    public void drawerShowsProStatusAndShares() {
        HomeActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_tutor_pro_info).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rl_purchase_premium).getVisibility());
        // Only a non-empty date is required, not a particular one.
        assertFalse(((TextView) home.findViewById(R.id.tv_renew_date)).getText().toString().isEmpty());
        home.findViewById(R.id.rl_share_on_fb).performClick();
        Intent share = openedIntent(home);
        // A chooser intent has no component. `openedIntent` keeps intents without one, so it is
        // returned here.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the app's package name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(home.getPackageName()));
    }

    /** A tutor who is not premium (the faculty Vikram) gets the tutor home: tabs, and a drawer with the upgrade row instead of a renewal date; his expiry is past. */
    @Test
    public void nonPremiumTutorHomeOpens() {
        HomeActivity home = home("9876500002");
        assertEquals(5, home.bottomNavigationView.getMenu().size());
        assertEquals(View.GONE, home.findViewById(R.id.ll_tutor_pro_info).getVisibility());
        // The expiry is compared in milliseconds against the current time.
        assertTrue(app().getDataManager().getPremiumExpiry() < System.currentTimeMillis());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_purchase_premium).getVisibility());
        home.findViewById(R.id.rl_purchase_premium).performClick();
        settle();
        // The upgrade screen opens as a fragment on the home, not as a new activity.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(UpgradeProTutorFragment.TAG));
    }

    /** A tutor whose tabs include the store and the profile (Vikram) reaches both: the store lists the courses, the profile tab shows his profile. */
    @Test
    public void storeAndProfileTabsOpen() {
        HomeActivity home = home("9876500002");
        selectTab(home, "SCREEN_STORE");
        // `tabTexts` is polled because both tabs fill in from the server after they are selected.
        waitUntil(() -> tabTexts(home).containsAll(List.of("All courses", "Class 10 Maths Video Course")));
        selectTab(home, "SCREEN_PROFILE");
        waitUntil(() -> tabTexts(home).containsAll(List.of("Vikram Shah", "Basic details")));
    }

    private static HomeActivity home() {
        // The default account is the premium owner tutor.
        return home("9876500001");
    }

    /** Signs the tutor (Anita unless named) in and opens the home as the login landing does for a signed-in user. */
    private static HomeActivity home(String mobile) {
        signIn(mobile);
        start(new Intent(RuntimeEnvironment.getApplication(), LoginLandingActivity.class));
        // `started` gives the landing's launch of this class. It is null when the landing went
        // elsewhere, and the next line fails with that message.
        Intent i = started(HomeActivity.class);
        assertNotNull("the landing did not open the tutor home", i);
        HomeActivity home = start(i);
        // A non-null `getTabs` means the server's tabs have arrived, and every test needs them.
        waitUntil(() -> home.getTabs() != null);
        // Launches from loading the home are cleared. That way `opened` and `openedIntent` see
        // only launches caused by the test's own clicks.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    private static void selectTab(HomeActivity home, String screen) {
        // The bottom menu's item ids are the tabs' `ScreenTab` values, so a screen name maps to
        // its item.
        home.bottomNavigationView.setSelectedItemId(AppConstants.ScreenTab.getInstance(screen).getValue());
        settle();
    }

    /** The screen the home opened last (the fresh-start category picker aside). */
    private static Intent openedIntent(Activity from) {
        settle();
        Intent found = null, i;
        // The whole queue is drained, and the last launch that is not the category picker is kept.
        // That picker can be launched on a fresh start.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() == null || !i.getComponent().getClassName().equals(CategoryActivity.class.getName())) found = i;
        }
        // The test fails if only the picker, or nothing at all, was launched.
        assertNotNull("nothing opened", found);
        return found;
    }

    private static Class<?> opened(Activity from) {
        try {
            return Class.forName(openedIntent(from).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that does not resolve fails the test as an assertion error, not a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** The list row holding the view. */
    private static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The loop stops at the list's direct child. A view outside any RecyclerView walks to the
        // top of the hierarchy, and the cast then fails.
        return v;
    }
}
