/*
 * Callbacks for the recharge screen: the balance of each product, and a per-product success signal
 * after the server accepts a recharge.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel;
import co.valmera.app.data.model.sms.SmsDetailsModel;
import co.valmera.app.ui.base.MvpView;

/** Buying SMS credits or live-class hours (premium tutors). */
public interface SmsRechargeView extends MvpView {

    void showSmsDetails(SmsDetailsModel.SmsDetailsData smsDetailsData);

    void showLiveDetails(LiveStreamResponseModel liveStreamData);

    void onSmsRechargeSuccess();

    void onLiveRechargeSuccess();
}
