/*
 * Most callbacks are empty defaults, so the presenter calls them all without checking the mode.
 * getCountryCode and getDateString derive their values from getBaseActivity through DateUtils and
 * give null when there is no activity.
 */
package co.valmera.app.ui.tutor.batchdetails.students.addstudent.addfromcontacts;

import java.util.ArrayList;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.DateUtils;

/**
 * Screen that adds people picked from the phone's contacts (or typed in by hand): students or
 * faculty of a batch, faculty of a course, enquiry/payment caretakers or a student's parent.
 * Only the callbacks of the mode a screen offers need overriding.
 */
public interface AddFromContactsView extends MvpView {

    BaseActivity getBaseActivity();

    /** Code of the batch the contacts go to; null outside batch mode. */
    String getBatchCode();

    default String getCountryCode() {
        // The presenter sends this as countryExt; null leaves the field out.
        return getBaseActivity() == null ? null : DateUtils.getCountryCode(getBaseActivity());
    }

    default String getDateString() {
        return getBaseActivity() == null ? null : DateUtils.getDateString(getBaseActivity());
    }

    default void onEnquiryCaretakersAdded() {
    }

    default void onPaymentCaretakersAdded() {
    }

    default void onStudentsAddedToBatch() {
    }

    default void onFacultyAddedToCourse() {
    }

    default void onParentAdded() {
    }

    /** Final result of an add: the students the server returned (may be empty). */
    default void onContactsAdded(ArrayList<StudentBaseModel> list) {
        // By default it forwards to onStudentsAdded, so a screen that overrides only
        // onStudentsAdded still gets the final list.
        onStudentsAdded(list);
    }

    default void logAddEvent() {
    }

    default void onStudentsAdded(ArrayList<StudentBaseModel> list) {
    }

    default void onAddStarted() {
    }

    /**
     * Called before onApiError reports the failure.
     */
    default void onAddFailed() {
    }

    default void onAddCancelled() {
    }

    /**
     * Called when the selection is null or empty, and only while the view is attached.
     */
    default void onNoContactsSelected() {
    }
}
