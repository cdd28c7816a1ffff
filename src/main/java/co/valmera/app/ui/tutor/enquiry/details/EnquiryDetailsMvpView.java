/*
 * Callbacks through which the enquiry details presenter reports results to its screen: the
 * follow-up list, a changed status, an added or updated follow-up, a deletion, the batches on
 * offer and the outcome of enrolling the enquiry's person as a student.
 */
package co.valmera.app.ui.tutor.enquiry.details;

import android.content.Context;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.data.model.enquiry.EnquiryListActivityModel;
import co.valmera.app.data.model.enquiry.EnquiryStatus;
import co.valmera.app.ui.base.MvpView;

/** The enquiry details screen (EnquiryDetailsActivity). */
public interface EnquiryDetailsMvpView extends MvpView {

    Context getContext();

    /** The enquiry's follow-up activities (calls, demo classes, counselling). */
    void showEnquiryActivities(EnquiryListActivityModel activities);

    void onEnquiryStatusUpdated(EnquiryStatus status);

    /** A follow-up was added or its status changed. */
    void onActivityAdded();

    void onEnquiryDeleted();

    void finishScreen();

    /** Batches the enquiry's person can be added to as a student. */
    void showBatches(ArrayList<BatchBaseModel> batches);

    /**
     * Shown when the phone number given for enrolling the enquiry's person as a student is not
     * accepted as a mobile number.
     */
    void showInvalidMobileError();

    void onStudentAdded();
}
