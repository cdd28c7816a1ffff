/*
 * Declares saving an edited enquiry and the two tutor ids, the one being viewed as and the
 * logged-in one, whose comparison tells whether the enquiry is the user's own.
 */
package co.valmera.app.ui.tutor.enquiry.edit;

import co.valmera.app.data.model.enquiry.Enquiry;
import co.valmera.app.ui.base.MvpPresenter;

public interface EditEnquiryPresenter<V extends EditEnquiryView> extends MvpPresenter<V> {

    /**
     * The screen passes `getCurrentPage() == getLastPage() ? -1 : getCurrentPage()` as tutorId:
     * getCurrentPage is the tutor whose enquiries are handled ("view as"), getLastPage the
     * logged-in tutor, so -1 means the user's own enquiry.
     */
    void updateEnquiry(Enquiry enquiry, int tutorId);

    int getCurrentPage();

    int getLastPage();
}
