package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import co.valmera.app.ui.tutor.couponManagement.couponCourseDetails.CouponCourseDetails;
import co.valmera.app.ui.tutor.couponManagement.coupondetails.CouponDetails;
import co.valmera.app.ui.tutor.couponManagement.couponHistory.CouponHistory;
import co.valmera.app.ui.tutor.couponManagement.couponStudentSelection.CouponStudentSelection;
import co.valmera.app.ui.tutor.couponManagement.couponUsageDetails.CouponUsageDetails;
import co.valmera.app.ui.tutor.couponManagement.createCoupon.CreateCoupon;
import co.valmera.se.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CouponTest extends AppTest {

    /** The coupon list shows the tutor's coupons with code and status; a search narrows it. */
    @Test
    public void couponListShowsCoupons() {
        signIn("9876500001");
        Activity a = open("COUPON_LIST");
        waitUntil(() -> texts(a).stream().anyMatch(t -> t.startsWith("YOUR COUPON CODES (")));
        a.findViewById(R.id.layout_search).performClick();
        ((SearchView) a.findViewById(R.id.search_view)).setQuery("JEE", false);
        waitUntil(() -> texts(a).contains("YOUR COUPON CODES (1)"));
        assertTrue(texts(a).toString(), texts(a).contains("JEE early bird"));
        assertTrue(texts(a).contains("EXPIRED"));
        assertTrue(texts(a).contains("JEE500"));
    }

    /** A flat, lifetime discount moves on to choosing the coupon code. */
    @Test
    public void discountStepOpensCodeStep() {
        signIn("9876500001");
        Activity code = discountStep("200");
        assertEquals(CreateCoupon.class, code.getClass());
    }

    /** A code already in use is refused; a free code is accepted. */
    @Test
    public void codeStepChecksAvailability() {
        signIn("9876500001");
        Activity a = discountStep("200");
        ((EditText) a.findViewById(R.id.couponCode)).setText("WELCOME10");
        waitUntil(() -> texts(a).contains("Coupon Code not available"));
        ((EditText) a.findViewById(R.id.couponCode)).setText("SPRING25");
        waitUntil(() -> a.findViewById(R.id.greenTick).getVisibility() == View.VISIBLE);
        assertFalse(texts(a).contains("Coupon Code not available"));
    }

    /** The coupon type's info icon explains public and private coupons in a sheet. */
    @Test
    public void couponTypeInfoExplained() {
        signIn("9876500001");
        Activity a = discountStep("200");
        a.findViewById(R.id.ivCouponType).performClick();
        settle();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Coupon Type") != null);
    }

    /** A public coupon for all courses is saved and its details open. */
    @Test
    public void publicCouponForAllCoursesSaved() {
        signIn("9876500001");
        Activity a = discountStep("250");
        ((EditText) a.findViewById(R.id.couponName)).setText("Summer sale");
        ((EditText) a.findViewById(R.id.couponCode)).setText("SUMMER250");
        ((EditText) a.findViewById(R.id.editCodeMaximum)).setText("100");
        ((EditText) a.findViewById(R.id.editStudentMaximum)).setText("1");
        a.findViewById(R.id.publicCoupon).performClick();
        a.findViewById(R.id.assignAll).performClick();
        settle();
        a.findViewById(R.id.button).performClick();
        Activity courses = next(a);
        assertEquals(CouponCourseDetails.class, courses.getClass());
        courses.findViewById(R.id.button).performClick();
        waitUntil(() -> coupon("SUMMER250") != null);
        JsonObject c = coupon("SUMMER250");
        assertEquals("FLAT", c.get("discountType").getAsString());
        assertEquals(250, c.get("amount").getAsInt());
        assertTrue(c.get("isApplicableToAllCourses").getAsBoolean());
        waitUntil(() -> shadowOf(courses).peekNextStartedActivity() != null);
        assertEquals(CouponDetails.class.getName(), shadowOf(courses).getNextStartedActivity().getComponent().getClassName());
    }

    /** A private coupon for a picked course and a picked student is saved with them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")  // a phone's size: the course list lays out its second row, the picked course
    public void privateCouponForPickedCourseAndStudent() {
        signIn("9876500001");
        Activity a = discountStep("300");
        ((EditText) a.findViewById(R.id.couponName)).setText("Maths scholars");
        ((EditText) a.findViewById(R.id.couponCode)).setText("MATHS300");
        ((EditText) a.findViewById(R.id.editCodeMaximum)).setText("10");
        ((EditText) a.findViewById(R.id.editStudentMaximum)).setText("1");
        a.findViewById(R.id.privateCoupon).performClick();
        a.findViewById(R.id.assignSpecific).performClick();
        settle();
        a.findViewById(R.id.button).performClick();
        Activity courses = next(a);
        waitUntil(() -> find(courses.getWindow().getDecorView(), "Class 10 Maths Video Course") != null);
        View row = find(courses.getWindow().getDecorView(), "Class 10 Maths Video Course");
        while (row.findViewById(R.id.course_selection_checkbox) == null) row = (View) row.getParent();
        row.findViewById(R.id.course_selection_checkbox).performClick();
        courses.findViewById(R.id.button).performClick();
        Activity students = next(courses);
        assertEquals(CouponStudentSelection.class, students.getClass());
        waitUntil(() -> find(students.getWindow().getDecorView(), "Priya Nair") != null);
        row = find(students.getWindow().getDecorView(), "Priya Nair");
        while (row.findViewById(R.id.chkSelected) == null) row = (View) row.getParent();
        row.findViewById(R.id.chkSelected).performClick();
        students.findViewById(R.id.button).performClick();
        waitUntil(() -> coupon("MATHS300") != null);
        assertEquals("[2]", coupon("MATHS300").get("courseIds").toString());
        assertEquals("[4]", coupon("MATHS300").get("studentIds").toString());
    }

    /** Tapping anywhere on a listed coupon, its name included, opens that coupon's details for editing. */
    @Test
    public void couponRowOpensDetails() {
        signIn("9876500001");
        Activity a = open("COUPON_LIST");
        waitUntil(() -> texts(a).contains("Welcome offer"));
        click(a, "Welcome offer");
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("WELCOME10", details.getStringExtra("PARAM_COUPON_CODE"));
    }

    /** The owner opens the active WELCOME10 from the coupon list; its overview shows its settings; it can't be deleted; making it inactive is stored. */
    @Test
    public void couponDetailsDeactivate() {
        signIn("9876500001");
        Activity list = open("COUPON_LIST");
        list.findViewById(R.id.layout_search).performClick();
        ((SearchView) list.findViewById(R.id.search_view)).setQuery("WELCOME", false);
        waitUntil(() -> texts(list).contains("YOUR COUPON CODES (1)") && texts(list).contains("Welcome offer"));
        View row = find(list.getWindow().getDecorView(), "Welcome offer");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.couponlistitem).performClick();
        Activity a = next(list);
        assertEquals(CouponDetails.class, a.getClass());
        waitUntil(() -> texts(a).contains("Welcome offer"));
        assertTrue(texts(a).toString(), texts(a).contains("Usage limit"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_makeInactive).getVisibility());
        a.findViewById(R.id.deleteLayout).performClick();
        settle();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Cannot delete coupon") != null);
        click(a, "OKAY");
        a.findViewById(R.id.ll_makeInactive).performClick();
        settle();
        click(a, "Make INACTIVE");
        waitUntil(() -> !coupon("WELCOME10").get("isActive").getAsBoolean());
        waitUntil(() -> "Coupon code made inactive successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The owner edits the minimum order (details opened as the listing opens an own coupon): the sheet starts at the amount, the new one is stored. */
    @Test
    public void couponMinimumOrderEdited() {
        signIn("9876500001");
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), CouponDetails.class)
                .putExtra("PARAM_COUPON_CODE", "WELCOME10").putExtra("PARAM_IS_EDITABLE", true));
        waitUntil(() -> texts(a).contains("Minimum order value"));
        a.findViewById(R.id.ll_minimumOrderValue).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText value = sheet.findViewById(R.id.value);
        assertEquals("1000", value.getText().toString());
        value.setText("1500");
        sheet.findViewById(R.id.tvSave).performClick();
        waitUntil(() -> coupon("WELCOME10").get("minCartValue").getAsInt() == 1500);
    }

    /** A coupon's redemptions and history. */
    @Test
    public void couponRedemptionsAndHistory() {
        signIn("9876500001");
        Activity usage = start(new Intent(RuntimeEnvironment.getApplication(), CouponUsageDetails.class).putExtra("PARAM_COUPON_CODE", "JEE500"));
        waitUntil(() -> texts(usage).contains("Arjun Mehta"));
        assertTrue(texts(usage).toString(), texts(usage).stream().anyMatch(t -> t.contains("3999") || t.contains("3,999")));
        Activity history = start(new Intent(RuntimeEnvironment.getApplication(), CouponHistory.class).putExtra("PARAM_COUPON_CODE", "WELCOME10"));
        waitUntil(() -> texts(history).contains("Coupon created by Anita Rao"));
    }

    /** From a private coupon's details, its eligible courses and its students. */
    @Test
    public void couponSelectedCoursesAndStudents() throws Exception {
        signIn("9876500001");
        Activity details = open("COUPON_OVERVIEW", "", "JEE500");
        waitUntil(() -> texts(details).contains("JEE early bird"));
        details.findViewById(R.id.ll_assignedcourses).performClick();
        Activity courses = nextDrawnBeforeAnswer(details);
        waitUntil(() -> texts(courses).contains("Chemistry Crash Course"));
        assertTrue(texts(courses).contains("ELIGIBLE COURSES: (1)"));
        details.findViewById(R.id.tv_total_students).performClick();
        Activity students = nextDrawnBeforeAnswer(details);
        waitUntil(() -> texts(students).containsAll(List.of("STUDENT LIST (2)", "Rahul Verma")));
    }

    /** Editing a private coupon's course list (its eligible courses' "Edit") marks a course costing less than the minimum order after its discount. */
    @Test
    public void courseListEditMarksCourseBelowMinimumOrder() throws Exception {
        signIn("9876500001");
        coupon("JEE500").addProperty("minCartValue", 4500);  // the Chemistry course: 4999, 3999 after its discount
        try {
            Activity details = start(new Intent(RuntimeEnvironment.getApplication(), CouponDetails.class)
                    .putExtra("PARAM_COUPON_CODE", "JEE500").putExtra("PARAM_IS_EDITABLE", true));
            waitUntil(() -> texts(details).contains("JEE early bird"));
            details.findViewById(R.id.ll_assignedcourses).performClick();
            Activity courses = nextDrawnBeforeAnswer(details);
            waitUntil(() -> texts(courses).contains("Chemistry Crash Course"));
            shadowOf(courses).clickMenuItem(R.id.option_1);
            Activity edit = next(courses);
            see(edit, "* Not applicable on this course");
        } finally {
            coupon("JEE500").addProperty("minCartValue", 3000);
        }
    }

    /**
     * The next screen, its first frame drawn before the stand-in answers the screen's first load, as on a device, where
     * the load crosses the network and the window is shown first (the frame builds the toolbar menu that the answer's
     * handler looks up). Robolectric runs queued work between create, start and resume, before the window is shown,
     * and the stand-in on this machine answers at once: its answer would come first. It answers once this lets go.
     */
    @SuppressWarnings("unchecked")
    private static Activity nextDrawnBeforeAnswer(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        synchronized (backend) {
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    /** Editing a private coupon's students (as its student list's "Edit" opens it): ticking a student and saving adds them. */
    @Test
    public void couponStudentsEdited() {
        signIn("9876500001");
        Activity select = start(new Intent(RuntimeEnvironment.getApplication(), CouponStudentSelection.class)
                .putExtra("PARAM_COUPON_COURSE_EDIT", true).putExtra("PARAM_COUPON_CODE", "JEE500"));
        waitUntil(() -> texts(select).stream().anyMatch(t -> t.contains("Mehta") || t.contains("Singh") || t.contains("Iyer")));
        String name = texts(select).stream().filter(t -> t.equals("Arjun Mehta") || t.equals("Kabir Singh") || t.equals("Sneha Iyer")).findFirst().get();
        View row = find(select.getWindow().getDecorView(), name);
        while (row.findViewById(R.id.chkSelected) == null) row = (View) row.getParent();
        row.findViewById(R.id.chkSelected).performClick();
        select.findViewById(R.id.button).performClick();
        int id = backend.collection("users").stream().filter(u -> name.equals(u.get("name").getAsString())).findFirst().get().get("id").getAsInt();
        waitUntil(() -> coupon("JEE500").get("studentIds").toString().equals("[3,4," + id + "]"));
        waitUntil(() -> "Coupon students updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The listing's help opens the coupon help page in the web view. */
    @Test
    public void couponHelpOpensWebView() {
        signIn("9876500001");
        Activity a = open("COUPON_LIST");
        shadowOf(a).clickMenuItem(R.id.option_1);
        Intent help = shadowOf(a).getNextStartedActivity();
        assertEquals("http://couponhelp.example/", help.getStringExtra("PARAM_URL"));
    }

    /** Fills the discount step (flat amount, lifetime) and opens the code step. */
    private static Activity discountStep(String amount) {
        Activity a = open("COUPON_CREATE");
        a.findViewById(R.id.flatDiscount).performClick();
        ((EditText) a.findViewById(R.id.discountAmount)).setText(amount);
        a.findViewById(R.id.tv_checkbox).performClick();
        settle();
        a.findViewById(R.id.button).performClick();
        settle();
        return next(a);
    }

    private static JsonObject coupon(String code) {
        return backend.collection("coupons").stream().filter(c -> code.equals(c.get("code").getAsString())).findFirst().orElse(null);
    }

    private static Activity open(String screen, String... params) {
        return start(deeplink(screen, params));
    }
}
