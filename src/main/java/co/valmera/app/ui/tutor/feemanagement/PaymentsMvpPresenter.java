package co.valmera.app.ui.tutor.feemanagement;

import co.valmera.app.ui.base.MvpPresenter;

public interface PaymentsMvpPresenter<V extends PaymentsMvpView> extends MvpPresenter<V> {

    void fetchTutors();

    /** The tutor whose fee records are shown (0 = the user's own). */
    int getSelectedTutorId();

    /** Remembered for the fee screens (the tabs read it as the fee tutor). */
    void setSelectedTutorId(int tutorId);

    int getLoggedInTutorId();
}
