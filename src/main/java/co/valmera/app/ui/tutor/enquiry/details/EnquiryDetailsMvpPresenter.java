/*
 * Declares the actions of the enquiry details screen. It loads an enquiry's follow-up activities,
 * changes the enquiry's status, adds follow-ups or marks them done, and deletes the enquiry. It
 * can also enrol the enquiry's person as a student in chosen batches, and it offers date and time
 * helpers for the screen's pickers. Every enquiry action carries caretakerTutorId, so one
 * presenter serves both the user's own enquiries and those handled for another tutor. The view
 * type V declares a callback for each outcome.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import java.util.ArrayList;
import java.util.Calendar;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.enquiry.EnquiryActivity;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.MvpPresenter;

/** caretakerTutorId: the tutor whose enquiry it is when the user acts for them, else -1. */
public interface EnquiryDetailsMvpPresenter<V extends EnquiryDetailsMvpView> extends MvpPresenter<V> {

    void loadEnquiryActivities(int enquiryId, int caretakerTutorId);

    void updateEnquiryStatus(int enquiryId, EnquiryStatus status, int caretakerTutorId);

    /** Marks a follow-up done / missed. */
    void updateActivity(int enquiryId, int activityId, String activityStatus, int caretakerTutorId);

    void deleteEnquiry(int enquiryId, int caretakerTutorId);

    void addActivity(int enquiryId, EnquiryActivity enquiryActivity, int caretakerTutorId);

    /** The day of calendar at hourOfDay:minute is before now. */
    boolean isBeforeNow(Calendar calendar, int hourOfDay, int minute);

    /** A date in format, shown as "dd MMM yyyy". */
    String formatDate(String date, String format);

    /** A time in format, shown as "hh:mm a". */
    String formatTime(String time, String format);

    /** The calendar in the server's date format (valmera_date_format). */
    String formatDisplayDate(Calendar calendar);

    /** Loads the batches a student can be added to. */
    void loadBatches();

    /** Adds the enquiry's person as a student of the batches. */
    void addStudent(String name, String phoneNo, ArrayList<BatchBaseModel> activeBatches, int enquiryId);

    /** The logged-in tutor's id (-1 for others). */
    int resolveTutorId();
}
