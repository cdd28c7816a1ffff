package co.valmera.app.ui.tutor.enquiry.create;

import java.util.ArrayList;

import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.base.Selectable;

/** Add-enquiry and assign-lead screens. */
public interface EnquiryCreateView extends MvpView {

    /** The staff an enquiry can be assigned to (NameId items). */
    void onLeadsLoaded(ArrayList<? extends Selectable> leads);

    /** Saved / assigned: close with RESULT_OK. */
    void finishWithResult();
}
