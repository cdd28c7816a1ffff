package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.ui.common.utils.CommonOnlinePayActivity;
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity;
import co.valmera.app.ui.common.videostore.batchdetail.faculties.StoreFacultiesActivity;
import co.valmera.app.ui.common.videostore.batchdetail.settings.OnlineBatchSettingsActivity;
import co.valmera.app.ui.common.videostore.coursedetail.CourseDetailActivity;
import co.valmera.app.ui.common.videostore.editCourse.EditCourseActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.RecommendCourseActivity;
import co.valmera.app.ui.common.videostore.recommendCourse.selectReceipt.RecommendReceiptActivity;
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity;
import co.valmera.app.ui.student.home.StudentHomeActivity;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StoreTest extends AppTest {

    /** The store listing deeplinks show the tab's courses; typing a search narrows the list. */
    @Test
    public void storeListingShowsTabCoursesAndSearches() {
        signIn("9876500003");
        Activity a = open("SCREEN_STORE_LISTING", "", "2", "Competitive");
        waitUntil(() -> texts(a).contains("Chemistry Crash Course"), 30_000);
        assertFalse(texts(a).contains("Class 10 Maths Video Course"));
        Activity byTab = open("COURSE_LIST", "1");
        waitUntil(() -> texts(byTab).contains("Class 10 Maths Video Course"), 30_000);
        assertFalse(texts(byTab).contains("Chemistry Crash Course"));
        ((EditText) a.findViewById(R.id.et_search)).setText("physics");
        waitUntil(() -> texts(a).contains("Courses(0)"), 30_000);
        assertFalse(texts(a).contains("Chemistry Crash Course"));
    }

    /** A store tab's categories list its subcategories; tapping one lists that subcategory's courses. */
    @Test
    public void subcategoryRowListsItsCourses() {
        signIn("9876500003");
        Activity a = open("SCREEN_CATEGORY_LISTING", "1");
        waitUntil(() -> texts(a).contains("Class 10"), 30_000);
        click(a, "Class 10");
        Activity listing = next(a);
        waitUntil(() -> texts(listing).contains("Class 10 Maths Video Course"), 30_000);
        assertFalse(texts(listing).contains("Chemistry Crash Course"));
    }

    /** The All-courses listing (tab 0) shows every course with the subcategories of all categories to pick from. */
    @Test
    public void allCoursesListing() {
        signIn("9876500003");
        Activity all = open("COURSE_LIST", "0");
        waitUntil(() -> texts(all).contains("Chemistry Crash Course") && texts(all).contains("Class 10 Maths Video Course"), 30_000);
        waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) all.findViewById(R.id.rvCategories)).getAdapter().getItemCount() == 4, 30_000);  // Class 9, Class 10, JEE, NEET
    }

    /** A student sees the price, "Buy now" opens the Razorpay checkout; the unpaid answer shows the server's message. */
    @Test
    public void buyCourseShowsUnpaidAnswer() {
        signIn("9876500003");
        Activity a = start(courseLink(1));
        waitUntil(() -> texts(a).contains("Buy now for \u20b93999/-"));
        a.findViewById(R.id.btn_purchase).performClick();
        Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CommonOnlinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(399900L, pay.getLongExtra("PARAM_AMOUNT", 0));
        shadowOf(a).receiveResult(pay, Activity.RESULT_OK, new Intent()
                .putExtra("PARAM_RAZORPAY_ID", "pay_test_1").putExtra("PARAM_AMOUNT", 399900L));
        waitUntil(() -> texts(a).stream().anyMatch(t -> t.contains("could not be verified")));
        assertEquals(1, backend.collection("purchases").size());
        assertTrue(!a.isFinishing());
    }

    /** A student who bought the course sees the paid summary instead of "Buy now"; no receipt yet is said so. */
    @Test
    public void buyerSeesPaidSummary() {
        signIn("9876500005");
        Activity a = start(courseLink(1));
        waitUntil(() -> texts(a).contains("\u20b9 3999/-"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_purchase).getVisibility());
        a.findViewById(R.id.ll_download_receipt).performClick();
        assertEquals("Receipt not generated yet!!", ShadowToast.getTextOfLatestToast());
    }

    /** A course deeplink opens the course with its content; locked items say so to a student who hasn't bought it. */
    @Test
    public void courseDeeplinkShowsContent() {
        signIn("9876500003");
        Activity a = open("COURSE_DETAILS", "1", "Chemistry Crash Course");
        assertEquals(OnlineBatchDetailActivity.class, a.getClass());
        waitUntil(() -> texts(a).contains("Organic chemistry"));
        assertTrue(texts(a).toString(), texts(a).contains("File | Buy to unlock"));
        assertTrue(texts(a).contains("60 days of JEE chemistry: concepts, solved problems and tests."));
    }

    /** The owner's course options mark a course as featured on the backend. */
    @Test
    public void ownerMarksCourseFeatured() {
        signIn("9876500001");
        OnlineBatchDetailActivity a = (OnlineBatchDetailActivity) open("COURSE_DETAILS", "2", "Class 10 Maths Video Course");
        waitUntil(() -> a.getMetaData() != null);
        shadowOf(a).clickMenuItem(901);
        settle();
        Dialog sheet = a.getOptionsSheet();
        TextView featured = sheet.findViewById(R.id.tv_course_option_featured);
        assertEquals(a.getString(R.string.label_course_mark_featured), featured.getText().toString());
        featured.performClick();
        waitUntil(() -> course(2).get("isFeatured").getAsInt() == 1);
    }

    /** The owner's edit form loads the course; a new name and price, with its category, are saved. */
    @Test
    public void ownerEditsCourse() {
        signIn("9876500001");
        JsonObject seeded = course(2).deepCopy();
        Activity a = start(EditCourseActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2));
        waitUntil(() -> texts(a).contains("School"));
        ((EditText) a.findViewById(R.id.et_course_name)).setText("Class 10 Maths Masterclass");
        ((EditText) a.findViewById(R.id.et_price)).setText("3499");
        ((EditText) a.findViewById(R.id.et_discount)).setText("500");
        a.findViewById(R.id.cb_global).performClick();
        a.findViewById(R.id.b_done).performClick();
        waitUntil(a::isFinishing);
        JsonObject k = course(2);
        assertEquals("Class 10 Maths Masterclass", k.get("name").getAsString());
        assertEquals(3499, k.get("price").getAsInt());
        assertEquals(500, k.get("discount").getAsInt());
        assertEquals("[1]", k.get("categoryIds").toString());
        seeded.entrySet().forEach(e -> k.add(e.getKey(), e.getValue()));  // the other tests read the seeded course
    }

    /** The owner turns a lifetime course into one valid for 9 years and limits each video to 3 views; both are stored. */
    @Test
    public void ownerEditsValidityAndViewLimit() {
        signIn("9876500001");
        JsonObject seeded = course(2).deepCopy();
        Activity a = start(EditCourseActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2));
        waitUntil(() -> ((android.widget.CompoundButton) a.findViewById(R.id.rb_lifetime)).isChecked());
        a.findViewById(R.id.rb_validity).performClick();
        ((EditText) a.findViewById(R.id.et_value)).setText("9");
        a.findViewById(R.id.sw_video_restriction).performClick();
        a.findViewById(R.id.cb_max_no_view).performClick();
        ((EditText) a.findViewById(R.id.et_no_of_views)).setText("3");
        a.findViewById(R.id.cb_global).performClick();  // a published course is offered for sharing; unshared, no minimum price or share is asked
        a.findViewById(R.id.b_done).performClick();
        waitUntil(() -> course(2).get("lifetime").getAsInt() == 0);
        assertEquals(9, course(2).get("expiryDateValue").getAsInt());
        assertEquals(3, course(2).get("expiryDateType").getAsInt());  // Year(s), the first of the spinner
        assertEquals(3, course(2).getAsJsonObject("videoRestrictions").get("videoMaxCount").getAsInt());
        course(2).keySet().retainAll(seeded.keySet());
        seeded.entrySet().forEach(e -> course(2).add(e.getKey(), e.getValue()));  // the other tests read the seeded course
    }

    /** The course faculty screen lists the course's faculty. */
    @Test
    public void facultiesListed() {
        signIn("9876500001");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), StoreFacultiesActivity.class).putExtra("param_course_id", 2));
        waitUntil(() -> texts(a).contains("Vikram Shah"));
        assertTrue(texts(a).toString(), texts(a).contains("1 faculty"));
    }

    /** Deleting an online batch, once confirmed, removes it on the backend and closes the settings. */
    @Test
    public void onlineBatchDeleted() {
        signIn("9876500001");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), OnlineBatchSettingsActivity.class).putExtra("PARAM_BATCH_CODE", "chemcc"));
        a.findViewById(R.id.ll_delete).performClick();
        settle();
        click(a, "Delete batch");
        waitUntil(a::isFinishing);
        assertEquals(70, shadowOf(a).getResultCode());
        assertTrue(backend.collection("batches").stream().noneMatch(b -> "chemcc".equals(b.get("code").getAsString())));
    }

    /** Recommending a course to a picked student notifies them; without recipients nothing is sent. */
    @Test
    public void recommendCourseNotifiesStudent() {
        signIn("9876500001");
        Activity a = start(RecommendCourseActivity.Companion.newIntent(RuntimeEnvironment.getApplication(), 2, "Class 10 Maths Video Course", "New course", "Try the free chapters"));
        int before = backend.collection("notifications").size();
        a.findViewById(R.id.b_done).performClick();
        settle();
        assertTrue(texts(a).contains("Please Select atleast one recipient"));
        a.findViewById(R.id.iv_add_recipient).performClick();
        Activity picker = next(a);
        waitUntil(() -> texts(picker).contains("Kabir Singh"));
        click(picker, "Kabir Singh");
        picker.findViewById(R.id.btn_done).performClick();
        shadowOf(a).receiveResult(new Intent(a, RecommendReceiptActivity.class), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        a.findViewById(R.id.b_done).performClick();
        waitUntil(a::isFinishing);
        List<JsonObject> n = backend.collection("notifications");
        assertEquals(before + 1, n.size());
        assertEquals("[8]", n.get(n.size() - 1).get("recipientIds").toString());
    }

    /** A buyer's test stats show the first and last attempt. */
    @Test
    public void testStatsShowAttempts() {
        signIn("9876500005");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), StoreTestStatsActivity.class).putExtra("PARAM_COURSE_ID", 1)
                .putExtra("PARAM_BATCH_TEST_ID", "cc-1").putExtra("PARAM_CONTENT_ID", 5).putExtra("PARAM_TEST_NAME", "Organic chemistry test").putExtra("PARAM_NO_OF_ATTEMPTS", 2));
        waitUntil(() -> texts(a).contains("Result"));
        assertTrue(texts(a).contains("You have 2 more attempts left."));
        assertTrue(texts(a).toString(), texts(a).stream().anyMatch(t -> t.contains("22")));
    }

    /** The champions deeplink lists the counselling videos. */
    @Test
    public void championsVideosListed() {
        signIn("9876500003");
        Activity a = open("SCREEN_CHAMPIONS");
        waitUntil(() -> texts(a).contains("How I prepared for JEE"));
        assertTrue(texts(a).contains("Learn from our champions"));
    }

    /** With a second home opened over the first (as a push opens one), a store tab picked on the first home still loads its courses. */
    @Test
    public void storeTabLoadsWithSecondHomeOpen() {
        signIn("9876500003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentHomeActivity.class).putExtra("PARAM_TAB_NAME", (String) null);
        StudentHomeActivity first = start(intent);
        waitUntil(() -> first.getTabs() != null);
        first.bottomNavigationView.setSelectedItemId(AppConstants.ScreenTab.getInstance("SCREEN_STORE").getValue());
        waitUntil(() -> tabTexts(first).contains("Competitive"), 30_000);
        StudentHomeActivity second = start(intent);
        waitUntil(() -> second.getTabs() != null);
        ViewPager store = first.pagerAdapter.getItem(first.viewPager.getCurrentItem()).getView().findViewById(R.id.viewPager);
        store.setCurrentItem(2);
        Fragment competitive = ((FragmentPagerAdapter) store.getAdapter()).getItem(2);
        waitUntil(() -> allTexts(competitive.getView()).contains("Chemistry Crash Course"), 30_000);
    }

    /** The app link a shared course opens with: /<x>/<y>/<courseId>. */
    private static Intent courseLink(int courseId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/s/course/" + courseId)).setClass(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
    }

    private static JsonObject course(int id) {
        return backend.collection("courses").stream().filter(k -> k.get("id").getAsInt() == id).findFirst().get();
    }

    private static Activity open(String screen, String... params) {
        return start(deeplink(screen, params));
    }
}
