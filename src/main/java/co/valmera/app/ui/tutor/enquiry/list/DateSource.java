package co.valmera.app.ui.tutor.enquiry.list;

import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.data.model.enquiry.EnquiryListModel;
import co.valmera.app.ui.base.MvpView;

/** View of the enquiry list (EnquiriesActivity). */
public interface DateSource extends MvpView {

    /** One page of enquiries (the screen appends it). */
    void showEnquiries(EnquiryListModel enquiryListModel);

    /** Tutors whose enquiries the user may see ("view as"): the user and the owners they care-take for. */
    void showTutors(GetTutorsModel getTutorsModel);
}
