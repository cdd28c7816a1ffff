/*
 * Runs the code-entry screen of the login flow: when its views are set up it asks
 * OtpLoginViewModel to send a 4-digit code to the phone number or email passed in the arguments,
 * and it watches that request's LiveData. On success it stores the session id and starts a
 * one-second countdown, and resend controls appear when the countdown reaches zero. A typed code,
 * or one delivered by a local broadcast while the screen is resumed, goes to the host activity
 * through OtpVerificationListener together with the session id. onStop sets resumePending so that
 * onStart restarts the countdown, because countdown ticks stop while the fragment is not visible.
 */
package co.valmera.app.ui.common.loginV2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.telephony.SmsMessage
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.valmera.app.databinding.FragmentOtpBinding
import co.valmera.app.data.model.login_signup_otp.GenerateOtp
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.utils.isEmailValid
import co.valmera.app.ui.common.utils.isValidMobile
import co.valmera.app.ui.common.utils.setLoadingButtonEnabled
import co.valmera.app.ui.common.utils.shakeView
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import kotlin.properties.Delegates

/**
 * This fragment is responsible for accepting the otp from the user
 * 1- When the user reaches this fragment the otp is generated and sent via sms by backend service
 * 2- This fragment displays timer after which user has option to resend otp or call the provided contact.
 * 3- On click of the resend, otp will be regenerated along with timer
 * 4- If the otp is set to auto read then the otp is directly picked from inbox and sent for verification.
 *
 */
internal class OtpFragment : BaseFragment(), LoginView {

    //Activity click listener
    private var flowListener: FlowListener? = null
    /**
     * Set in onAttach only when the host activity implements the interface, so verification does
     * nothing on a host that does not.
     */
    private var verificationListener: OtpVerificationListener? = null

    /**
     * Checked only when the value is not a valid mobile number, so at most one of isEmail and
     * isPhoneNumber is true.
     */
    private var isEmail = false
    private var isPhoneNumber = false
    /**
     * Written by updateReceivedCredentials; the observer callback does nothing on change, so the
     * value is only stored.
     */
    private var receivedCredentials: String? by Delegates.observable<String?>(null) { _, _, _ -> }

    /**
     * Set in onStop and cleared in onStart, which then restarts the countdown.
     */
    private var resumePending = false

    //email or mobile entered by user
    private var numberOrEmail: String? = null

    private lateinit var viewModel: OtpLoginViewModel

    private var smsReceiver: SMSBroadcastReceiver? = null
    /**
     * Overwritten from the arguments; Bundle.getInt returns 0 for a missing key, and 0 blocks
     * manual entry when logInType is 0.
     */
    private var manualOtpFlag: Int = AppConstants.TriState.YES.value


    /**
     * Seconds left before the resend controls appear; startCountdown decrements it before each
     * tick.
     */
    private var resendCountdown = 16
    lateinit var otpBinding: FragmentOtpBinding

    private var isCallFlow = false

    /**
     * Only afterTextChanged does work: it enables the verify button whenever the field holds any
     * text.
     */
    private val otpTextWatcher = object : TextWatcher {
        override fun afterTextChanged(arg0: Editable) {
            updateVerifyButtonState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Decides which FlowListener callback onNextStep calls and is passed on with every submitted
     * code.
     */
    fun setCallFlow(isCallFlow: Boolean) {
        this.isCallFlow = isCallFlow
    }

    /**
     * A fixed val, so every check against YES in this class is false: the retry-via-call controls
     * stay hidden and tapping them shows the "not available" toast.
     */
    private val isRetryViaCallEnabled: Int = AppConstants.TriState.NO.value


    override fun onAttach(context: Context) {
        super.onAttach(context)
        flowListener = context as? FlowListener
        verificationListener = context as? OtpVerificationListener
    }

    /**
     * Only 0 is used here; that value turns on the SMS receiver and the manual-entry check.
     */
    private var logInType = 0 //set here the login type

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        otpBinding = FragmentOtpBinding.inflate(inflater, container, false)
        val v = otpBinding.root
        createActivityComponent().inject(this)
        // The observer is attached before setupViews issues the first generateOtp call, so the
        // LOADING state of that first request reaches it.
        viewModel = ViewModelProvider(this, viewModelFactory).get(OtpLoginViewModel::class.java)
        observeOtpState()
        arguments?.let {
            numberOrEmail = it.getString("NUMBER_OR_EMAIL")
            manualOtpFlag = it.getInt("param_manual_otp")
            isPhoneNumber = isValidMobile(numberOrEmail)
            if (!isPhoneNumber) {
                isEmail = isEmailValid(numberOrEmail!!)
            }
        }
        setupViews(v)
        // The receiver is only created here; it is registered in onResume and removed in onPause.
        if (logInType == 0) {
            smsReceiver = SMSBroadcastReceiver()
            startSmsRetriever()
        }
        return v
    }

    override fun setupViews(view: View?) {
        setupClickListeners()
        otpBinding.etEnterOtp.requestFocus()
        otpBinding.etEnterOtp.setText("")
        // Disabled until the text watcher sees input.
        otpBinding.llVerifyOtp.setLoadingButtonEnabled(false)
        otpBinding.llVerifyOtp.setLoading(false, "Verify OTP", R.drawable.ic_lock_new)

        if (isPhoneNumber || isEmail) {
            //String to be shown
            val shownString = "<font color='#000000'>${if (isPhoneNumber) "+91-$numberOrEmail" else "$numberOrEmail"}</font>"
            // From API N, fromHtml needs a mode flag; older versions only offer the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                otpBinding.tvEnterNumberEmail.text = Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, shownString), Html.FROM_HTML_MODE_LEGACY)
            } else {
                otpBinding.tvEnterNumberEmail.text = Html.fromHtml(getString(R.string.please_enter_the_4_digit_verification_code_sent_to_you_at_91, shownString))
            }

            if (isPhoneNumber) {
                otpBinding.tvLoginHeading.text = getString(R.string.verify_your_mobile_number)
            } else {
                otpBinding.tvLoginHeading.text = getString(R.string.verify_your_email_address)
            }
        }
        // Nothing is requested without a value, so the countdown and session id are never set in
        // that case.
        if (numberOrEmail != null) {
            viewModel.generateOtp(
                phoneOrEmail = numberOrEmail!!,
                countryCode = "91", organizationId, logInType = logInType, isResendOtp =  false)
        }
        // Removing the watcher before adding it keeps a repeated setupViews call from attaching it
        // twice.
        otpBinding.etEnterOtp.removeTextChangedListener(otpTextWatcher)
        otpBinding.etEnterOtp.addTextChangedListener(otpTextWatcher)
    }

    private fun updateVerifyButtonState() {
        val otp = otpBinding.etEnterOtp.text.toString()
        if (otp.isNotEmpty()) {
            otpBinding.llVerifyOtp.setLoadingButtonEnabled(true)
        } else {
            otpBinding.llVerifyOtp.setLoadingButtonEnabled(false)
        }
    }

    private fun setupClickListeners() {
        //retry sending otp
        otpBinding.tvSendAgain.setOnClickListener { resendOtpRequest() }

        //enter the otp manually
        otpBinding.etEnterOtp.setOnClickListener { }
        //do verification of the otp
        otpBinding.llVerifyOtp.setOnClickListener { verifyEnteredOtp() }

        otpBinding.tvRetryViaCall.setOnClickListener { onRetryCallClicked() }
    }

    private fun verifyEnteredOtp() {
        // With manual entry turned off, a typed code is never submitted; only the broadcast path
        // through fillOtpAndVerify reaches startVerification.
        if (manualOtpFlag == 0 && logInType == 0) {
            showSnackbar("Manual Entry of OTP has been disabled by App owner")
            return
        }
        //Read the otp entered by the user
        val result = otpBinding.etEnterOtp.text.toString()
        // Exactly four characters are needed; "12" gives the wrong-code message and an empty field
        // gives the enter-valid-code message.
        if (result.isNotEmpty() && result.length == 4) {
            // Setting the count to 0 makes the next pending countdown tick show the resend
            // controls instead of the timer text.
            resendCountdown = 0
            startVerification(result)
        } else {
            otpBinding.tvErrorInfo.visibility = View.VISIBLE
            if (result.isEmpty()) {
                otpBinding.tvErrorInfo.text = getString(R.string.please_enter_valid_otp)
            } else {
                otpBinding.tvErrorInfo.text = getString(R.string.wrong_otp)
            }

            shakeView(otpBinding.tvErrorInfo)

            // The resend options stay hidden for the 2 seconds the error shows, then come back
            // only if the countdown has already finished.
            otpBinding.tvSendAgain.visibility = View.GONE
            otpBinding.tvRetryViaCall.visibility = View.GONE
            otpBinding.ivOrSign.visibility = View.GONE
            Handler().postDelayed({
                otpBinding.tvErrorInfo.visibility = View.GONE
                if (resendCountdown <= 0) {
                    if (isRetryViaCallEnabled == AppConstants.TriState.YES.value) {
                        otpBinding.tvRetryViaCall.visibility = View.VISIBLE
                        otpBinding.ivOrSign.visibility = View.VISIBLE
                    }
                    otpBinding.tvSendAgain.visibility = View.VISIBLE
                }
            }, 2000)
        }
    }

    private fun observeOtpState() {
        viewModel.otpResponseLiveData().observe(viewLifecycleOwner, Observer { otpResponse ->
            when (otpResponse.status) {
                ResourceStatus.LOADING -> {
                    // With no network the loading state leaves the resend controls as they are.
                    if(!isNetworkAvailable()){
                        showMessageRes(R.string.no_internet_error)
                        return@Observer
                    }
                    setResendViews(false)
                    showMessageRes(R.string.lbl_otp_generate_msg)
                }
                ResourceStatus.ERROR -> {
                    onError(otpResponse.error?.localizedMessage)
                    showMessageRes(R.string.otp_generate_error)
                }
                ResourceStatus.SUCCESS -> {
                    otpResponse.data?.let {
                        storeSessionId(it)

                    }
                    // Each successful send, first or resend, restarts the countdown at 16.
                    resetCountdownValue(false)
                    startCountdown(false)
                }
                else -> {}
            }
        })
    }

    /**
     * Stays 0 until a generate call succeeds, so a code submitted before that carries 0.
     */
    private var sessionId: Long = 0L

    private fun storeSessionId(response: GenerateOtp.GenerateOtpResponse) {
        sessionId = response.sessionId
    }

    private var handler: Handler? = null

    private fun startVerification(otp: String) {
        // Safe call: nothing is removed while handler is null.
        handler?.removeCallbacksAndMessages(null)
        hideKeyboard()
        if (isEmail)
            otpBinding.llVerifyOtp.setLoading(true, "Verifying Email")
        else
            otpBinding.llVerifyOtp.setLoading(true, "Verifying Mobile Number")
        numberOrEmail?.let {
            //Save the phone number as well
            if (isPhoneNumber) {
                // Only phone numbers are saved to the phone store; emails are only submitted.
                viewModel.phoneStore().save(it)
            }
            verificationListener?.submitOtp(it, otp, logInType, sessionId, isCallFlow = isCallFlow)
            // The button returns to "Verify OTP" 800 ms after submission, whether or not the host
            // has finished verifying.
            Handler().postDelayed({
            if (isAdded || isVisible) {
                otpBinding.llVerifyOtp.setLoading(false, "Verify OTP", R.drawable.ic_lock_new)
            }
        }, 800)
        }


    }


    /**
     * Starting from 16, the label shows 15, 14 … 1 once a second, and the tick after 1 shows the
     * resend controls about 16 seconds after success. updateOnCall only picks which string the
     * label uses.
     */
    private fun startCountdown(updateOnCall: Boolean) {
        resendCountdown--
        Handler().postDelayed({
            // A tick that runs while the fragment is detached or hidden ends the chain, and
            // onStart starts it again from the current value.
            if (!isAdded || !isVisible) return@postDelayed
            if (resendCountdown <= 0) {
                setResendViews(true)
            } else {
                otpBinding.tvResendCta.visibility = View.VISIBLE
                otpBinding.tvResendCta.setTextColor(resources.getColor(R.color.gray100))
                //updateOnCall chooses between the text to be shown, {retry on call or otp generated}
                if (updateOnCall) {
                    otpBinding.tvResendCta.text = getString(R.string.retry_via_call_in_seconds, resendCountdown.toString())
                } else {
                    otpBinding.tvResendCta.text = getString(R.string.resend_code_in, resendCountdown.toString())
                }

                startCountdown(updateOnCall)
            }
        }, 1000)
    }

    /**
     * The argument is ignored; the value is always reset to 16.
     */
    private fun resetCountdownValue(onCall: Boolean) {
        resendCountdown = 16
    }

    /**
     * Hiding (false) does not touch tvResendCta; only showing hides the timer label.
     */
    private fun setResendViews(shouldShow: Boolean) {
        if (shouldShow) {
            otpBinding.tvResendCta.visibility = View.GONE
        }
        otpBinding.tvSendAgain.visibility = visibilityOf(shouldShow)
        if (isRetryViaCallEnabled == AppConstants.TriState.YES.value) {
            otpBinding.tvRetryViaCall.visibility = visibilityOf(shouldShow)
            otpBinding.ivOrSign.visibility = visibilityOf(shouldShow)
        }
    }

    override fun onResume() {
        super.onResume()
        // The code read from the SMS is delivered only while the screen is resumed.
        smsReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).registerReceiver(it, IntentFilter("INTENT_FILTER_SMS")) }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so the receiver is registered
     * only while the screen is resumed.
     */
    override fun onPause() {
        smsReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Continues from the saved resendCountdown rather than resetting it.
        if (resumePending) {
            resumePending = false
            startCountdown(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // runnable is only read here, so the removal runs only if something else assigns it.
        runnable?.let {
            handler?.removeCallbacks(it)
        }
        resumePending = true
    }

    private var runnable: Runnable? = null

    /**
     * The LOADING state of the new request hides the other resend controls, and its SUCCESS starts
     * a fresh countdown.
     */
    private fun resendOtpRequest() {
        otpBinding.tvSendAgain.visibility = View.GONE
        numberOrEmail?.let { viewModel.resendOtp(it, "91", organizationId, logInType = logInType, false) }
    }

    /**
     * The final true argument asks the view model to resend through a call rather than an SMS.
     */
    private fun onRetryCallClicked() {
        if (isRetryViaCallEnabled == AppConstants.TriState.YES.value) {
            numberOrEmail?.let { viewModel.resendOtp(it, "91", organizationId,logInType =  logInType, true) }

        } else {
            showToast("This feature is not available")
        }
    }

    /**
     * Shows the code in the field before verifying; the watcher then enables the button as if the
     * user had typed it.
     */
    private fun fillOtpAndVerify(result: String) {
        otpBinding.etEnterOtp.setText(result)
        startVerification(result)
    }

    /**
     * The success and failure listeners are empty, so the screen keeps working through manual
     * entry whether or not the retriever starts.
     */
    private fun startSmsRetriever() {
        val client = SmsRetriever.getClient(requireActivity())
        client.startSmsRetriever().run {
            addOnSuccessListener { }
            addOnFailureListener { }
        }
    }

    /**
     * isCallFlow picks which host callback moves the flow on.
     */
    override fun onNextStep() {
        if (isCallFlow) {
            flowListener?.onCallFlowNext()
        } else {
            flowListener?.onOtpFlowNext()
        }
    }

    fun updateReceivedCredentials(value: String?) {
        receivedCredentials = value
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host activity, which does the actual verification with the value, code,
     * login type and session id.
     */
    interface OtpVerificationListener {
        fun submitOtp(valueToVerify: String, otp: String, loginFlow: Int, sessionId: Long, isCallFlow: Boolean)
    }

    /**
     * Implemented by the host; the fragment calls exactly one of these methods from onNextStep.
     */
    interface FlowListener {
        fun onCallFlowNext()

        fun onOtpFlowNext()

    }

    companion object {
    }



    /**
     * Reads raw SMS PDUs from the "pdus" extra. When a message's sender contains the given marker,
     * it takes the first four characters of the first message's body as the code. The fragment
     * field must be set before a broadcast arrives.
     */
    inner class SMSReceiver : BroadcastReceiver() {
        lateinit var fragment: OtpFragment
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            val pdusObj = bundle?.get("pdus") as Array<*>?
            if (pdusObj != null) {
                pdusObj.let {
                    val nMessagesCount = it.size
                    val messages = arrayOfNulls<SmsMessage>(nMessagesCount)
                    for (i in 0 until nMessagesCount) {
                        messages[i] = SmsMessage.createFromPdu(pdusObj[i] as ByteArray)
                        val senderNumber: String = messages[i]?.originatingAddress!!
                        if (senderNumber.contains("CLASSP")) {

                            val otp = messages[0]
                            val fullMessage = otp?.messageBody
                            val code = fullMessage?.substring(0, 4)

                            if (code != null) {
                                fragment.fillOtpAndVerify(code)
                            }
                        }
                    }

                }

            }
        }

    }

    /**
     * Expects the code in the PARAM_SMS extra of the local INTENT_FILTER_SMS broadcast and
     * verifies it straight away; a broadcast without that extra only asks the user to type the
     * code.
     */
    inner class SMSBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("PARAM_SMS")) {
                val code = intent.getStringExtra("PARAM_SMS")
                fillOtpAndVerify(code!!)
            } else {
                showToast("Please enter the OTP")
            }

        }
    }
}
