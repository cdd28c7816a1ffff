package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter;
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity;
import co.valmera.app.ui.tutor.batchdetails.announcements.sendservice.SendNewNoticeService;
import co.valmera.app.ui.tutor.batchdetails.announcements.view.AnnouncementPreviewActivity;
import co.valmera.app.ui.tutor.batchdetails.homework.createupdate.HomeworkCreateUpdateFragment;
import co.valmera.app.ui.tutor.batchdetails.homework.selectStudent.SelectHomeworkStudentActivity;
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity;
import co.valmera.se.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class BatchDetailsTest extends AppTest {

    /** The owner tutor opens math10 as the batch list does (PARAM_BATCH_CODE). */
    private static BatchDetailsActivity openMath10() {
        return open("math10");
    }

    /** The owner tutor opens the batch with this code as the batch list does. */
    private static BatchDetailsActivity open(String code) {
        signIn("9876500001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchDetailsActivity.class);
        intent.putExtra("PARAM_BATCH_CODE", code);
        return start(intent);
    }

    /** The seeded weekly class on this day's weekday (the seed has one each day: math10's on weekdays, jeephy's at the weekend). */
    private static JsonObject classOn(Calendar day) {
        int weekday = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;  // the timings' day: 0 = Sunday
        return backend.collection("timings").stream().filter(t -> t.get("day").getAsInt() == weekday).findFirst().get();
    }

    /** The batch of a seeded class on the server. */
    private static JsonObject batchOf(JsonObject timing) {
        return backend.collection("batches").stream().filter(b -> b.get("id").getAsInt() == timing.get("batchId").getAsInt()).findFirst().get();
    }

    private static JsonObject batch(String code) {
        return backend.collection("batches").stream().filter(b -> code.equals(b.get("code").getAsString())).findFirst().get();
    }

    /** Taps the tab with this title and returns its page. */
    private static Fragment tab(android.app.Activity a, String title) {
        ViewPager pager = a.findViewById(R.id.view_pager_batch_details);
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        pager.setCurrentItem(adapter.getPositionForTitle(title));
        settle();
        return adapter.getItem(pager.getCurrentItem());
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    /** On the homework form's recipients row, picks the batch's students but the one named; the form gets the choice back. */
    private static void pickStudentsBut(AppCompatActivity host, View form, String left) {
        tap(form.findViewById(R.id.tv_selected));
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("the recipients row opened nothing", SelectHomeworkStudentActivity.class.getName(), asked == null ? null : asked.intent.getComponent().getClassName());
        Activity students = start(asked.intent);
        row(students.getWindow().getDecorView(), left).performClick();
        students.findViewById(R.id.btnDone).performClick();
        shadowOf(host).receiveResult(asked.intent, shadowOf(students).getResultCode(), shadowOf(students).getResultIntent());
        settle();
    }

    private static JsonObject homework(String topic) {
        return backend.collection("homeworks").stream().filter(h -> topic.equals(h.get("topic").getAsString())).findFirst().orElse(null);
    }

    /** After a page scrolls Android tells the window's scroll listeners on its next frame; Robolectric draws none, so this tells them. */
    private static void scrolled(View page) throws Exception {
        java.lang.reflect.Method dispatch = android.view.ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(page.getViewTreeObserver());
        settle();
    }

    /** Ticks the option in the pick list the screen opened, and hands the pick back as "Done" does. */
    private static void pick(Activity from, String option) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent request = shadowOf(from).peekNextStartedActivity();
        Activity picker = next(from);
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.frame_layout)).getChildAt(0);
        android.widget.ListView list = (android.widget.ListView) content.getChildAt(content.getChildCount() - 1);  // under its optional header
        for (int k = 0; k < list.getCount(); k++) if (option.equals(String.valueOf(list.getItemAtPosition(k)))) list.setItemChecked(k, true);
        shadowOf(picker).clickMenuItem(2);
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** The ids of math10's current students on the server. */
    private static List<Integer> current() {
        return current(batch("math10"));
    }

    /** The ids of the batch's current students on the server. */
    private static List<Integer> current(JsonObject batch) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement l : batch.getAsJsonArray("students"))
            if ("current".equals(l.getAsJsonObject().get("status").getAsString())) ids.add(l.getAsJsonObject().get("studentId").getAsInt());
        return ids;
    }

    /** The overview shows the batch, its subject, code, timings, students, faculty and join requests. */
    @Test
    public void overviewShowsTheBatch() {
        BatchDetailsActivity a = openMath10();
        int n = current().size();
        List<String> t = texts(a);
        assertTrue(t.toString(), t.containsAll(List.of("Class 10 Maths", "Owner", "Mathematics", "math10", "Mon,04:00 PM - 05:00 PM",
                "Students (" + n + ")", "Vikram Shah", "1 new join requests", "Edit batch details", "Add student", "Add faculty")));
        assertTrue(t.toString(), !t.contains("Announcement empty") && !t.contains("Recent announcement"));
        a.findViewById(R.id.iv_share_whatsapp).performClick();
        Intent share = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("Join my batch Class 10 Maths on Valmera Academy with the code math10", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The owner archives the batch from its settings, shown its open tests and homework first; the server stores it archived. */
    @Test
    public void archiveFromSettings() {
        BatchDetailsActivity a = openMath10();
        a.findViewById(R.id.iv_toolbar_settings).performClick();
        BatchSettingsActivity s = next(a);
        s.findViewById(R.id.ll_archive_batch).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_bottom) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) sheet.findViewById(R.id.tv_online_test)).getText().toString());
        assertEquals("1", ((TextView) sheet.findViewById(R.id.tv_assignments)).getText().toString());
        sheet.findViewById(R.id.btn_bottom).performClick();
        waitUntil(() -> batch("math10").get("isArchive").getAsInt() == 1);
        batch("math10").addProperty("isArchive", 0);
    }

    /** The students tab lists the batch's students; removing one (row menu, confirm) takes them off the batch on the server. */
    @Test
    public void studentsListAndRemove() {
        BatchDetailsActivity a = openMath10();
        Fragment students = tab(a, "Students");
        waitUntil(() -> allTexts(students.getView()).containsAll(List.of("Rahul Verma", "Priya Nair", "Arjun Mehta")));
        row(students.getView(), "Arjun Mehta").findViewById(R.id.iv_dots).performClick();
        settle();
        click(ShadowDialog.getLatestDialog(), R.id.tv_option_1);
        click(ShadowDialog.getLatestDialog(), R.id.tv_done);
        waitUntil(() -> !current().contains(5));
    }

    /** The overview's join requests open the batch's requests, listing the student who asked to join. */
    @Test
    public void joinRequestsListed() {
        BatchDetailsActivity a = openMath10();
        a.findViewById(R.id.tv_join_requests).performClick();
        settle();
        android.app.Activity requests = next(a);
        waitUntil(() -> allTexts(requests.getWindow().getDecorView()).contains("Kabir Singh"));
    }

    /** "Edit batch details" keeps the stored category, course and subjects; the subject picker asks for the batch's subjects; a rename is saved with them. */
    @Test
    public void editBatchKeepsCourseAndSubjects() {
        // Robolectric's spinner calls its listener inside setSelection; a device calls it once, at the first layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        BatchDetailsActivity a = openMath10();
        a.findViewById(R.id.ctwib_edit_batch_details).performClick();
        settle();
        android.app.Activity edit = next(a);
        assertTrue(texts(edit).toString(), texts(edit).containsAll(List.of("School", "Class 10", "Mathematics")));
        edit.findViewById(R.id.ll_select_subject).performClick();
        waitUntil(() -> org.robolectric.Shadows.shadowOf(edit).peekNextStartedActivity() != null);
        android.app.Activity picker = next(edit);
        assertTrue(texts(picker).toString(), texts(picker).containsAll(List.of("Select the subjects you teach in this batch", "Mathematics")));
        ((TextView) edit.findViewById(R.id.et_batch_name)).setText("Class 10 Maths A");
        edit.findViewById(R.id.b_done).performClick();
        waitUntil(() -> "Class 10 Maths A".equals(batch("math10").get("name").getAsString()));
        assertEquals("Mathematics", batch("math10").getAsJsonArray("subjects").get(0).getAsJsonObject().get("name").getAsString());
        batch("math10").addProperty("name", "Class 10 Maths");
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The overview's timings link opens the weekly timings, showing the day's classes. */
    @Test
    public void timingsShown() {
        Calendar today = Calendar.getInstance();
        JsonObject t = classOn(today);
        BatchDetailsActivity a = open(batchOf(t).get("code").getAsString());
        a.findViewById(R.id.tv_view_all).performClick();
        settle();
        android.app.Activity timings = next(a);
        com.google.android.material.tabs.TabLayout days = timings.findViewById(R.id.tab_layout);
        java.time.format.DateTimeFormatter clock = java.time.format.DateTimeFormatter.ofPattern("hh:mm a", java.util.Locale.US);
        String hours = java.time.LocalTime.parse(t.get("start").getAsString()).format(clock) + " - " + java.time.LocalTime.parse(t.get("end").getAsString()).format(clock);
        waitUntil(() -> texts(timings).containsAll(List.of(t.get("subjectName").getAsString(), hours, user(t.get("facultyId").getAsInt()).get("name").getAsString())));
        assertEquals(new java.text.SimpleDateFormat("EEE", java.util.Locale.US).format(today.getTime()), days.getTabAt(days.getSelectedTabPosition()).getText().toString());
    }

    /** The overview's "add student" opens the add screen (batch link, current students); a student added by hand joins the batch on the server. */
    @Test
    public void addStudentManually() {
        BatchDetailsActivity a = openMath10();
        a.findViewById(R.id.tv_add_student).performClick();
        settle();
        android.app.Activity add = next(a);
        assertTrue(texts(add).toString(), texts(add).containsAll(List.of("joinbatch.example/math10", "Rahul Verma")));
        add.findViewById(R.id.layout_add_manually).performClick();
        settle();
        android.app.Activity manual = next(add);
        ((TextView) manual.findViewById(R.id.et_student_name)).setText("Meera Kapoor");
        ((TextView) manual.findViewById(R.id.et_student_mobile)).setText("9812300011");
        manual.findViewById(R.id.button_add).performClick();
        waitUntil(() -> backend.collection("users").stream().anyMatch(u -> "Meera Kapoor".equals(u.get("name").getAsString()) && current().contains(u.get("id").getAsInt())));
    }

    /** The owner adds a faculty by hand from the overview ("Add faculty", "Add Manually"); the tutor joins the batch's faculty on the server. */
    @Test
    public void addFacultyManually() {
        BatchDetailsActivity a = openMath10();
        com.google.gson.JsonArray faculty = batch("math10").getAsJsonArray("facultyIds").deepCopy();
        try {
            a.findViewById(R.id.tv_add_faculty).performClick();
            settle();
            click(a, "Add Manually");
            android.app.Activity add = next(a);
            ((TextView) add.findViewById(R.id.et_cowner_name)).setText("Kiran Desai");
            ((TextView) add.findViewById(R.id.et_cowner_mobile)).setText("9812300021");
            add.findViewById(R.id.btn_cowner_action).performClick();
            waitUntil(() -> add.isFinishing() && backend.collection("users").stream().anyMatch(u -> "Kiran Desai".equals(u.get("name").getAsString())
                    && batch("math10").getAsJsonArray("facultyIds").contains(u.get("id"))));
        } finally {
            batch("math10").add("facultyIds", faculty);  // the other tests read the seeded faculty
        }
    }

    /** A class of the day in the attendance tab opens the attendance sheet; marking it stores the day's attendance for the class. */
    @Test
    public void markAttendance() {
        Calendar day = Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        JsonObject t = classOn(day);
        JsonObject batch = batchOf(t);
        android.app.Activity sheet = attendanceSheet(t, batch);
        List<String> students = current(batch).stream().map(id -> user(id).get("name").getAsString()).collect(java.util.stream.Collectors.toList());
        assertTrue(texts(sheet).containsAll(students));
        saveAttendance(sheet);
        waitUntil(() -> backend.collection("attendance").stream().filter(x -> today.equals(x.get("date").getAsString()) && x.get("batchId").getAsInt() == batch.get("id").getAsInt()
                && x.get("classId").getAsInt() == t.get("classId").getAsInt() && x.get("isPresent").getAsInt() == 1).count() >= students.size());
    }

    /** Each radio on the sheet sets the state it stands for: "present" keeps a present student present and brings an absent one back. */
    @Test
    public void attendanceRadiosSetTheirState() {
        Calendar day = Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime());
        JsonObject t = classOn(day);
        JsonObject batch = batchOf(t);
        List<Integer> ids = current(batch);
        String first = user(ids.get(0)).get("name").getAsString(), second = user(ids.get(1)).get("name").getAsString();
        android.app.Activity sheet = attendanceSheet(t, batch);
        tap(row(sheet.findViewById(R.id.rv_attendance), second).findViewById(R.id.radio_button_absent));
        saveAttendance(sheet);
        waitUntil(() -> present(today, t, ids.get(1)) == 0);
        sheet = attendanceSheet(t, batch);
        tap(row(sheet.findViewById(R.id.rv_attendance), first).findViewById(R.id.radio_button_present));
        tap(row(sheet.findViewById(R.id.rv_attendance), second).findViewById(R.id.radio_button_present));
        saveAttendance(sheet);
        waitUntil(() -> present(today, t, ids.get(1)) == 1);
        assertEquals(1, present(today, t, ids.get(0)));
    }

    /** Opens the batch of the class, and from its attendance tab that class's attendance sheet. */
    private static android.app.Activity attendanceSheet(JsonObject t, JsonObject batch) {
        BatchDetailsActivity a = open(batch.get("code").getAsString());
        tab(a, "Attendance");
        for (View v : a.getWindow().getDecorView().getTouchables())
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(t.get("subjectName").getAsString() + "  " + t.get("start").getAsString())) v.performClick();
        settle();
        android.app.Activity sheet = next(a);
        waitUntil(() -> ((androidx.recyclerview.widget.RecyclerView) sheet.findViewById(R.id.rv_attendance)).getAdapter().getItemCount() > 0);
        return sheet;
    }

    private static void saveAttendance(android.app.Activity sheet) {
        sheet.findViewById(R.id.button_attendance).performClick();
        settle();
        click(ShadowDialog.getLatestDialog(), R.id.btn_bottom_sheet_save);
    }

    /** The stored isPresent of the student for the class on that day, or -1 when none is stored. */
    private static int present(String date, JsonObject t, int student) {
        return backend.collection("attendance").stream().filter(x -> date.equals(x.get("date").getAsString()) && x.get("classId").getAsInt() == t.get("classId").getAsInt()
                && x.get("studentId").getAsInt() == student).mapToInt(x -> x.get("isPresent").getAsInt()).findFirst().orElse(-1);
    }

    /** A link to the batch's attendance (its tab TutorAttendanceFragment, as DeeplinkRouter passes it on) opens the batch on that tab. */
    @Test
    public void linkOpensAttendanceTab() {
        signIn("9876500001");
        Activity a = start(deeplink("SCREEN_BATCH_DETAILS", "math10", "TutorAttendanceFragment"));
        ViewPager pager = a.findViewById(R.id.view_pager_batch_details);
        waitUntil(() -> pager.getAdapter() != null && pager.getCurrentItem() > 0);  // the link's tab is set once the tabs are in
        assertEquals("Attendance", String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())));
    }

    /** The announcements tab lists the batch's announcements. */
    @Test
    public void announcementsListed() {
        BatchDetailsActivity a = openMath10();
        Fragment notices = tab(a, "Announcements");
        waitUntil(() -> allTexts(notices.getView()).contains("Unit test on quadratic equations next Monday. Revise exercise 4.3."));
    }

    /** Opens math10's announcement that shows the text, as a tap on its row on the Announcements tab does. */
    private static AnnouncementPreviewActivity openAnnouncement(String text) {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BatchDetailsActivity a = openMath10();
        Fragment notices = tab(a, "Announcements");
        waitUntil(() -> allTexts(notices.getView()).contains(text));
        row(notices.getView(), text).performClick();
        settle();
        return next(a);
    }

    /** Tapping an announcement opens it; deleting it (menu, confirm) removes it from the batch on the server. */
    @Test
    public void announcementDelete() {
        AnnouncementPreviewActivity p = openAnnouncement("No classes on Friday due to the school annual day.");
        assertTrue(texts(p).contains("No classes on Friday due to the school annual day."));
        org.robolectric.Shadows.shadowOf(p).clickMenuItem(R.id.option_delete);
        settle();
        androidx.fragment.app.DialogFragment d = (androidx.fragment.app.DialogFragment) p.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        d.getDialog().findViewById(R.id.tv_confirm_positive).performClick();
        waitUntil(() -> backend.collection("announcements").stream().noneMatch(n -> n.get("id").getAsInt() == 2 && n.get("batchIds").toString().contains("1")));
    }

    /** "Edit batch details" moves the batch to another category, course and subject; the server keeps all three. */
    @Test
    public void editBatchMovesCourse() {
        // Robolectric's spinner calls its listener inside setSelection; a device calls it once, at the first layout.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        BatchDetailsActivity a = openMath10();
        JsonObject seeded = batch("math10").deepCopy();
        a.findViewById(R.id.ctwib_edit_batch_details).performClick();
        settle();
        Activity edit = next(a);
        ((android.widget.Spinner) edit.findViewById(R.id.spinner_categories)).setSelection(2);  // Competitive
        settle();
        edit.findViewById(R.id.ll_select_course).performClick();
        pick(edit, "JEE");
        edit.findViewById(R.id.ll_select_subject).performClick();
        pick(edit, "Physics");
        edit.findViewById(R.id.b_done).performClick();
        waitUntil(() -> batch("math10").get("courseId").getAsInt() == 3);
        assertEquals("Competitive", batch("math10").get("categoryName").getAsString());
        seeded.entrySet().forEach(e -> batch("math10").add(e.getKey(), e.getValue()));  // the other tests read the seeded batch
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** "Edit" on an announcement opens it in the compose screen; sending the new text stores it on the server. */
    @Test
    public void announcementEdit() {
        JsonObject notice = backend.collection("announcements").stream().filter(n -> n.get("id").getAsInt() == 2).findFirst().get();
        JsonObject seeded = notice.deepCopy();
        AnnouncementPreviewActivity p = openAnnouncement("No classes on Friday due to the school annual day.");
        org.robolectric.Shadows.shadowOf(p).clickMenuItem(R.id.option_edit);
        android.app.Activity edit = next(p);
        ((android.widget.EditText) edit.findViewById(R.id.et_message)).setText("No classes on Friday or Saturday.");
        org.robolectric.Shadows.shadowOf(edit).clickMenuItem(R.id.action_send);
        assertTrue(runStartedService(SendNewNoticeService.class));
        waitUntil(() -> backend.collection("announcements").stream().anyMatch(n -> n.get("id").getAsInt() == 2 && "No classes on Friday or Saturday.".equals(n.get("description").getAsString())));
        seeded.entrySet().forEach(e -> notice.add(e.getKey(), e.getValue()));  // announcementDelete, run after, reads the seeded announcement
    }

    /** The assignments tab lists the batch's homework with its submission count, and keeps it as the page scrolls. */
    @Test
    public void assignmentsListed() throws Exception {
        BatchDetailsActivity a = openMath10();
        Fragment homework = tab(a, "Assignments");
        waitUntil(() -> allTexts(homework.getView()).contains("Quadratic equations worksheet")
                && allTexts(homework.getView()).stream().anyMatch(t -> t.matches("1/\\d+ submitted")));
        scrolled(homework.getView());
        assertTrue(allTexts(homework.getView()).contains("Quadratic equations worksheet"));
    }

    /** A student's overview offers to join the batch's scheduled live class; only its tutor may edit it. */
    @Test
    public void studentOverviewJoinsLiveClass() {
        signIn("9876500003");
        android.app.Activity a = start(new Intent(RuntimeEnvironment.getApplication(), StudentBatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", "math10"));
        waitUntil(() -> texts(a).contains("Doubt clearing: Polynomials"));
        assertTrue(texts(a).toString(), texts(a).contains("Join") && !texts(a).contains("Edit"));
    }

    /** A student's assignments tab (the same page) shows each homework with the student's own status, and keeps it as the page scrolls. */
    @Test
    public void studentAssignmentsListed() throws Exception {
        signIn("9876500003");
        android.app.Activity a = start(new Intent(RuntimeEnvironment.getApplication(), StudentBatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", "math10"));
        Fragment homework = tab(a, "Assignments");
        waitUntil(() -> allTexts(homework.getView()).containsAll(List.of("Quadratic equations worksheet", "Pending", "Trigonometry practice set", "Approved")));
        scrolled(homework.getView());
        assertTrue(allTexts(homework.getView()).contains("Pending"));
    }

    /** A student's batch screen in the server's tab order, recreated (the phone turned), pages the fragments Android restored, not new copies beside them. */
    @Test
    public void studentTabsReusedAfterRecreation() {
        JsonObject math10 = batch("math10");
        JsonElement seeded = math10.get("tabs");
        math10.add("tabs", com.google.gson.JsonParser.parseString("[{\"id\":103,\"tabId\":3,\"label\":\"Announcements\",\"isActive\":1,\"order\":1},"
                + "{\"id\":104,\"tabId\":4,\"label\":\"Tests\",\"isActive\":1,\"order\":2}]"));
        try {
            signIn("9876500003");
            org.robolectric.android.controller.ActivityController<StudentBatchDetailsActivity> c = org.robolectric.Robolectric.buildActivity(StudentBatchDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), StudentBatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", "math10")).setup();
            ViewPager first = c.get().findViewById(R.id.view_pager_batch_details);
            waitUntil(() -> first.getAdapter() != null && first.getAdapter().getCount() == 3 && ((TabPagerAdapter) first.getAdapter()).getItem(2).isAdded());
            c.recreate();
            ViewPager pager = c.get().findViewById(R.id.view_pager_batch_details);
            waitUntil(() -> pager.getAdapter() != null);
            settle();
            TabPagerAdapter tabs = (TabPagerAdapter) pager.getAdapter();
            for (int i = 0; i < tabs.getCount(); i++) assertTrue(tabs.getPageTitle(i) + " page is a new copy", tabs.getItem(i).isAdded());
        } finally {
            if (seeded == null) math10.remove("tabs");
            else math10.add("tabs", seeded);
        }
    }

    /**
     * "add homework" on jeephy's assignments tab: the recipients row picks the students, the deadline row the day
     * and time, and a document is attached; saving uploads it and creates the homework for the chosen students.
     */
    @Test
    public void createHomework() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("9876500001");
        BatchDetailsActivity a = start(new Intent(RuntimeEnvironment.getApplication(), BatchDetailsActivity.class).putExtra("PARAM_BATCH_CODE", "jeephy"));
        tab(a, "Assignments");
        a.findViewById(R.id.button_add_homework_header).performClick();
        AppCompatActivity create = next(a);
        View form = create.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG).requireView();
        ((EditText) form.findViewById(R.id.et_topic)).setText("Projectile motion problems");
        pickStudentsBut(create, form, "Priya Nair");
        assertEquals("1 Students", ((TextView) form.findViewById(R.id.tv_selected)).getText().toString());
        tap(form.findViewById(R.id.tv_submission_date_time));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        tap(form.findViewById(R.id.ll_attach));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_doc).performClick();
        settle();
        File doc = new File(create.getCacheDir(), "projectiles.pdf");
        Files.write(doc.toPath(), new byte[4096]);
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra("SELECTED_DOCS", new ArrayList<>(List.of(Uri.fromFile(doc)))));
        settle();
        form.findViewById(R.id.b_done).performClick();
        waitUntil(() -> homework("Projectile motion problems") != null);
        JsonObject hw = homework("Projectile motion problems");
        assertEquals(2, hw.get("batchId").getAsInt());
        assertEquals("[4]", hw.get("unselectedStudents").toString());
        assertEquals("projectiles.pdf", hw.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
    }

    /** A homework's Edit opens the form filled in; new recipients picked on its row are saved. */
    @Test
    public void editHomework() {
        BatchDetailsActivity a = openMath10();
        Fragment homework = tab(a, "Assignments");
        waitUntil(() -> allTexts(homework.getView()).contains("Trigonometry practice set"));
        row(homework.getView(), "Trigonometry practice set").performClick();
        settle();
        Activity details = next(a);
        shadowOf(details).clickMenuItem(R.id.option_edit);
        settle();
        AppCompatActivity edit = next(details);
        waitUntil(() -> edit.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG) != null);
        View form = edit.getSupportFragmentManager().findFragmentByTag(HomeworkCreateUpdateFragment.TAG).requireView();
        assertEquals("Trigonometry practice set", ((EditText) form.findViewById(R.id.et_topic)).getText().toString());
        pickStudentsBut(edit, form, "Sneha Iyer");
        form.findViewById(R.id.b_done).performClick();
        waitUntil(() -> "[6]".equals(homework("Trigonometry practice set").get("unselectedStudents").toString()));
    }

    /** Tapping a homework opens each student's submission status; approving a submitted answer stores it. */
    @Test
    public void homeworkSubmissions() {
        BatchDetailsActivity a = openMath10();
        Fragment homework = tab(a, "Assignments");
        waitUntil(() -> allTexts(homework.getView()).contains("Quadratic equations worksheet"));
        row(homework.getView(), "Quadratic equations worksheet").performClick();
        settle();
        android.app.Activity details = next(a);
        waitUntil(() -> allTexts(details.getWindow().getDecorView()).contains("Priya Nair"));
        List<String> r = allTexts(details.getWindow().getDecorView());
        assertEquals("Submitted", r.get(r.indexOf("Priya Nair") + 2));
        assertEquals("Pending", r.get(r.indexOf("Rahul Verma") + 2));
        row(details.getWindow().getDecorView(), "Priya Nair").findViewById(R.id.rl_student_card).performClick();
        settle();
        android.app.Activity review = next(details);
        review.findViewById(R.id.tv_approved).performClick();
        review.findViewById(R.id.btn_save_status).performClick();
        waitUntil(() -> backend.collection("submissions").stream().anyMatch(x -> x.get("id").getAsInt() == 1 && "approved".equals(x.get("status").getAsString())));
    }

    /** The videos tab lists the batch's videos and folders. */
    @Test
    public void videosListed() {
        BatchDetailsActivity a = openMath10();
        Fragment videos = tab(a, "Videos");
        waitUntil(() -> allTexts(videos.getView()).containsAll(List.of("Quadratic equations explained", "00:14:32")));
    }

    /** The study material tab lists the batch's folders; "Add folder", "Add New Folder" creates a folder in the batch on the server. */
    @Test
    public void studyMaterialAddFolder() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BatchDetailsActivity a = openMath10();
        Fragment material = tab(a, "Study material");
        waitUntil(() -> allTexts(material.getView()).contains("Class notes"));
        click(material.getView(), "Add");
        click(a, "Add New Folder");
        android.app.Activity folder = next(a);
        ((TextView) folder.findViewById(R.id.et_folder_name)).setText("Revision sheets");
        folder.findViewById(R.id.btn_save_folder).performClick();
        waitUntil(() -> backend.collection("folders").stream().anyMatch(f -> "Revision sheets".equals(f.get("name").getAsString())
                && f.has("batchId") && f.get("batchId").getAsInt() == 1));
    }

    /** The study material tab lists the batch's folder, without the empty state's words, and keeps it as the page scrolls. */
    @Test
    public void studyMaterialListed() throws Exception {
        BatchDetailsActivity a = openMath10();
        Fragment material = tab(a, "Study material");
        waitUntil(() -> allTexts(material.getView()).contains("Class notes"));
        assertTrue(!texts(a).contains("You have not uploaded any content yet"));
        scrolled(material.getView());
        assertTrue(allTexts(material.getView()).contains("Class notes"));
    }

    /** The tests tab lists the batch's tests as ongoing, upcoming and past. */
    @Test
    public void testsListed() {
        BatchDetailsActivity a = openMath10();
        Fragment tests = tab(a, "Tests");
        waitUntil(() -> allTexts(tests.getView()).containsAll(List.of("Ongoing", "Quadratic equations drill", "Upcoming", "Weekly quiz: Polynomials", "Past", "Unit test 1: Algebra")));
        List<String> r = allTexts(tests.getView());
        assertTrue(r.indexOf("Ongoing") < r.indexOf("Quadratic equations drill") && r.indexOf("Past") < r.indexOf("Unit test 1: Algebra"));
    }

    /** The toolbar settings icon opens the batch settings (owner, co-owners); switching a co-owner permission off stores it. */
    @Test
    public void settingsPermission() {
        BatchDetailsActivity a = openMath10();
        a.findViewById(R.id.iv_toolbar_settings).performClick();
        BatchSettingsActivity s = next(a);
        assertTrue(texts(s).containsAll(List.of("Anita Rao", "Vikram Shah")));
        row(s.getWindow().getDecorView(), "Mark attendance").findViewById(R.id.switch_batch_tab).performClick();
        waitUntil(() -> batch("math10").getAsJsonObject("coowner").get("attendancePermission").getAsInt() == 0);
    }
}
