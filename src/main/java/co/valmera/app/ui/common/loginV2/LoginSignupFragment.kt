/*
 * Collects a mobile number or email address, checks it against the current mode and passes it to
 * the hosting activity through LoginActionListener. newInstance packs org settings into the
 * arguments. onCreateView injects, creates the view model, finds the listener and calls
 * setupViews, which reads the arguments and then sets up the heading, the input, the terms text
 * and the proceed button. The loginType field is the shared mode: configureInputForLoginType, the
 * two clickable hint spans and the prefilledCredentials observer all change it, and
 * submitCredentials reads it to pick the validator.
 */
package co.valmera.app.ui.common.loginV2

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.databinding.FragmentLoginSignupBinding
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.isEmailValid
import co.valmera.app.ui.common.utils.isNo
import co.valmera.app.ui.common.utils.isNotEmptyString
import co.valmera.app.ui.common.utils.isValidMobile
import co.valmera.app.ui.common.utils.setLoadingButtonEnabled
import co.valmera.app.ui.common.utils.shakeView
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import kotlin.properties.Delegates

class LoginSignupFragment : BaseFragment(), LoginView {

    companion object LoginSignupFragmentFactory {

        fun newInstance(
            orgSettings: OrgSettingsResponse.OrgSettings,
            prefilled: String? = null
        ): LoginSignupFragment {
            // These keys must match the ones setupViews reads back. A key that is missing there
            // reads as 0 through getInt.
            val bundle = Bundle().apply {
                with(orgSettings) {
                    putInt("param_to_show_alternate_options", getToShowAlternateOption())
                    putInt("param_guest_login_enabled", getGuestLoginEnabled())
                    putInt("param_is_parent_login_available", isParentLoginAvailable())
                    putInt("param_login_type", getLoginType())
                    putInt("param_is_retry_via_call_enabled", isRetryViaCallEnabled())
                    putInt("param_is_mobile_verification_required", isMobileVerificationRequired())
                    putString("param_country_code", getDeviceCountry())
                    putString("param_prefilled_credentials", prefilled)
                }
            }

            return LoginSignupFragment().apply { arguments = bundle }
        }
    }

    lateinit var binding: FragmentLoginSignupBinding

    private var listener: LoginActionListener? = null
    private var viewModel: OtpLoginViewModel? = null
    private var countryCode: String = "IN"
    // 0 = mobile number, 1 = email
    private var loginType: Int = 0

    private var toShowAlternateOption: Int = AppConstants.TriState.NO.value
    private var isRetryViaCallEnabled: Int = AppConstants.TriState.NO.value
    private var isMobileVerificationRequired: Int = AppConstants.TriState.NO.value

    // A first value of 100 submits the prefilled credentials right away
    var prefilledCredentials: Pair<Int, String?> by Delegates.observable(
        Pair(100, null)
    ) { _, _, pair ->
        if (isAdded && isVisible && isNotEmptyString(pair.second)) {
            // Runs only while the fragment is added and visible and the value passes
            // isNotEmptyString. A value set earlier is stored, but it changes nothing in the view.
            // The mobile check comes before the email check, so a string accepted by both fills
            // the field in the current mode.
            when {
                isValidMobile(pair.second!!) -> {
                    binding.etMobile.setText(pair.second)
                    if(pair.first == 100) binding.btnProceed.callOnClick()
                }
                isEmailValid(pair.second!!) -> {
                    binding.tvCcInitial.visibility = View.GONE
                    binding.divider.visibility = View.GONE

                    // The filter is replaced before setText because TextView applies filters to
                    // setText. If the mobile-mode 10-character filter were left in place, a
                    // 24-character email would be cut to 10 characters.
                    binding.etMobile.apply {
                        filters = arrayOf(InputFilter.LengthFilter(50))
                        inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        hint = getString(R.string.email_id_hint)
                        setText(pair.second)
                    }

                    // configureInputForLoginType(1) does not clear the field, so the email set
                    // just above survives the mode change.
                    loginType = 1
                    configureInputForLoginType(loginType)

                    if(pair.first == 100) binding.btnProceed.callOnClick()
                }
                // Only the heading changes here. The field, the mode and the submission are left
                // as they are.
                pair.second == "GUEST" -> {
                    binding.tvLoginHeading.text = "Sign up to unlock"
                }
                else -> if (loginType.toString() != pair.second) {
                    // Reached for any other string that differs from the current loginType written
                    // as text. For example, "1" in mobile mode switches to email, while "0" in
                    // mobile mode changes nothing. Whenever this branch runs, the result is email
                    // mode.
                    loginType = 1
                    configureInputForLoginType(loginType)
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity. When the activity does not implement it, listener is
     * null, and valid submissions and alternate-login requests are dropped without notice.
     */
    interface LoginActionListener {
        fun onCredentialsEntered(credentials: String)
        fun onAlternateLoginRequested()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginSignupBinding.inflate(inflater, container, false)
        val view = binding.root
        // Injection runs before viewModelFactory is read on the next line.
        getFragmentComponent().inject(this)
        viewModel = ViewModelProvider(this, viewModelFactory)[OtpLoginViewModel::class.java]
        // Resolved once per view creation with a safe cast, so an activity that does not implement
        // the interface gives null here instead of throwing.
        listener = activity as? LoginActionListener
        setupViews(view)
        return view
    }

    override fun setupViews(view: View) {
        // With no arguments, the field defaults stay in place: mobile mode and alternate option
        // NO.
        arguments?.let { bundle ->
            toShowAlternateOption = bundle.getInt("param_to_show_alternate_options")
            isRetryViaCallEnabled = bundle.getInt("param_is_retry_via_call_enabled")
            isMobileVerificationRequired = bundle.getInt("param_is_mobile_verification_required")
            loginType = bundle.getInt("param_login_type")
        }

        setupHeadingAndInputs()
        setupTermsText()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.apply {
            btnProceed.setOnClickListener { submitCredentials() }
        }
    }

    private fun setupHeadingAndInputs() {
        binding.apply {
            tvLoginHeading.text = getString(R.string.login_or_signup)
            // The button starts disabled. Only the watcher's afterTextChanged enables it, once the
            // field holds any text.
            btnProceed.setLoadingButtonEnabled(false)
            btnProceed.updateLabel(false, getString(R.string.proceed_securely), R.drawable.ic_lock_new)
            // Called before the watcher is added, so the setText("") done in mobile mode does not
            // trigger it.
            configureInputForLoginType(loginType)

            etMobile.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // In mobile mode any "+" is stripped, so "+9198" becomes "9198". The setText call fires this
                // watcher again, and that pass finds no "+", so it stops. The 10-character filter
                // also applies to the rewritten text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let {
                        if (loginType == 0 && s.contains("+")) {
                            binding.etMobile.setText(s.toString().replace("+", ""))
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                    updateProceedButtonState()
                }
            })
        }
    }

    private fun updateProceedButtonState() {
        // Any non-empty text also hides an earlier validation error. Whether the text is valid is
        // checked only on submit.
        if (binding.etMobile.text.toString().isNotEmpty()) {
            binding.tvErrorInfo.visibility = View.GONE
            binding.btnProceed.setLoadingButtonEnabled(true)
        } else {
            binding.btnProceed.setLoadingButtonEnabled(false)
        }
    }

    private fun setupTermsText() {
        val spannableString = SpannableString(getString(R.string.str_terms_and_conditions_new))
        // The clickable part runs from character offset 32 to the end of the string. setSpan
        // throws if the resource string is shorter than 32 characters.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonUtils.openWebUrl(requireContext(), "https://www.app.example/termsOfUse.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 32, getString(R.string.str_terms_and_conditions_new).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTermsConditions.text = spannableString
        binding.tvTermsConditions.movementMethod = LinkMovementMethod.getInstance()
        binding.tvTermsConditions.highlightColor = Color.TRANSPARENT
    }

    private fun configureInputForLoginType(type: Int) {
        binding.apply {
            with(tvCcInitial) { visibility = visibilityOf(type == 0) }
            divider.visibility = visibilityOf(type == 0)

            when (type) {
                0 -> {
                    // Switching to mobile mode always clears the field, so an email typed earlier
                    // is lost.
                    etMobile.setText("")
                    etMobile.filters = arrayOf(InputFilter.LengthFilter(10))
                    etMobile.inputType = InputType.TYPE_CLASS_PHONE
                    etMobile.keyListener = DigitsKeyListener.getInstance("0123456789")
                    etMobile.hint = getString(R.string.label_mobile_number_hint)
                    updateHintForLoginType(type)
                }
                else -> {
                    // Email mode keeps the current text, unlike mobile mode. The hint is rebuilt
                    // before the field's settings change.
                    updateHintForLoginType(type)
                    etMobile.filters = arrayOf(InputFilter.LengthFilter(50))
                    etMobile.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    etMobile.hint = getString(R.string.email_id_hint)
                }
            }
        }
    }

    private fun updateHintForLoginType(type: Int) {
        var ss: SpannableString? = null

        when (type) {
            0 -> {
                // When the alternate option is NO, plain text is shown and no switch link appears.
                // Otherwise the text gets a clickable span that switches the mode.
                if (isNo(toShowAlternateOption))
                    binding.tvEnterNumberEmail.text = getString(R.string.enter_your_mobile_number)
                else ss = addSwitchToMobileSpan(
                    SpannableString(getString(R.string.please_enter_your_mobile_number))
                )
            }
            else -> {
                if (isNo(toShowAlternateOption))
                    binding.tvEnterNumberEmail.text = getString(R.string.enter_your_email_address)
                else ss = addSwitchToEmailSpan(
                    SpannableString(getString(R.string.please_enter_your_email_address))
                )
            }
        }

        // ss stays null in the plain-text cases, so the text set earlier is not overwritten. The
        // movement method is set in every case, which lets a span shown earlier stay clickable.
        if (ss != null) binding.tvEnterNumberEmail.text = ss
        binding.tvEnterNumberEmail.movementMethod = LinkMovementMethod.getInstance()
        binding.tvEnterNumberEmail.highlightColor = Color.TRANSPARENT
    }

    private fun addSwitchToEmailSpan(ss: SpannableString): SpannableString {
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // This span is attached only in email mode (type 1), so 1 - loginType turns 1 into
                // 0. configureInputForLoginType(0) then reapplies the mobile settings and clears
                // the field.
                binding.tvCcInitial.visibility = View.VISIBLE
                binding.divider.visibility = View.VISIBLE

                binding.tvErrorInfo.visibility = View.GONE

                binding.etMobile.apply {
                    filters = arrayOf(InputFilter.LengthFilter(10))
                    inputType = InputType.TYPE_CLASS_PHONE
                    keyListener = DigitsKeyListener.getInstance("0123456789")
                    hint = getString(R.string.label_mobile_number_hint)
                }

                loginType = 1 - loginType
                configureInputForLoginType(loginType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 35, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    private fun addSwitchToMobileSpan(ss: SpannableString): SpannableString {
        ss.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // This span is attached only in mobile mode (type 0), so 1 - loginType turns 0
                // into 1. configureInputForLoginType(1) keeps the text, which is why the field is
                // cleared here first.
                binding.tvErrorInfo.visibility = View.GONE

                binding.tvCcInitial.visibility = View.GONE
                binding.divider.visibility = View.GONE
                binding.etMobile.setText("")

                binding.etMobile.apply {
                    filters = arrayOf(InputFilter.LengthFilter(50))
                    inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    hint = getString(R.string.label_email_id_hint)
                }

                loginType = 1 - loginType
                configureInputForLoginType(loginType)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = resources.getColor(R.color.colorAccent)
            }
        }, 35, ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }

    private fun submitCredentials() {
        // The network check comes before validation, so with no connection no error text or shake
        // appears, only the message.
        if (!isNetworkAvailable()) {
            showMessageRes(R.string.no_internet_error_on_login_page)
            return
        }

        // The raw field text is passed on unchanged, with no trimming. Any "+" has already been
        // stripped by the watcher in mobile mode.
        val creds = binding.etMobile.text.toString()
        if (loginType == 1) {
            // Mode 1 checks the text with isEmailValid; every other mode value falls through to
            // the mobile check below.
            if (isEmailValid(creds)) listener?.onCredentialsEntered(creds)
            else {
                binding.tvErrorInfo.visibility = View.VISIBLE
                binding.tvErrorInfo.text = getString(R.string.invalid_error_info)
                shakeView(binding.tvErrorInfo)
            }
        } else {
            if (isValidMobile(creds)) listener?.onCredentialsEntered(creds)
            else {
                binding.tvErrorInfo.visibility = View.VISIBLE
                binding.tvErrorInfo.text = getString(R.string.invalid_mobile_info)
                shakeView(binding.tvErrorInfo)
            }
        }
    }

    /**
     * Forwards straight to the activity. It does nothing when listener is null.
     */
    override fun onAlternateOptionSelected() {
        listener?.onAlternateLoginRequested()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
