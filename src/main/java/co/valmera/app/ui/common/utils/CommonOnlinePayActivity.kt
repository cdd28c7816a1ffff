/*
 * Runs a single Razorpay payment. It reads the amount, an id and the id's label from the launching
 * intent, opens Checkout directly from onCreate, and reports the result back to the caller. The
 * presenter is injected and attached first because building the checkout reads the user's email,
 * contact, id and organisation from it. Razorpay then calls onPaymentSuccess or onPaymentError.
 * Each one logs a general event, logs a store purchase event when a course id was given, sets the
 * activity result and finishes.
 */
package co.valmera.app.ui.common.utils

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import co.valmera.app.data.analytics.StoreEventTracker
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseView
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.MvpPresenter
import co.valmera.app.utils.AppLogger
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

import com.razorpay.Checkout
import com.razorpay.PaymentResultListener

import java.util.HashMap

import javax.inject.Inject

import org.json.JSONObject

class CommonOnlinePayActivity : BaseActivity(), PaymentResultListener {

    /**
     * The amount is in currency subunits, and it is passed to Checkout and returned in the result
     * unchanged.
     */
    private var amount: Long = 0
    private var id: String? = null
    private var idLabel: String? = null
    /**
     * The coupon fields are read only when idLabel equals "orderId", ignoring case.
     */
    private var isCouponApplied: Int? = null
    private var couponCode: String? = null
    private var redemptionId: String? = null
    private var courseId: String? = null
    private var courseName: String? = null
    private var state: String? = null

    @Inject
    lateinit var presenter: MvpPresenter<BaseView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_online_pay)

        // Attaching comes before the extras check, so the detach in onDestroy stays paired with it
        // even when the activity finishes early.
        attachPresenter()

        // The amount, id and label extras must all be present, or the activity shows a toast and
        // finishes without opening checkout.
        if (!intent.hasExtra(PARAM_AMOUNT) || !intent.hasExtra(PARAM_ID) || !intent.hasExtra(PARAM_ID_LABEL)) {
            showToast("Error loading!! Try again")
            finish()
            return
        }

        amount = intent.getLongExtra(PARAM_AMOUNT, 0)
        id = intent.getStringExtra(PARAM_ID)
        idLabel = intent.getStringExtra(PARAM_ID_LABEL)

        // The nullable equals returns false for a null idLabel, so no coupon data is read in that
        // case.
        if (idLabel.equals("orderId", true)) {
            isCouponApplied = intent.getIntExtra(PARAM_IS_COUPON_APPLIED, 0)
            couponCode = intent.getStringExtra(PARAM_COUPON_CODE)
            redemptionId = intent.getStringExtra(PARAM_REDEMPTION_ID)
        }

        if (intent.hasExtra(PARAM_COURSE_ID)) courseId = intent.getStringExtra(PARAM_COURSE_ID)
        if (intent.hasExtra(PARAM_COURSE_NAME)) courseName = intent.getStringExtra(PARAM_COURSE_NAME)
        if (intent.hasExtra(PARAM_STATE)) state = intent.getStringExtra(PARAM_STATE)

        openCheckout(amount)
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun openCheckout(amount: Long) {
        val checkout = Checkout()
        try {
            val orderRequest: JSONObject?
            orderRequest = JSONObject()
            orderRequest.put("name", getString(R.string.app_name))
            orderRequest.put("currency", "INR")
            // For INR, 50000 means ₹500.00, because a rupee has 100 paise.
            orderRequest.put("amount", amount) //pass amount in currency subunits

            val ro = JSONObject()
            ro.put("email", true)
            ro.put("contact", true)
            orderRequest.put("readonly", ro)

            val theme = JSONObject()
            // Formats the integer as six uppercase hex digits, which gives the string "#06005D".
            val hexValue = String.format("#%06X", 0x06005D)
            theme.put("color", hexValue)
            orderRequest.put("theme", theme)

            val prefill = JSONObject()
            prefill.put("email", presenter.getEmail())
            prefill.put("contact", presenter.getContact())
            orderRequest.put("prefill", prefill)

            val notes = JSONObject()
            // The id's key is the label itself, so label "orderId" and id "A1" give
            // {"orderId":"A1"}.
            notes.put(idLabel, id)
            if (idLabel.equals("orderId", true)) {
                notes.put("type", "cart")
                notes.put("isCouponApplied", isCouponApplied)
                notes.put("redemptionId", redemptionId)
                notes.put("couponCode", couponCode)
            }
            // org.json's put removes the key for a null value, so missing organisation details
            // leave orgId and orgCode out of the notes.
            notes.put("orgId", presenter.organizationDetailsFromPrefs?.orgId)
            notes.put("userId", presenter.getCurrentUserModel().id)
            notes.put("orgCode", presenter.organizationDetailsFromPrefs?.orgCode)
            notes.put("deviceType", "Android - " + Build.VERSION.SDK_INT)
            state?.let { notes.put("state", state) }

            orderRequest.put("notes", notes)

            checkout.setImage(R.mipmap.ic_launcher)
            checkout.setFullScreenDisable(true)

            // Starts Razorpay's UI, and the outcome comes back through this activity's
            // PaymentResultListener callbacks.
            checkout.open(this, orderRequest)
        } catch (e: Exception) {
            showToast("Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * The two try blocks are separate so that a failure in event tracking cannot stop the result
     * from being set and the activity from finishing.
     */
    override fun onPaymentError(errorCode: Int, errorDescription: String?) {
        try {
            val attributeMap = HashMap<String, Any>()
            attributeMap["paymentStatus"] = "ERROR"
            attributeMap["paymentType"] = idLabel ?: ""
            attributeMap["id"] = id ?: ""
            EventTracker.instance.trackEvent(this, attributeMap)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }

        try {
            sendPurchaseAnalytics("Purchase failed")
            // A failed payment returns RESULT_CANCELED with no extras, and the error code and
            // description are shown only in the toast.
            setResult(Activity.RESULT_CANCELED, Intent())
            showToast("Payment failed: ($errorCode) $errorDescription")
            finish()
        } catch (e: Exception) {
            AppLogger.e("Exception in Razorpay onPaymentError", e)
        }
    }

    override fun onPaymentSuccess(razorpayPaymentId: String?) {
        try {
            val attributeMap = HashMap<String, Any>()
            attributeMap["paymentStatus"] = "SUCCESS"
            attributeMap["paymentType"] = idLabel ?: ""
            attributeMap["id"] = id ?: ""
            EventTracker.instance.trackEvent(this, attributeMap)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }

        try {
            sendPurchaseAnalytics("Purchase successful")
            // On success the caller gets the amount, the Razorpay payment id and the original id,
            // under the PARAM_* keys.
            setResult(Activity.RESULT_OK, Intent()
                    .putExtra(PARAM_AMOUNT, amount)
                    .putExtra(PARAM_RAZORPAY_ID, razorpayPaymentId)
                    .putExtra(PARAM_ID, id))
            finish()
        } catch (e: Exception) {
            AppLogger.e("Exception in Razorpay onPaymentSuccess", e)
        }
    }

    private fun sendPurchaseAnalytics(status: String) {
        // The store purchase event is sent only for course purchases, which means a
        // PARAM_COURSE_ID extra was supplied.
        if (courseId == null) return

        val map = HashMap<String, Any?>()
        map["ACTION"] = status
        map["userId"] = presenter.getCurrentUserModel().id
        presenter.organizationDetailsFromPrefs?.orgCode?.let { map["orgCode"] = it }
        map["courseId"] = courseId!!
        if (courseName != null) map["courseName"] = courseName!!

        StoreEventTracker.instance.trackEvent(this, map)
    }

    /**
     * The presenter is detached before super.onDestroy, which balances the onAttach call in
     * onCreate.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? = null

    /**
     * These are the intent extra keys. Callers use them both to launch this activity and to read
     * its result.
     */
    companion object {
        const val PARAM_AMOUNT = "PARAM_AMOUNT"
        const val PARAM_RAZORPAY_ID = "PARAM_RAZORPAY_ID"
        const val PARAM_ID = "PARAM_ID"
        const val PARAM_ID_LABEL = "PARAM_ID_LABEL"
        const val PARAM_IS_COUPON_APPLIED = "PARAM_IS_COUPON_APPLIED"
        const val PARAM_COUPON_CODE = "PARAM_COUPON_CODE"
        const val PARAM_REDEMPTION_ID = "PARAM_REDEMPTION_ID"
        const val PARAM_STATE = "PARAM_STATE"

        const val PARAM_COURSE_NAME = "PARAM_COURSE_NAME"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
    }
}
