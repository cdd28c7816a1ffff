/*
 * Told when an enquiry edit has been saved, receiving the enquiry that was sent.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.MvpView;

public interface EditEnquiryView extends MvpView {

    void onEnquirySaved(Enquiry enquiry);
}
