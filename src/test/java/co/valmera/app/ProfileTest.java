/*
 * Robolectric tests drive the profile screens against the test backend: viewing a profile, editing
 * its sections, adding, editing and deleting parents, and reading one student's attendance. Each
 * test signs in by mobile number, starts an activity from an intent or a USER_PROFILE deep link,
 * and acts on its views and menu items. It then waits with waitUntil or settle, because loading
 * and saving finish later. Results are checked in the backend's users and attendance collections,
 * not only on screen. editSneha is package-visible and is also used by SessionTest.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.studentprofile.StudentParentModel;
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity;
import co.valmera.app.ui.tutor.editstudentparent.EditStudentParentActivity;
import co.valmera.app.ui.tutor.studentDetails.studentattendance.StudentAttendanceActivity;
import co.valmera.se.R;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Inherits signIn, start, deeplink, see, row, texts, settle, waitUntil and the shared backend from
 * AppTest.
 */
public class ProfileTest extends AppTest {

    /** A tutor opens a student's profile (name, tabs) and starts a chat with the student from it. */
    @Test
    public void tutorViewsStudentProfileAndChats() {
        signIn("9876500001");
        // The tutor opens user 3, the student Rahul Verma, through the profile deep link.
        UserProfileActivity profile = start(profileIntent("3"));
        see(profile, "Rahul Verma");
        // The tab label is matched ignoring case, so the check holds whether the tab shows
        // Assignments or ASSIGNMENTS.
        assertTrue(texts(profile).stream().anyMatch(t -> t.equalsIgnoreCase("Assignments")));
        shadowOf(profile).clickMenuItem(R.id.item_start_conversation);
        // settle lets the menu action start the chat before the recorded intent is read.
        settle();
        // getNextStartedActivity takes the intent off Robolectric's queue; if nothing was started
        // it returns null and the next line fails on getComponent.
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** A profile the user may not see shows the server's refusal. */
    @Test
    public void hiddenProfileShowsServerMessage() {
        signIn("9876500003");
        // The student 9876500003 asks for user 5, whose profile the backend withholds from this
        // user.
        UserProfileActivity profile = start(profileIntent("5"));
        see(profile, "You can't see this profile");
        // The refusal must replace the data, so the withheld user's name may appear nowhere on the
        // screen.
        assertTrue(!texts(profile).contains("Arjun Mehta"));
    }

    /** The student edits a section of the own profile; the server keeps the new value. */
    @Test
    public void studentEditsProfileSection() {
        signIn("9876500003");
        // User 3 is the signed-in student's own profile, so its sections show edit controls.
        UserProfileActivity profile = start(profileIntent("3"));
        see(profile, "Basic details");
        // row finds the list row that holds the given text; its editLayout opens that section's
        // editor.
        android.view.View school = row(profile.findViewById(R.id.rv_profile_tab), "School");
        school.findViewById(R.id.editLayout).performClick();
        settle();
        Intent editIntent = shadowOf(profile).getNextStartedActivity();
        // Robolectric only records started intents, so the editor is launched by hand to act on
        // it.
        Activity edit = start(editIntent);
        RecyclerView fields = edit.findViewById(R.id.recyclerView);
        ((EditText) row(fields, "School").findViewById(R.id.value)).setText("Delhi Public School");
        // option_1 is the editor's save item; the editor finishes only after the save has gone
        // through.
        shadowOf(edit).clickMenuItem(R.id.option_1);
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The value is read back from the backend's users collection, which proves the server kept
        // it.
        assertEquals("Delhi Public School", user("Rahul Verma").getAsJsonObject("profile").get("school").getAsString());
    }

    /** "Basic details" opens with the gender as a list of choices; the choice is saved on the server. */
    @Test
    public void studentPicksGender() {
        signIn("9876500003");
        UserProfileActivity profile = start(profileIntent("3"));
        see(profile, "Basic details");
        row(profile.findViewById(R.id.rv_profile_tab), "Basic details").findViewById(R.id.editLayout).performClick();
        settle();
        Activity edit = start(shadowOf(profile).getNextStartedActivity());
        RecyclerView fields = edit.findViewById(R.id.recyclerView);
        android.widget.Spinner gender = row(fields, "Gender").findViewById(R.id.spinner);
        // The spinner holds three gender choices, and position 1 is expected to be saved as
        // Female.
        assertEquals(3, gender.getCount());
        // The pick as a device reports it, with the spinner's view (Robolectric's setSelection hands the listener none).
        gender.getOnItemSelectedListener().onItemSelected(gender, gender.getSelectedView(), 1, 1);
        shadowOf(edit).clickMenuItem(R.id.option_1);
        waitUntil(edit::isFinishing);
        assertEquals("Female", user("Rahul Verma").getAsJsonObject("profile").get("gender").getAsString());
    }

    /** A tutor adds a parent to a student; the server then knows the parent of that student. */
    @Test
    public void tutorAddsParent() {
        signIn("9876500001");
        AddEditParentActivity add = start(new Intent(RuntimeEnvironment.getApplication(), AddEditParentActivity.class)
                .putExtra("EXTRA_STUDENT_ID", 5));
        ((EditText) add.findViewById(R.id.etName)).setText("Meera Mehta");
        ((EditText) add.findViewById(R.id.etNumber)).setText("98765");
        // The five-digit number fails the 10-digit check, so the screen stays open and shows the
        // message.
        add.findViewById(R.id.btnSave).performClick();
        see(add, "Mobile should be 10 digits!");
        ((EditText) add.findViewById(R.id.etNumber)).setText("9876500055");
        // With ten digits the save goes through and the screen finishes with RESULT_OK.
        add.findViewById(R.id.btnSave).performClick();
        waitUntil(add::isFinishing);
        JsonObject parent = user("Meera Mehta");
        // Type 2 is the parent type, as in the model built in tutorDeletesParent; students carry
        // type 1.
        assertEquals(2, parent.get("type").getAsInt());
        // children holds student ids as JSON numbers, so the check builds a JsonPrimitive of 5 to
        // compare by JSON equality.
        assertTrue(parent.getAsJsonArray("children").contains(new com.google.gson.JsonPrimitive(5)));
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** Opens the profile edit of Sneha, a Class 10 Maths student who has not signed up. */
    static EditStudentParentActivity editSneha() {
        // The model goes into the intent as param_profile; signedUp 0 marks Sneha as not signed up
        // and type 1 marks a student.
        StudentParentModel sneha = new StudentParentModel();
        sneha.setStudentId(6);
        sneha.setName("Sneha Iyer");
        sneha.setMobile("919876500006");
        sneha.setSignedUp(0);
        sneha.setType(1);
        return start(new Intent(RuntimeEnvironment.getApplication(), EditStudentParentActivity.class)
                .putExtra("param_profile", sneha).putExtra("param_is_student", true).putExtra("PARAM_BATCH_CODE", "math10"));
    }

    /** A tutor corrects the name and mobile of a student who has not signed up. */
    @Test
    public void tutorEditsUnsignedStudent() {
        signIn("9876500001");
        EditStudentParentActivity edit = editSneha();
        // The stored mobile carries the 91 prefix, and the editor shows only the ten-digit number:
        // 919876500006 becomes 9876500006.
        assertEquals("9876500006", ((EditText) edit.findViewById(R.id.et_mobile_no)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Sneha R Iyer");
        ((EditText) edit.findViewById(R.id.et_mobile_no)).setText("9876500066");
        shadowOf(edit).clickMenuItem(R.id.option_1);
        waitUntil(edit::isFinishing);
        // Finding the user under the new name also proves that the rename was saved.
        JsonObject u = user("Sneha R Iyer");
        assertEquals("9876500066", u.get("mobile").getAsString());
    }

    /** A tutor deletes a student's parent after confirming. */
    @Test
    public void tutorDeletesParent() {
        signIn("9876500001");
        StudentParentModel sunita = new StudentParentModel();
        sunita.setParentId(7);
        sunita.setStudentId(3);
        sunita.setName("Sunita Verma");
        sunita.setMobile("919876500007");
        sunita.setSignedUp(1);
        sunita.setType(2);
        // param_student_id 3 in place of param_is_student opens the parent editor for Sunita as
        // the parent of student 3.
        EditStudentParentActivity edit = start(new Intent(RuntimeEnvironment.getApplication(), EditStudentParentActivity.class)
                .putExtra("param_profile", sunita).putExtra("param_student_id", 3).putExtra("PARAM_BATCH_CODE", "math10"));
        edit.findViewById(R.id.ll_delete_parent).performClick();
        // settle lets the ConfirmDialog appear before confirm looks it up by tag.
        settle();
        confirm(edit);
        waitUntil(edit::isFinishing);
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("param_parent_delete", false));
        // Sunita's user record must still exist, because user throws when none is found; only
        // student 3 leaves her children.
        assertTrue(!user("Sunita Verma").getAsJsonArray("children").contains(new com.google.gson.JsonPrimitive(3)));
    }

    /** A tutor sees one student's attendance history in a batch. */
    @Test
    public void tutorSeesStudentAttendance() {
        signIn("9876500001");
        // Gson fills the parcelable model from JSON, so the test needs only the fields the screen
        // reads.
        StudentBaseModel rahul = new Gson().fromJson("{\"id\":3,\"studentId\":3,\"name\":\"Rahul Verma\"}", StudentBaseModel.class);
        Activity attendance = start(new Intent(RuntimeEnvironment.getApplication(), StudentAttendanceActivity.class)
                .putExtra("PARAM_BATCH_ID", 1).putExtra("PARAM_BATCH_CODE", "math10").putExtra("PARAM_STUDENT", rahul));
        // The screen loads its counts later; two of two classes attended is expected for this
        // student.
        waitUntil(() -> "2".equals(((android.widget.TextView) attendance.findViewById(R.id.tv_num_classes_attended)).getText().toString()));
        assertEquals("2", ((android.widget.TextView) attendance.findViewById(R.id.tv_num_total_classes)).getText().toString());
        // This month's latest class heads the history, by its date as "EEE, dd MMM yyyy".
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        // substring(0, 7) keeps the year and month of today's ISO date.
        String month = day.format(new java.util.Date()).substring(0, 7);
        // ISO date strings sort in date order, so the string maximum is the latest class; if no
        // class falls in this month, ifPresent skips the row check.
        backend.collection("attendance").stream().filter(x -> x.get("studentId").getAsInt() == 3 && x.get("batchId").getAsInt() == 1)
                .map(x -> x.get("date").getAsString()).filter(d -> d.startsWith(month)).max(String::compareTo)
                .map(d -> new java.text.SimpleDateFormat("EEE, dd MMM yyyy", java.util.Locale.ENGLISH).format(day.parse(d, new java.text.ParsePosition(0))))
                .ifPresent(latest -> row(attendance.findViewById(R.id.rv_attendance), latest));
    }

    /**
     * USER_PROFILE takes the user id as its only deep-link parameter.
     */
    private static Intent profileIntent(String userId) {
        return deeplink("USER_PROFILE", userId);
    }

    private static void confirm(FragmentActivity activity) {
        // The dialog must already be shown; if the tag is not found, the next line fails with a
        // NullPointerException.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        // settle after the click lets the delete request run before the caller waits.
        dialog.getView().findViewById(R.id.tv_confirm_positive).performClick();
        settle();
    }

    private static JsonObject user(String name) {
        // The first user with that name wins; with no match the AssertionError names the user that
        // is missing.
        return backend.collection("users").stream().filter(u -> name.equals(u.get("name").getAsString())).findFirst()
                .orElseThrow(() -> new AssertionError("no user " + name));
    }
}
