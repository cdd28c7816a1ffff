/*
 * Single callback through which the presenter hands the screen the nested ResponseData of the
 * payments response, and only when that part is present.
 */
package co.valmera.app.ui.tutor.feemanagement.students.paymentdetails;

import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.ui.base.MvpView;

/** A student's fee details: summary and unpaid / upcoming / paid instalments. */
public interface StudentPaymentDetailsView extends MvpView {

    void showPaymentDetails(PaymentsResponseModel.Data.ResponseData details);
}
