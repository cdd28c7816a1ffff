package co.valmera.app.ui.tutor.enquiry.create;

import com.google.gson.JsonObject;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.MvpPresenter;

public interface EnquiryCreatePresenter<V extends EnquiryCreateView> extends MvpPresenter<V> {

    /** The tutor whose enquiries are being handled (the "view as" choice of the list). */
    int getUserTypeId();

    /** The logged-in tutor. */
    int getDefaultUserTypeId();

    /** Creates the enquiry; tutorId -1 means for the logged-in tutor. */
    void saveEnquiry(Enquiry enquiry, int tutorId);

    /** Loads the staff enquiries can be assigned to. */
    void fetchLeads();

    /** Assigns the enquiries described by body (selection + filters + "assignedTo"). */
    void updateLead(JsonObject body);
}
