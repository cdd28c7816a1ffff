/*
 * Runs the login landing screen: it decides whether a launch should jump straight to a home
 * screen, route a deep link, or show login options over an auto-rotating carousel. onCreate reads
 * the launch extras, subscribes to login results and builds the credentials client, then
 * handleIncomingIntent routes deep links by putting tab extras onto the activity's own intent
 * before calling navigateToHome, which forwards them. navigateToHome does nothing unless the user
 * is logged in, so deep-link branches check isFinishing to learn whether navigation happened. The
 * shared loginType field (0 = mobile, otherwise email) drives the input setup, the hint picker,
 * the picker result and submit.
 */
package co.valmera.app.ui.common.loginV2

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Base64
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import co.valmera.app.databinding.ActivityLoginBinding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.jwplayer.updatesubscriberservice.SubscriberUpdateService
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.utils.isNo
import co.valmera.app.ui.common.utils.isNotNullAndNotEmpty
import co.valmera.app.ui.common.utils.isValidEmail
import co.valmera.app.ui.common.utils.isValidMobile
import co.valmera.app.ui.common.utils.isYes
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.app.ui.common.view.PageTransformer
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkRouter
import co.valmera.app.utils.logException
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.se.R
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.HintRequest
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.tabs.TabLayoutMediator
import io.intercom.android.sdk.Intercom
import java.util.HashMap

class LoginLandingActivity : BaseActivity() {

    /**
     * Packs the arguments under the exact keys readIntentExtras requires. A null or empty country
     * code is stored as "IN", so the country key is always present.
     */
    fun startLogin(
        context: Context,
        loginType: Int,
        toShowAlternateOptions: Int,
        isRetryViaCallEnabled: Int,
        isMobileVerificationRequired: Int,
        isParentLoginAvailable: Int,
        selectedCountryCode: String?,
        otpMandate: Int,
        guestLoginEnabled: Int
    ) {
        val intent = Intent(context, LoginLandingActivity::class.java)
        intent.putExtra("param_login_type", loginType)
        intent.putExtra("param_to_show_alternate_options", toShowAlternateOptions)
        intent.putExtra("param_is_retry_via_call_enabled", isRetryViaCallEnabled)
        intent.putExtra(
            "param_is_mobile_verification_required",
            isMobileVerificationRequired
        )
        intent.putExtra("param_is_parent_login_available", isParentLoginAvailable)
        intent.putExtra("param_otp_mandate", otpMandate)
        intent.putExtra("param_guest_login_enabled", guestLoginEnabled)
        if (selectedCountryCode.isNotNullAndNotEmpty()) {
            intent.putExtra("param_country_code", selectedCountryCode)
        } else {
            intent.putExtra("param_country_code", "IN")
        }
        context.startActivity(intent)
    }

    /**
     * The binding, view model and adapter are assigned in onCreate; touching them earlier throws
     * an uninitialized-property error.
     */
    private lateinit var binding: ActivityLoginBinding
    private lateinit var viewModel: LoginViewModel
    private lateinit var pagerAdapter: ScreenPagerAdapter

    /**
     * Default values apply whenever the launch intent lacks any of the keys readIntentExtras
     * checks. loginType uses 0 for mobile entry and any other value, set to 1 by the switch spans,
     * for email entry.
     */
    private var showGuestLogin: Boolean = false
    private var credentialsClient: GoogleApiClient? = null
    private var prefilledId: String? = null
    private var loginType = 0
    private var toShowAlternateOption: Int = AppConstants.TriState.NO.value
    private var isRetryViaCallEnabled: Int = AppConstants.TriState.NO.value
    private var isMobileVerificationRequired: Int = AppConstants.TriState.NO.value
    private var isParentLoginAvailable: Int = AppConstants.TriState.YES.value
    private var guestLoginEnabled: Int = AppConstants.TriState.NO.value
    /**
     * Set only from a valid hint-picker result and read by submit.
     */
    private var enteredCredential: String? = null
    private var countryCode: String = "IN"
    /**
     * Becomes true after "login as different user" and is never reset, so hasPrefilledCredential
     * stays false for the rest of this activity.
     */
    private var isDifferentUserLogin: Boolean = false
    /**
     * Kept so onDestroy can interrupt the carousel thread.
     */
    private var rotationThread: Thread? = null

    /**
     * Interrupting the thread ends its loop, so it stops posting page changes for an activity that
     * is gone.
     */
    override fun onDestroy() {
        rotationThread?.interrupt()
        rotationThread = null
        super.onDestroy()
    }


    /**
     * The view model must exist before readIntentExtras, which reads the data manager. The
     * credentials client must be built before handleIncomingIntent, which can reach
     * requestPhoneHint through updateLoginMode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel = ViewModelProvider(this, viewModelFactory)[LoginViewModel::class.java]
        readIntentExtras()
        observeLoginState()

        credentialsClient =
            GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).build()
        handleIncomingIntent()
        setupViewPager()
    }

    private fun readIntentExtras() {
        // All seven keys must be present or none is read, so a partial intent keeps every field at
        // its initializer. The getIntExtra defaults below only matter if a key is present but
        // holds a value of another type.
        if (intent.hasExtra("param_login_type")
            && intent.hasExtra("param_to_show_alternate_options")
            && intent.hasExtra("param_is_retry_via_call_enabled")
            && intent.hasExtra("param_is_mobile_verification_required")
            && intent.hasExtra("param_is_parent_login_available")
            && intent.hasExtra("param_country_code")
            && intent.hasExtra("param_guest_login_enabled")
        ) {
            loginType = intent.getIntExtra("param_login_type", 0)
            toShowAlternateOption = intent
                .getIntExtra(
                    "param_to_show_alternate_options", AppConstants.TriState.YES.value
                )
            isRetryViaCallEnabled = intent
                .getIntExtra(
                    "param_is_retry_via_call_enabled", AppConstants.TriState.YES.value
                )
            isMobileVerificationRequired = intent
                .getIntExtra(
                    "param_is_mobile_verification_required", AppConstants.TriState.YES.value
                )
            isParentLoginAvailable = intent
                .getIntExtra(
                    "param_is_parent_login_available", AppConstants.TriState.YES.value
                )

            guestLoginEnabled = intent
                .getIntExtra(
                    "param_guest_login_enabled", AppConstants.TriState.NO.value
                )

            countryCode = intent.getStringExtra("param_country_code")!!
        }

        // Runs whether or not the extras were present, keeping the first 10 characters of the last
        // login mobile. resolvePrefilledId may replace it later.
        prefilledId = viewModel.getDataManager().getLastLoginMobile()?.take(10)
    }

    private fun observeLoginState() {
        // Tied to this activity's lifecycle. A successful login goes home, and an error hides the
        // loader and passes the message to onError.
        viewModel.getLoginDetailsLiveData().observe(this, Observer { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> {
                    showLoading()
                }

                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    navigateToHome()
                }

                ResourceStatus.ERROR -> {
                    hideLoading()
                    onError(resource.error?.localizedMessage)
                }

                else -> {
                }
            }
        })

    }

    /**
     * The continue button and the "different user" link show only when a stored credential exists,
     * and the entry row shows only when none does. With guest login enabled, the guest link shows
     * exactly when there is no stored credential. With it disabled and no prefilled id, the whole
     * guest container is hidden. Otherwise showGuestLogin keeps its earlier value.
     */
    private fun updateButtonVisibility() {
        binding.btnContinue.visibility = hasPrefilledCredential().visibilityOf()
        binding.llEnterNo.visibility = (!hasPrefilledCredential()).visibilityOf()
        binding.tvLoginAsDifferentUser.visibility = hasPrefilledCredential().visibilityOf()

        if (guestLoginEnabled.isYes()) {
            showGuestLogin = !hasPrefilledCredential()
        } else if (prefilledId == null || prefilledId?.isEmpty() == true) {
            binding.clGuestLogin.visibility = View.GONE
            showGuestLogin = false
        }
        binding.tvGuestLogin.visibility = showGuestLogin.visibilityOf()

        // The container is forced visible if either child link is visible. For example, with a
        // stored credential the "different user" link shows, so the container shows even though
        // the guest link is hidden.
        if (binding.tvGuestLogin.visibility == View.VISIBLE || binding.tvLoginAsDifferentUser.visibility == View.VISIBLE) {
            binding.clGuestLogin.visibility = View.VISIBLE
        }
    }

    private fun handleIncomingIntent() {

        // Set by createExitIntent; combined with CLEAR_TOP, this finishes the activity as soon as
        // it is reached.
        if (intent != null && intent.getIntExtra("PARAM_EXIT_APP", 0) == 1) {
            finish()
            return
        }

        // Deep links are routed by their path segments
        if (getIntent() != null) {
            if (getIntent().action != null) {
                if (getIntent().action == Intent.ACTION_VIEW) {
                    try {
                        // pathSegments skips empty segments, so paths[1] is the second non-empty
                        // segment. A null data URI throws here and lands in the catch below.
                        val paths = getIntent().data!!.pathSegments
                        // With three or more segments, the checks below run one after another
                        // rather than as alternatives. A branch that calls navigateToHome only
                        // returns if navigation really finished this activity; otherwise later
                        // checks still run.
                        if (paths.size > 2) {
                            // For example, segments [x, br, ABC] store "ABC" as the batch to open,
                            // which navigateToHome then forwards.
                            if (paths[1] == "br") {
                                println(paths)
                                val batchCode = paths[2]
                                if (!TextUtils.isEmpty(batchCode)) {
                                    getIntent().putExtra(
                                        "OPEN_BATCH_REQUEST", batchCode
                                    )
                                }

                                navigateToHome()
                                if (isFinishing) return
                            }

                            // The third segment becomes the tab id, forwarded with the store tab
                            // name.
                            if (paths[1] == "store") {
                                getIntent().putExtra(
                                    "PARAM_TAB_NAME",
                                    "SCREEN_STORE"
                                )
                                val courseId = paths[2]
                                getIntent().putExtra("PARAM_TAB_ID", courseId)
                                navigateToHome()
                                if (isFinishing) return
                            }

                            if (paths[1] == "browser") {
                                // The third segment is Base64-decoded into a URL and opened in the
                                // in-app browser screen. Invalid Base64 throws and falls to the
                                // catch below.
                                val base64 = Base64.decode(paths[2], Base64.DEFAULT)
                                val url = String(base64)
                                if (!TextUtils.isEmpty(url)) {
                                    val deeplinkModel = DeeplinkModel()
                                    deeplinkModel.setScreen("UTIL_BROWSER")
                                    deeplinkModel.setParamOne(url)
                                    DeeplinkRouter.openDeeplink(this, deeplinkModel, null)
                                    finish()
                                    return
                                }
                            }

                            // Tutors get an Intercom message composer, pre-filled from a fourth
                            // segment if present, and this activity finishes. Other users are sent
                            // home.
                            if (paths[2] == "chat") {
                                if (viewModel.isTutor()) {

                                    if (paths.size > 3) {
                                        val message = paths[3]
                                        Intercom.client()
                                            .displayMessageComposer(message)
                                        finish()
                                    } else {
                                        Intercom.client().displayMessageComposer("")
                                        finish()
                                    }
                                    return
                                } else {
                                    navigateToHome()
                                    if (isFinishing) return
                                }
                            }
                        } else if (paths.size > 1) {
                            // With exactly two segments, the second names a home tab. Unknown
                            // names add no tab extra but still reach navigateToHome.
                            val tabIdentifier = paths[1]
                            if (!TextUtils.isEmpty(tabIdentifier)) {
                                when (tabIdentifier) {
                                    "home" -> {
                                        getIntent().putExtra(
                                            "PARAM_TAB_NAME",
                                            "SCREEN_HOME"
                                        )
                                    }

                                    "batch", "batches" -> {
                                        getIntent().putExtra(
                                            "PARAM_TAB_NAME",
                                            "SCREEN_BATCHES"
                                        )
                                    }

                                    "chat", "chats" -> {
                                        getIntent().putExtra(
                                            "PARAM_TAB_NAME",
                                            "SCREEN_CHATS"
                                        )
                                    }

                                    "posters" -> {
                                        // Only admin tutors are sent to the marketing screen.
                                        // Anyone else falls through to a plain navigateToHome with
                                        // no tab extra.
                                        if (viewModel.isTutor()) {
                                            if (viewModel.isAdmin()) {
                                                val deeplinkModel =
                                                    DeeplinkModel()
                                                deeplinkModel.setScreen(
                                                    "SCREEN_MARKETING_COLLATERAL"
                                                )
                                                DeeplinkRouter.openDeeplink(
                                                    this, deeplinkModel, null
                                                )
                                                finish()
                                                return
                                            }
                                        }
                                    }

                                    "timetable" -> {
                                        getIntent().putExtra(
                                            "PARAM_TAB_NAME",
                                            "SCREEN_TIMETABLE"
                                        )
                                    }

                                    "store" -> {
                                        getIntent().putExtra(
                                            "PARAM_TAB_NAME",
                                            "SCREEN_STORE"
                                        )
                                    }

                                    "reports", "report" -> {
                                        getIntent().putExtra(
                                            "PARAM_TAB_NAME",
                                            "SCREEN_REPORTS"
                                        )
                                    }

                                    "help" -> {
                                        // Tutors get the Intercom messenger and this activity
                                        // finishes. Others go home without a tab extra.
                                        if (viewModel.isTutor()) {
                                            Intercom.client().displayMessenger()
                                            finish()
                                            return
                                        }
                                    }
                                }

                                navigateToHome()
                            }
                        } else {
                            navigateToHome()
                            if (isFinishing) return
                        }
                    } catch (e: Exception) {
                        logException(e)
                        navigateToHome()
                        if (isFinishing) return
                    }
                }
            }
        }

        // A logged-in user never sees the login UI. Otherwise the organisation details are fetched
        // using the org code from resources.
        if (viewModel.isUserLoggedIn()) {
            navigateToHome()
            return
        } else {
            val orgCode = getString(R.string.valmera_org_code)
            viewModel.fetchOrgDetails(orgCode)
        }

        updateButtonVisibility()
        setClickListeners()

        // A stored credential replaces the entry field with a one-tap continue button labelled
        // with the resolved id. An email is shown whole; anything else is cut to 10 characters.
        if (hasPrefilledCredential()) {
            resolvePrefilledId()
            if (prefilledId != null && prefilledId.isNotNullAndNotEmpty() && prefilledId.orEmpty().isValidEmail()) {
                binding.btnContinue.text = "Continue with $prefilledId"
            } else {
                binding.btnContinue.text = "Continue with ${prefilledId?.take(10)}"
            }
            // The greeting is personalised only when a stored user name exists.
            viewModel.getDataManager().getUserName()?.let { name ->
                binding.tvLoginHeading.text = getString(R.string.hello_user, name)
            }
            binding.tvEnterNumberEmail.text = getString(R.string.glad_to_have_you_back_login_to_continue)
        } else {
            updateLoginMode(loginType)
        }
    }

    /**
     * Both the entry row and the continue button open the login/registration screen. They differ
     * only in the reason string and in whether prefilledId is still set.
     */
    private fun setClickListeners() {
        binding.llEnterNo.setOnClickListener {
            val reason = "level_1"
            openLoginRegistration(prefilledId, loginType, reason)
        }

        binding.tvGuestLogin.setOnClickListener {
            // organizationId is passed as it stands. The result arrives through the LiveData
            // observed in observeLoginState.
            viewModel.loginAsGuest(organizationId)
        }

        // Clearing prefilledId and setting the flag makes hasPrefilledCredential false, so the
        // refresh swaps the continue button for the entry field. updateLoginMode then resets the
        // input and opens the hint picker.
        binding.tvLoginAsDifferentUser.setOnClickListener {
            prefilledId = ""
            isDifferentUserLogin = true
            updateButtonVisibility()
            binding.tvLoginHeading.text = getString(R.string.login_or_signup)
            updateLoginMode(loginType)
        }

        binding.btnContinue.setOnClickListener {
            val reason = "continue_with_prefilled"
            openLoginRegistration(prefilledId, loginType, reason)
        }
        // Tapping the text field behaves like tapping the entry row, so it opens the registration
        // screen instead of accepting typing here.
        binding.etMobile.setOnClickListener {
            binding.llEnterNo.callOnClick()
        }
    }

    private fun setupViewPager() {
        val viewPager = binding.viewPager2

        pagerAdapter = ScreenPagerAdapter(this)
        viewPager.adapter = pagerAdapter
        viewPager.setPageTransformer(PageTransformer())
        (viewPager.getChildAt(0) as? RecyclerView)?.overScrollMode =
            RecyclerView.OVER_SCROLL_NEVER

        // The empty tab callback leaves tabs unlabelled, so the tab layout serves only as a page
        // indicator.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager2
        ) { tab, position -> }.attach()

        startRotation()
    }

    /**
     * A background thread wakes every 3000 ms and posts the page change to the UI thread, since
     * the ViewPager may only be changed there. An interrupt during sleep throws
     * InterruptedException, which ends run; an interrupt between sleeps ends the loop check.
     */
    private fun startRotation() {
        val animThread: Thread =
            object : Thread() { // create an anonymous class extends Thread
                override fun run() // Override the run() method that will be invoked automatically
                {
                    try {
                        while (!isInterrupted) {
                            sleep(3000)
                            runOnUiThread { scrollToNextPage() }
                        }
                    } catch (e: InterruptedException) {
                    }
                }
            }
        animThread.start()
        rotationThread = animThread
    }

    /**
     * Advances one page and wraps at the end. With 3 pages, lastPos is 2, so 0→1, 1→2 and 2→0.
     */
    private fun scrollToNextPage() {
        val currentPos = binding.viewPager2.currentItem
        val lastPos = pagerAdapter.itemCount - 1
        if (currentPos < lastPos) {
            binding.viewPager2.setCurrentItem(binding.viewPager2.currentItem + 1, true)
        } else {
            binding.viewPager2.setCurrentItem(0, true)
        }
    }

    /**
     * The reason goes in param one. Param two carries the credential when one is given, and
     * otherwise the login type as text, for example "0" for mobile. A null loginType becomes
     * "null".
     */
    private fun openLoginRegistration(
        prefilledId: String?,
        loginType: Int?,
        reason: String? = "level_1"
    ) {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.setScreen("UTIL_LOGIN_REGISTRATION")
        deeplinkModel.setParamOne(reason)

        if (prefilledId.isNotNullAndNotEmpty()) {
            deeplinkModel.setParamTwo(prefilledId)
        } else {
            deeplinkModel.setParamTwo(loginType.toString())
        }

        DeeplinkRouter.openDeeplink(
            this, deeplinkModel
        )
        return
    }

    /**
     * Type 0 asks the picker for phone numbers; any other type asks for emails from Google
     * accounts. Request code 200 is what onActivityResult matches, and a failed launch is only
     * printed.
     */
    private fun requestPhoneHint(loginType: Int) {
        val signInAddressRequest: HintRequest = if (loginType == 0) {
            HintRequest.Builder()
                .setHintPickerConfig(
                    CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build()
                )
                .setPhoneNumberIdentifierSupported(true)
                .build()
        } else {
            HintRequest.Builder()
                .setHintPickerConfig(
                    CredentialPickerConfig.Builder()
                        .setShowCancelButton(true)
                        .build()
                )
                .setEmailAddressIdentifierSupported(true)
                .setAccountTypes("https://accounts.google.com")
                .build()
        }


        val pendingIntent: PendingIntent =
            Auth.CredentialsApi.getHintPickerIntent(
                credentialsClient, signInAddressRequest
            )

        try {
            startIntentSenderForResult(
                pendingIntent.intentSender,
                200, null, 0, 0, 0
            )
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }


    /**
     * Both branches clear the field. Mobile mode shows the country-code prefix and divider and
     * limits input to 10 digits; email mode allows up to 50 characters.
     */
    private fun updateLoginMode(loginType: Int) {
        binding.tvCcInitial.visibility = (loginType == 0).visibilityOf()
        binding.divider.visibility = (loginType == 0).visibilityOf()
        if (loginType == 0) {
            binding.etMobile.setText("")
            binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
            binding.etMobile.inputType = InputType.TYPE_CLASS_PHONE
            binding.etMobile.keyListener = DigitsKeyListener.getInstance("0123456789")
            binding.etMobile.hint = getString(R.string.label_mobile_number_hint)
            updateHintText(loginType)
        } else {
            updateHintText(loginType)
            binding.etMobile.setText("")
            binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
            binding.etMobile.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            binding.etMobile.hint = getString(R.string.email_id_hint)
        }
        // The hint picker is launched on every mode change, using the loginType field rather than
        // the parameter. Callers here always pass the field, so the two match.
        requestPhoneHint(this.loginType)
    }

    /**
     * When alternate options are off, a plain prompt is shown. Otherwise the prompt carries a
     * tappable switch to the other mode.
     */
    private fun updateHintText(loginType: Int) {
        var spannableString: SpannableString? = null
        if (loginType == 0) {
            if (toShowAlternateOption.isNo()){
                binding.tvEnterNumberEmail.text = getString(R.string.enter_your_mobile_number)
            } else {
                spannableString = applyEmailSwitch(
                    SpannableString(getString(R.string.please_enter_your_mobile_number))
                )
            }
        } else {
            if (toShowAlternateOption.isNo()) {
                binding.tvEnterNumberEmail.text = getString(R.string.enter_your_email_address)
            } else {
                spannableString = applyMobileSwitch(
                    SpannableString(getString(R.string.please_enter_your_email_address))
                )
            }
        }

        spannableString?.let {
            binding.tvEnterNumberEmail.text = it
        }

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight removes the tint on press.
        binding.tvEnterNumberEmail.movementMethod = LinkMovementMethod.getInstance()
        binding.tvEnterNumberEmail.setHighlightColor(Color.TRANSPARENT)
    }

    /**
     * Builds the email-mode prompt with a link switching to mobile entry. The span starts at
     * character offset 35 and runs to the end, so the prompt string must be at least 35 characters
     * long or setSpan throws.
     */
    private fun applyMobileSwitch(spannableString: SpannableString): SpannableString {
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(textView: View) {
                    binding.tvCcInitial.visibility = View.VISIBLE
                    findViewCached(R.id.divider).visibility = View.VISIBLE
                    binding.etMobile.setText("")
                    binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                    binding.etMobile.inputType = InputType.TYPE_CLASS_PHONE
                    binding.etMobile.keyListener = DigitsKeyListener.getInstance("0123456789")
                    binding.etMobile.hint = getString(R.string.label_mobile_number_hint)
                    // With values 0 and 1, 1 - loginType flips 1 to 0. updateLoginMode then
                    // reapplies the input setup, re-renders the prompt and reopens the hint
                    // picker.
                    loginType = 1 - loginType
                    updateLoginMode(loginType)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = resources.getColor(R.color.colorAccent)
                }
            },
            35,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * Mirror of applyMobileSwitch for mobile-mode prompts. The same offset-35 rule applies, and a
     * tap flips 0 to 1 for email entry.
     */
    private fun applyEmailSwitch(spannableString: SpannableString): SpannableString {
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(textView: View) {
                    binding.tvCcInitial.visibility = View.GONE
                    binding.divider.visibility = View.GONE
                    binding.etMobile.setText("")
                    binding.etMobile.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(50))
                    binding.etMobile.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    binding.etMobile.hint = getString(R.string.label_email_id_hint)
                    loginType = 1 - loginType
                    updateLoginMode(loginType)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = resources.getColor(R.color.colorAccent)
                }
            },
            35,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    /**
     * Returns silently unless the user is logged in, which is why callers check isFinishing
     * afterwards. A failure while restoring saved deep-link data is printed and does not stop
     * navigation.
     */
    private fun navigateToHome() {
        if (!viewModel.isUserLoggedIn()) return
        try {
            viewModel.getDataManager().getDeeplinkData()?.let { tab ->
                DeeplinkRouter.restoreDeeplinkData(tab)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        startSubscriberService()
        val intent: Intent

        // Students and other non-parent users receive the full set of forwarded extras. Parents go
        // through navigateToParentHome, which forwards only the tab name.
        if (viewModel.isStudent()) {
            intent = Intent(this, StudentHomeActivity::class.java)
        } else if (viewModel.isParent()) {
            navigateToParentHome()
            return
        } else {
            intent = Intent(this, HomeActivity::class.java)
        }

        if (getIntent().hasExtra("PARAM_TAB_ID")) {
            intent.putExtra("PARAM_TAB_ID", getIntent().getStringExtra("PARAM_TAB_ID"))
        }

        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"))

        if (getIntent().hasExtra("PARAM_SURVEY_HASH")) {
            intent.putExtra("PARAM_SURVEY_HASH", getIntent().getStringExtra("PARAM_SURVEY_HASH"))
        }

        if (getIntent().hasExtra("OPEN_BATCH_REQUEST")) {
            intent.putExtra("OPEN_BATCH_REQUEST", getIntent().getStringExtra("OPEN_BATCH_REQUEST"))
        }

        // NEW_TASK with CLEAR_TOP starts home as the task root, and finish removes this screen
        // from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Starts the subscriber update service with type 4 on every navigation home.
     */
    private fun startSubscriberService() {
        val intent = Intent(this, SubscriberUpdateService::class.java)
        intent.putExtra("PARAM_TYPE", 4)
        startService(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles the hint picker launched with request code 200. Cancelled results are
        // ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            val credential: Credential =
                data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)!!

            if (loginType == 0) {
                var mobile = credential.id
                if (!TextUtils.isEmpty(mobile)) {
                    // Numbers longer than 10 characters lose one prefix, checked in the order "0",
                    // "91", "+91". For example, "+919876543210" starts with neither "0" nor "91",
                    // so it loses "+91" and becomes "9876543210". "09876543210" loses the "0".
                    if (mobile.length > 10) {
                        if (mobile.startsWith("0")) {
                            mobile = mobile.substring(1)
                        } else if (mobile.startsWith("91")) {
                            mobile = mobile.substring(2)
                        } else if (mobile.startsWith("+91")) {
                            mobile = mobile.substring(3)
                        }
                    }
                    // Only a valid value replaces enteredCredential. Otherwise it keeps any
                    // earlier value, and submit still runs.
                    if (mobile.isValidMobile()) {
                        enteredCredential = mobile
                    }
                }
            } else {
                val email = credential.id
                if (email.isValidEmail()) {
                    enteredCredential = email
                }
            }

            submit()
        }
    }

    /**
     * Forwards only the tab name, not the tab id, survey hash or batch request.
     */
    private fun navigateToParentHome() {
        val intent = Intent(this, ParentHomeActivity::class.java)
        intent.putExtra("PARAM_TAB_NAME", getIntent().getStringExtra("PARAM_TAB_NAME"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * A null credential is replaced by a one-space string instead of being passed on. The
     * validator matching loginType decides between opening registration and showing a snackbar.
     */
    private fun submit() {
        val trimmedCredential = enteredCredential?.trim() ?: " "
        if (loginType == 1) {
            if (trimmedCredential.isValidEmail()) {
                openLoginRegistration(trimmedCredential, loginType)
            } else {
                showSnackbarMessage("Check entered email!")
            }
        } else {
            if (trimmedCredential.isValidMobile()) {
                openLoginRegistration(trimmedCredential, loginType)
            } else {
                showSnackbarMessage("Check entered number!")
            }
        }
    }

    /**
     * True only when the user has not chosen "different user" and either a last-login mobile or a
     * last-login email is stored.
     */
    private fun hasPrefilledCredential(): Boolean {
        return !isDifferentUserLogin
                && (viewModel.getDataManager().getLastLoginMobile().isNotNullAndNotEmpty()
                || viewModel.getDataManager().getLastLoginEmail().isNotNullAndNotEmpty())
    }

    /**
     * Requires at least 10 characters and checks only the first 10.
     */
    private fun isPrefilledMobileValid(): Boolean {
        val mobile = viewModel.getDataManager().getLastLoginMobile()
        return mobile != null
                && mobile.length >= 10
                && mobile.take(10).isValidMobile()
    }

    /**
     * The stored mobile is used only if it is valid and its first 10 characters equal the saved
     * user mobile. Otherwise the last-login email is used, which may be null. For example, last
     * login "9876543210" with a saved user mobile of "9876543211" yields the email.
     */
    private fun resolvePrefilledId() {
        prefilledId = if (isPrefilledMobileValid()) {
            if (viewModel.getDataManager().getLastLoginMobile()?.take(10) == viewModel.getDataManager().getUserMobile()) {
                viewModel.getDataManager().getLastLoginMobile()?.take(10)
            } else {
                viewModel.getDataManager().getLastLoginEmail()
            }
        } else {
            viewModel.getDataManager().getLastLoginEmail()
        }
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel.getBaseViewModelDelegate()
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Creates the map on first use and memoizes each findViewById lookup by id. The final !!
     * throws if the id is not in the layout.
     */
    fun findViewCached(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v!!
    }

    companion object {
        /**
         * CLEAR_TASK with NEW_TASK makes the splash screen the only activity in a fresh task.
         */
        fun createSplashIntent(activity: BaseActivity?): Intent {
            val intent = Intent(
                activity,
                KSplashActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }

        fun createLoginIntent(activity: BaseActivity?): Intent {
            val intent = Intent(
                activity,
                LoginLandingActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            return intent
        }

        fun createIntent(activity: BaseActivity?): Intent = createLoginIntent(activity)

        /**
         * Uses CLEAR_TOP instead of CLEAR_TASK and sets the exit flag, so an existing instance is
         * brought forward and handleIncomingIntent finishes it.
         */
        fun createExitIntent(activity: BaseActivity?): Intent {
            val intent = Intent(
                activity,
                LoginLandingActivity::class.java
            )
            intent.putExtra("PARAM_EXIT_APP", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return intent
        }
    }

    /**
     * Supplies the carousel's fixed three pages, each a SplashPageFragment built for its position.
     * scrollToNextPage reads its item count to know where to wrap.
     */
    private inner class ScreenPagerAdapter(
        fa: FragmentActivity
    ) : FragmentStateAdapter(fa) {

        override fun getItemCount(): Int = 3

        override fun createFragment(position: Int): Fragment {
            return getScreenForPosition(position)
        }

        fun getScreenForPosition(position: Int): SplashPageFragment {
            return SplashPageFragment.newInstance(position)
        }
    }
}
