/*
 * Contract for the premium recharge screen: read the current SMS and live-class balances, then
 * credit a purchase once the payment step has returned a payment id.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import co.valmera.app.ui.base.MvpPresenter;

public interface SmsRechargePresenter<V extends SmsRechargeView> extends MvpPresenter<V> {

    void fetchSmsDetails();

    void fetchLiveStreamDetails();

    /**
     * Credits the bought SMS after a completed online payment: razorpayId is the payment the
     * payment screen returned, amount in paise, units the SMS count.
     */
    void rechargeSms(String razorpayId, long amount, long units);

    /** Same for live-class hours. */
    void rechargeLiveStream(String razorpayId, long amount, long units);
}
