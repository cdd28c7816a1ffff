/*
 * Contract for the student fee-details presenter: one network fetch by student id, plus two date
 * helpers the screen can call to reformat a date and to tell whether it is before now.
 */
package co.valmera.app.ui.tutor.feemanagement.students.paymentdetails;

import co.valmera.app.ui.base.MvpPresenter;

public interface StudentPaymentDetailsPresenter<V extends StudentPaymentDetailsView> extends MvpPresenter<V> {

    void fetchPaymentDetails(int studentId);

    /** date from fromPattern to toPattern (the input unchanged when it cannot be parsed). */
    String convertDateFormat(String date, String fromPattern, String toPattern);

    /** The date (in pattern) is before now. */
    boolean isDateInPast(String date, String pattern);
}
