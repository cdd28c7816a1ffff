/*
 * Tells the view what the payments presenter found: response data that has a summary, or nothing
 * to show.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment;

import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel;
import co.valmera.app.ui.base.MvpView;

public interface PaymentsView extends MvpView {

    void onPaymentDataLoaded(PaymentsResponseModel.Data.ResponseData paymentsDataModel);

    void onPaymentsEmpty();
}
