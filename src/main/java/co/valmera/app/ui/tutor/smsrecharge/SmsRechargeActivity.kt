/*
 * Lets a premium tutor buy SMS units or live-stream hours, picking a quantity, seeing subtotal,
 * tax and total, then paying through a separate payment screen. The "live" intent extra picks the
 * mode once in onCreate; every handler and price method branches on it. The presenter loads the
 * details into showSmsDetails or showLiveDetails, which store the model and fill the labels.
 * Quick-add buttons add to the unit count shown in tv_sms_units and recompute prices. After a
 * successful payment result, the presenter is asked to record the recharge, and its success
 * callback closes the screen with RESULT_OK.
 */
package co.valmera.app.ui.tutor.smsrecharge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.app.data.model.liveClasses.LiveStreamResponseModel
import co.valmera.app.data.model.sms.SmsDetailsModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.common.utils.CommonOnlinePayActivity
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_sms_recharge.*
import java.util.Locale
import javax.inject.Inject

class SmsRechargeActivity : BaseActivity(), SmsRechargeView {

    companion object

    @Inject
    lateinit var presenter: SmsRechargePresenter<SmsRechargeView>

    /**
     * Set by showSmsDetails and read with !! by the SMS-mode handlers, so those handlers assume
     * the details have already loaded.
     */
    private var smsDetailsData: SmsDetailsModel.SmsDetailsData? = null
    /**
     * Set by showLiveDetails; the live-mode handlers dereference its data with !!, so they also
     * depend on the load having finished.
     */
    private var liveStreamData: LiveStreamResponseModel?=null
    private var isLive:Boolean = false

    /**
     * Order matters: isLive must be read before setupClickListeners picks the toolbar title, and
     * the presenter must be injected and attached before isPremiumTutor or any fetch is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_recharge)
        isLive = intent.getBooleanExtra("live",false)
        attachPresenter()
        setupClickListeners()
        if (presenter.isPremiumTutor()) {
            if(isLive)
                presenter.fetchLiveStreamDetails()
            else
                presenter.fetchSmsDetails()
        } else {
            showToast(getString(R.string.no_permission))
            finish()
        }
    }

    private fun attachPresenter() {
        activityComponent.inject(this)
        presenter.onAttach(this)
    }

    private fun setupClickListeners() {
        setupToolbar(isLiveMode())
        // Each quick-add button adds to the current count instead of replacing it, so tapping the
        // minimum button twice with a minimum of 100 shows 200.
        tv_min_sms.setOnClickListener {
            if(isLiveMode()){
                tv_sms_units.text = (getSelectedUnits() + liveStreamData?.data?.minimumLive!!).toString()
                updateLivePrice()
            }else{
                tv_sms_units.text = (getSelectedUnits() + smsDetailsData!!.minimumSMS).toString()
                updateSmsPrice()
            }

        }
        tv_min_sms_2x.setOnClickListener {
            if(isLiveMode()){
                tv_sms_units.text = (getSelectedUnits() + liveStreamData?.data?.minimumLive!! * 2).toString()
                updateLivePrice()
            }else{
                tv_sms_units.text = (getSelectedUnits() + smsDetailsData!!.minimumSMS * 2).toString()
                updateSmsPrice()
            }

        }
        // In live mode this button adds four times minimumLive; in SMS mode it adds five times
        // minimumSMS, matching the labels set in showLiveDetails and showSmsDetails.
        tv_min_sms_5x.setOnClickListener {
            if(isLiveMode()){
                tv_sms_units.text = (getSelectedUnits() + liveStreamData?.data?.minimumLive!! * 4).toString()
                updateLivePrice()
            }else{
                tv_sms_units.text = (getSelectedUnits() + smsDetailsData!!.minimumSMS * 5).toString()
                updateSmsPrice()
            }

        }
        // Clearing the text makes getSelectedUnits return 0, so the price refresh shows zero
        // amounts and greys the clear button.
        tv_clear.setOnClickListener {
            tv_sms_units.text = null
            if(isLiveMode()){
                updateLivePrice()
            }else{
                updateSmsPrice()
            }
        }

        btn_pay.setOnClickListener{
            if(getSelectedUnits() == 0L)
                showToast("Select Non-zero value")
            else{
                if(isLiveMode()){
                    // The live minimum is any negative credit balance plus minimumLive. For
                    // example, negativeCredits 3 and minimumLive 2 give a minimum of 5 units.
                    var minPriceToRecharge :Long = 0
                    if(liveStreamData!=null && liveStreamData?.data!=null && liveStreamData?.data?.negativeCredits!=null)
                    {
                        minPriceToRecharge = liveStreamData?.data?.negativeCredits!!.toLong()
                    }
                    minPriceToRecharge+= liveStreamData?.data?.minimumLive!!
                    Log.d("mincredits",""+minPriceToRecharge)
                    if (getSelectedUnits() < minPriceToRecharge)
                    {
                        showSnackbarMessage("Minimum Recharge Should be of $minPriceToRecharge")
                    }
                    else
                    {
                        // With 10 units, perLiveCost 50.0 and tax 18: total 500.0, tax 90.0,
                        // payable 590.0, and 59000 is sent after the multiplication by 100.
                        val totalAmount= roundAmount(getSelectedUnits().toFloat() * liveStreamData?.data?.perLiveCost!!)
                        val payableAmount = totalAmount + roundAmount((liveStreamData?.data?.tax!! * totalAmount) / 100)
                        startPayment((payableAmount * 100).toLong(),getSelectedUnits(),"Live Recharge")
                    }
                }else{
                    // Here the unit cost is not divided by 100, unlike updateSmsPrice. For
                    // example, 1000 units at perSmsCost 20 with tax 18 give 20000 + 3600 = 23600
                    // as the amount passed on.
                    val payableAmount = getSelectedUnits() * smsDetailsData!!.perSmsCost
                    val amountToPay = payableAmount + roundAmount((smsDetailsData?.tax!! * payableAmount) / 100)
                    startPayment(amountToPay.toLong(),getSelectedUnits(),"SMS Recharge")
                }
            }
        }
    }

    private fun setupToolbar(isLive: Boolean) {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if(isLive)
            supportActionBar!!.setTitle(getString(R.string.recharge_live))
        else
            supportActionBar!!.setTitle(getString(R.string.sms_recharge_header))

    }

    /**
     * The result of the payment screen comes back to onActivityResult under request code 6009. The
     * unit count is passed as a string under PARAM_ID.
     */
    private fun startPayment(amount: Long, SmsLiveCount: Long, idVariable: String) {
        Log.d("amount", "$amount")
        val intent = Intent(this, CommonOnlinePayActivity::class.java)
                .putExtra("PARAM_AMOUNT", amount)
                .putExtra("PARAM_ID","$SmsLiveCount")
                .putExtra("PARAM_ID_LABEL",idVariable)
        startActivityForResult(intent, 6009)
    }

    /**
     * Empty or null text counts as zero. Otherwise the text is parsed as a Long.
     */
    private fun getSelectedUnits(): Long {
        return if (TextUtils.isEmpty(tv_sms_units.text)) 0
        else tv_sms_units.text.toString().toLong()
    }

    /**
     * Shows the subtotal as units times perSmsCost divided by 100. Tax is that subtotal times the
     * tax percentage over 100, rounded to two places. With 1000 units at 20 and tax 18, this shows
     * 200 and 36.0.
     */
    private fun updateSmsPrice() {
        tv_total_sms.text = getSelectedUnits().toString()
        val subTotal = getSelectedUnits() * smsDetailsData!!.perSmsCost / 100
        val taxAmount = roundAmount((smsDetailsData?.tax!! * subTotal) / 100)
        tv_subtotal_sms.text = "${getString(R.string.rupee_symbol)} $subTotal"
        tv_gst_sms.text = "${getString(R.string.rupee_symbol)} $taxAmount"
        tv_price.text = "${getString(R.string.rupee_symbol)} ${subTotal + taxAmount}"
        btn_pay.text = "Recharge for ${getString(R.string.rupee_symbol)} ${subTotal + taxAmount}"

        // The clear button is greyed when nothing is selected and takes the primary colour
        // otherwise.
        if (getSelectedUnits() == 0L) {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))

        } else {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }
    /**
     * Same layout as updateSmsPrice, but perLiveCost is used without dividing by 100, and the
     * button total is rounded again after adding tax.
     */
    private fun updateLivePrice() {
        tv_total_sms.text = getSelectedUnits().toString()
        val subTotal = roundAmount(getSelectedUnits().toFloat() * liveStreamData?.data?.perLiveCost!!)
        val taxAmount = roundAmount((liveStreamData?.data?.tax!! * subTotal) / 100)
        tv_subtotal_sms.text = "${getString(R.string.rupee_symbol)} $subTotal"
        tv_gst_sms.text = "${getString(R.string.rupee_symbol)} $taxAmount"
        tv_price.text = "${getString(R.string.rupee_symbol)} ${subTotal + taxAmount}"
        val total=roundAmount(subTotal+taxAmount)
        btn_pay.text = "Recharge for ${getString(R.string.rupee_symbol)} $total"

        if (getSelectedUnits() == 0L) {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        } else {
            tv_clear.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }

    }

    // Rounds to two decimal places
    private fun roundAmount(number:Float):Float{
        // Locale.US keeps the decimal separator a dot so toFloat can parse the formatted text; for
        // example, 3.14159 becomes "3.14" and then 3.14f.
        return String.format(Locale.US,"%.2f",number).toFloat()
    }



    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * The smsLeft read uses !!, so a null model throws here. Resetting the unit text before
     * updateSmsPrice makes the screen start from a zero selection.
     */
    override fun showSmsDetails(smsDetailsData: SmsDetailsModel.SmsDetailsData?) {
        this.smsDetailsData = smsDetailsData
        tv_sms_left_text.text = "SMS Left:"
        tv_sms_left.text = smsDetailsData!!.smsLeft.toString()
        tv_min_sms.text = String.format("+ %d", smsDetailsData.minimumSMS)
        tv_min_sms_2x.text = String.format("+ %d", smsDetailsData.minimumSMS * 2)
        tv_min_sms_5x.text = String.format("+ %d", smsDetailsData.minimumSMS * 5)
        tv_note.text = smsDetailsData.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = "Recharge"
        totalText.text="Total SMS"
        // The GST row is shown only for a positive tax rate and is hidden otherwise.
        if(smsDetailsData.tax!! > 0){
            llGst.visibility = View.VISIBLE
            gstText.text = "GST (${smsDetailsData.tax}%)"
        }else{
            llGst.visibility = View.GONE
        }
        updateSmsPrice()
    }

    /**
     * Mirrors showSmsDetails for live streaming. The quick-add labels use multipliers 1, 2 and 4
     * of minimumLive, and durationLeft is shown as given.
     */
    override fun showLiveDetails(liveStreamData: LiveStreamResponseModel) {
        this.liveStreamData=liveStreamData

        tv_sms_left_text.text = "Duration Left:"
        tv_sms_left.text = liveStreamData.data?.durationLeft
        tv_min_sms.text = String.format("+ %d", liveStreamData.data?.minimumLive)
        tv_min_sms_2x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 2)
        tv_min_sms_5x.text = String.format("+ %d", liveStreamData.data?.minimumLive!! * 4)
        tv_note.text = liveStreamData.data?.text
        tv_total_sms.text = "0"
        tv_price.text = "0"
        tv_subtotal_sms.text = "0"
        tv_gst_sms.text = "0"
        tv_sms_units.text = null
        btn_pay.text = "Recharge"
        totalText.text="Total Duration (in hrs)"
        if(liveStreamData.data?.tax!! > 0){
            llGst.visibility = View.VISIBLE
            gstText.text = "GST (${liveStreamData.data?.tax}%)"
        }else{
            llGst.visibility = View.GONE
        }
        updateLivePrice()
    }

    /**
     * RESULT_OK with an empty intent tells the calling screen that the recharge was recorded.
     */
    override fun onLiveRechargeSuccess() {
        showToast("Live Stream recharge success")
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
    fun isLiveMode(): Boolean {
        return isLive
    }


    override fun onSmsRechargeSuccess() {
        showToast("SMS recharge success")
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Only RESULT_OK for request 6009 triggers a recharge call, and any other result is ignored.
     * The unit count is read again from the screen, and the amount is the one returned by the
     * payment screen, defaulting to 0 if absent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            6009 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if(isLive)
                            presenter.rechargeLiveStream(data!!.getStringExtra("PARAM_RAZORPAY_ID"),
                                data.getLongExtra("PARAM_AMOUNT", 0), getSelectedUnits())
                        else
                            presenter.rechargeSms(data!!.getStringExtra("PARAM_RAZORPAY_ID"),
                                data.getLongExtra("PARAM_AMOUNT", 0), getSelectedUnits())
                        }
                }
            }
        }
    }

    /**
     * The presenter is detached before the activity is destroyed, so it stops calling back into
     * this view.
     */
    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? {
        return null
    }

}
