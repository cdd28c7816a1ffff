/*
 * Contract between the payments tab and its presenter: fetch by user id, send a reminder for one
 * instalment, and read the stored tutor id.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment;

import co.valmera.app.ui.base.MvpPresenter;

/** A student's fee instalments on the profile, and the tutor's reminder to pay one. */
public interface Presenter<V extends PaymentsView> extends MvpPresenter<V> {

    void fetchPayments(int userId);

    void sendReminder(int userFeeId, int instalmentId, int tutorId);

    int getTutorIdPref();
}
