/*
 * Drives the sheet from two LiveData streams of OtpLoginViewModel. The org settings choose and
 * configure the first step, and the verification result decides where the flow goes next. Fields
 * carry state between steps: the contact and its login type from entry, the verified LoginData
 * from the server, and a pending prefill that waits for the login fragment's view. Verification
 * completes in two hops: ViewModel success calls OtpFragment.onNextStep, which comes back through
 * onOtpFlowNext or onCallFlowNext. onOtpFlowNext does nothing until verifiedData is set.
 */
package co.valmera.app.ui.common.loginV2

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.signupType.SignUpTypeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import com.google.gson.Gson

/**
 * The login / verification sheet (deeplink UTIL_LOGIN_REGISTRATION). DEEPLINK_MODEL's paramOne
 * is the reason ("level_1", "continue_with_prefilled", "verification_only") and paramTwo the
 * number or email to use, or the login type. It shows LoginSignupFragment, then OtpFragment for
 * the entered contact, and verifies the code: a registered user is logged in and sent home, a new
 * contact goes on to SignUpTypeActivity, and a "verification_only" caller gets the OTP token and
 * session back as the result.
 */
class LoginBottomSheetActivity : BaseActivity(), LoginSignupFragment.LoginActionListener,
    OtpFragment.OtpVerificationListener, OtpFragment.FlowListener {

    private lateinit var viewModel: OtpLoginViewModel
    private var deeplinkModel: DeeplinkModel? = null
    private var orgSettings: OrgSettingsResponse.OrgSettings? = null
    /**
     * The first value is the prefill mode code and the second is the contact. It is non-null only
     * until it has been handed to the login fragment.
     */
    private var pendingPrefill: Pair<Int, String?>? = null
    private var verifiedContact: String? = null
    /**
     * 1 for a contact containing @, 0 otherwise; it is passed on to sign-up.
     */
    private var verifiedLoginType = 0
    /**
     * Set by a successful verification; onOtpFlowNext returns early while it is null.
     */
    private var verifiedData: LoginResponse.LoginData? = null

    private val isVerificationOnly: Boolean
        get() = deeplinkModel?.paramOne == "verification_only"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_bottom_sheet)
        viewModel = ViewModelProvider(this, viewModelFactory)[OtpLoginViewModel::class.java]
        deeplinkModel = intent?.getParcelableExtra("DEEPLINK_MODEL")
        // Tapping outside the sheet acts as back.
        findViewById<View>(R.id.empty_view).setOnClickListener { onBackPressed() }
        observeViewModel()
        // Settings are fetched only on first creation. After recreation, LiveData redelivers its
        // last value to the new observer, and the fragment check in showFirstStep prevents a
        // second first screen.
        if (savedInstanceState == null) {
            viewModel.fetchOrgSettings(organizationId, getString(R.string.valmera_org_code))
        }
    }

    private fun observeViewModel() {
        viewModel.orgSettingsLiveData().observe(this, Observer { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Missing data and a failed fetch both fall back to the defaults, so the sheet
                    // always shows a first step.
                    showFirstStep(resource.data ?: defaultOrgSettings())
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    showFirstStep(defaultOrgSettings())
                }
                else -> {}
            }
        })
        viewModel.verificationLiveData().observe(this, Observer { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Stored before the hand-off because onOtpFlowNext reads it.
                    verifiedData = resource.data
                    // The OTP screen hands the flow back through onOtpFlowNext / onCallFlowNext.
                    val otpFragment = supportFragmentManager.findFragmentByTag(TAG_OTP) as? OtpFragment
                    // Without an OTP fragment, the next step runs directly.
                    if (otpFragment != null) otpFragment.onNextStep() else onOtpFlowNext()
                }
                ResourceStatus.ERROR -> {
                    hideLoading()
                    // When the error carries no message, the wrong-OTP text is shown.
                    onError(resource.error?.localizedMessage ?: getString(R.string.wrong_otp))
                }
                else -> {}
            }
        })
    }

    /** The defaults the splash uses when the org settings can't be had. */
    private fun defaultOrgSettings(): OrgSettingsResponse.OrgSettings {
        val json = "{\"loginType\":0,\"deviceCountry\":\"IN\",\"toShowAlternateOption\":0," +
                "\"isRetryViaCallEnabled\":0,\"isMobileVerificationRequired\":0,\"isParentLoginAvailable\":1," +
                "\"isManualOTP\":1,\"guestLoginEnabled\":0}"
        return Gson().fromJson(json, OrgSettingsResponse.OrgSettings::class.java)
    }

    private fun showFirstStep(settings: OrgSettingsResponse.OrgSettings) {
        orgSettings = settings
        // A fragment already in the container, such as one restored after recreation, means the
        // first step is already on screen.
        if (supportFragmentManager.findFragmentById(R.id.fl_login_container) != null) return
        val contact = deeplinkModel?.paramTwo
        // Verification-only with a known contact skips entry and goes straight to the OTP step. No
        // back stack entry is added, because no login fragment exists.
        if (isVerificationOnly && !contact.isNullOrBlank()) {
            onCredentialsEntered(contact)
            return
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_login_container, LoginSignupFragment.newInstance(settings, contact), TAG_LOGIN)
            .commit()
        // The prefilled value is handed over once the fragment is visible; 100 submits it at once.
        pendingPrefill = Pair(100, contact)
        // Settings usually arrive after this screen resumed: then the fragment is shown now.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            // Runs the add now so the fragment's view exists before the prefill is handed over;
            // otherwise onResumeFragments hands it over later.
            supportFragmentManager.executePendingTransactions()
            handOverPrefill()
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        handOverPrefill()
    }

    private fun handOverPrefill() {
        // Each early return keeps pendingPrefill, so a later onResumeFragments retries. The
        // prefill is cleared only once the login fragment has a view.
        val prefill = pendingPrefill ?: return
        val loginFragment = supportFragmentManager.findFragmentByTag(TAG_LOGIN) as? LoginSignupFragment ?: return
        val view = loginFragment.view ?: return
        pendingPrefill = null
        // The fragment takes it only while visible, i.e. once its view is on screen.
        view.post { loginFragment.prefilledCredentials = prefill }
    }

    override fun onCredentialsEntered(credentials: String) {
        verifiedContact = credentials
        // Any value containing @ is treated as email (1), and anything else, such as a phone
        // number, as 0.
        verifiedLoginType = if (credentials.contains("@")) 1 else 0
        val otpFragment = OtpFragment()
        otpFragment.arguments = Bundle().apply {
            putString("NUMBER_OR_EMAIL", credentials)
            // With no settings yet, manual OTP entry defaults to YES.
            putInt("param_manual_otp", orgSettings?.isManualOTP() ?: AppConstants.TriState.YES.value)
        }
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.fl_login_container, otpFragment, TAG_OTP)
        // Back from the OTP step returns to the login fragment only when one was shown.
        if (supportFragmentManager.findFragmentByTag(TAG_LOGIN) != null) transaction.addToBackStack(TAG_OTP)
        transaction.commit()
    }

    override fun onAlternateLoginRequested() {
        (supportFragmentManager.findFragmentByTag(TAG_LOGIN) as? LoginSignupFragment)?.onAlternateOptionSelected()
    }

    override fun submitOtp(valueToVerify: String, otp: String, loginFlow: Int, sessionId: Long, isCallFlow: Boolean) {
        // Records the value the OTP screen submits, which replaces the contact stored on entry.
        verifiedContact = valueToVerify
        // Success or failure comes back through verificationLiveData.
        viewModel.verifyOtp(valueToVerify, otp, loginFlow, sessionId, organizationId, isVerificationOnly)
    }

    override fun onCallFlowNext() = onOtpFlowNext()

    override fun onOtpFlowNext() {
        val data = verifiedData ?: return
        when {
            isVerificationOnly -> {
                // The caller receives the OTP token and session id, and no login takes place here.
                setResult(RESULT_OK, Intent()
                    .putExtra("param_otp_token", data.otpToken)
                    .putExtra("param_session_id", data.sessionId))
                finish()
            }
            // A new user has no account yet, so sign-up continues with the verified token.
            data.isNewUser == AppConstants.TriState.YES.value -> openSignUpType(data)
            else -> {
                // The landing screen sends a logged-in user to the home of the user's role.
                startActivity(LoginLandingActivity.createLoginIntent(this))
                finish()
            }
        }
    }

    private fun openSignUpType(data: LoginResponse.LoginData) {
        // Uses the defaults when no settings were stored.
        val settings = orgSettings ?: defaultOrgSettings()
        val intent = Intent(this, SignUpTypeActivity::class.java).apply {
            putExtra("param_mobile_number_or_email", verifiedContact)
            putExtra("param_otp_token", data.otpToken)
            putExtra("param_session_id", data.sessionId)
            putExtra("param_login_type", verifiedLoginType)
            // Falls back to IN when the settings carry no country.
            putExtra("param_country_code", settings.deviceCountry ?: "IN")
            putExtra("param_is_retry_via_call_enabled", settings.isRetryViaCallEnabled())
            putExtra("param_is_mobile_verification_required", settings.isMobileVerificationRequired())
            putExtra("param_is_parent_login_available", settings.isParentLoginAvailable())
            putExtra("param_is_email_required", data.isEmailRequired)
            // Countries are added only when the server sent them.
            data.countries?.let { putExtra("param_country", it) }
            // A guest who signs up goes back through the splash if the sign-up is abandoned.
            if (viewModel.getBaseViewModel().isGuest()) {
                putExtra("param_startedby_guest", AppConstants.TriState.YES.value)
            }
        }
        startActivity(intent)
        // The sheet finishes, so back from sign-up does not return here.
        finish()
    }

    override fun getViewModel(): BaseViewModel = viewModel.getBaseViewModel()

    companion object {
        private const val TAG_LOGIN = "LoginSignupFragment"
        private const val TAG_OTP = "OtpFragment"
    }
}
