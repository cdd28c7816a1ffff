package co.valmera.app.ui.tutor.feemanagement;

import co.valmera.app.data.model.caretaker.GetTutorsModel;
import co.valmera.app.ui.base.MvpView;

/** The fee management home (PaymentsActivity). */
public interface PaymentsMvpView extends MvpView {

    /** Tutors whose fee records the user may handle ("view as"). */
    void showTutors(GetTutorsModel getTutorsModel);
}
