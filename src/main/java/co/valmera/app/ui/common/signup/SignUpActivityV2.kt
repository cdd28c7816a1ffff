/*
 * Collects the remaining sign-up details (a name, plus an email or a mobile number depending on
 * login type) for a user who arrives with an OTP token and session id, validates them, and submits
 * them through SignUpViewModel. onCreate reads the launch extras and finishes at once if a
 * required one is missing; otherwise setupViewModel attaches the signUpResource observer and
 * setupViews binds the form. The Next button validates the fields, then either calls submitDetails
 * or launches LoginBottomSheetActivity for verification, whose result in onActivityResult replaces
 * the OTP token and session id before submitting. The observer reacts to the submission by
 * reopening verification or moving to a home screen.
 */
package co.valmera.app.ui.common.signup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.data.analytics.EventTracker
import co.valmera.app.data.analytics.facebook.AnalyticsHelper
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.signups.CountryResponse
import co.valmera.app.databinding.ActivitySignupV2Binding
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.ui.base.Status
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.signup.country.CountryPickerDialog
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.common.utils.isNo
import co.valmera.app.ui.common.utils.isYes
import co.valmera.app.ui.common.utils.setLoadingButtonEnabled
import co.valmera.app.ui.common.utils.shakeView
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.utils.AppConstants
import co.valmera.se.R
import java.util.Locale

/**
 * Implements CountryPickerListener so the picker dialog opened from tvCountryCode reports the
 * chosen country back through onCountrySelected.
 */
class SignUpActivityV2 : BaseActivity(),
    CountryPickerDialog.CountryPickerListener {
    private lateinit var binding: ActivitySignupV2Binding
    /**
     * Set by findDefaultCountry at the end of setupViews and replaced in onCountrySelected. Its
     * courtryCode decides whether the 10-digit check runs on Next, and its countryISO becomes the
     * dialing extension in submitDetails.
     */
    private var selectedCountry: CountryResponse? = null
    /**
     * True when logInType is 0, so an Indian number is submitted without opening verification.
     * onCountrySelected sets it back to false.
     */
    private var isDirectSubmit: Boolean = false
    private var isEmailRequired: Boolean = false
    private var isParentLoginAvailable: Boolean = false

    private lateinit var viewModel: SignUpViewModel

    /**
     * Holds the list with header rows inserted by sortCountries; stays null when no country extra
     * was passed.
     */
    private var countryList: ArrayList<CountryResponse>? = null

    private var isLoaderShown: Boolean = false

    private var enteredMobileNumberOrEmail: String? = null

    /**
     * With 0 the entered value is treated as a phone number (shown with a +91- prefix and sent as
     * phone). With 1 it is sent as mail and a mobile field is collected instead.
     */
    private var logInType: Int = 0

    /**
     * Sent with submitSignUp together with otp. Both are overwritten by the verification result in
     * onActivityResult.
     */
    private var sessionId: Long = 0

    private var user: UserBaseModel? = null

    private var otp = ""

    /**
     * Compared case-insensitively with each courtryCode in findDefaultCountry.
     */
    private var countryCode = "IN"

    /**
     * TriState values are kept as raw ints and compared against AppConstants.TriState.YES.value or
     * checked with isYes/isNo.
     */
    private var isRetryViaCallEnabled = AppConstants.TriState.NO.value

    private var isMobileVerificationRequired = AppConstants.TriState.NO.value

    private var startedByGuest = AppConstants.TriState.NO.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_signup_v2)

        intent?.let {
            // A missing required extra ends the activity before any view is bound, and the return
            // skips setupViewModel and setupViews. A session id of 0 counts as missing because 0
            // is also the default returned when the extra is absent.
            if (
                it.getStringExtra("param_mobile_number_or_email") == null ||
                it.getParcelableExtra<UserBaseModel>("param_details") == null ||
                it.getStringExtra("param_otp_token") == null ||
                it.getStringExtra("param_country_code") == null ||
                (it.getLongExtra("param_session_id", 0) == 0L)
            ) {
                finish()
                return
            }

            enteredMobileNumberOrEmail = it.getStringExtra("param_mobile_number_or_email")

            logInType = it.getIntExtra("param_login_type", 0)

            // An absent login type extra also yields 0, so it enables direct submit too.
            if (logInType == 0) {
                isDirectSubmit = true
            }

            user = it.getParcelableExtra("param_details")

            sessionId = it.getLongExtra("param_session_id", 0)

            otp = it.getStringExtra("param_otp_token").orEmpty()

            countryCode = it.getStringExtra("param_country_code") ?: "IN"

            // Unlike the guest, email and parent flags below, this flag and the retry flag default
            // to YES when the extra is absent.
            isMobileVerificationRequired = it.getIntExtra(
                "param_is_mobile_verification_required",
                AppConstants.TriState.YES.value
            )

            isRetryViaCallEnabled = it.getIntExtra(
                "param_is_retry_via_call_enabled",
                AppConstants.TriState.YES.value
            )

            // sortCountries compares only neighbouring entries, so the header rows come out right
            // only if the extra is already in alphabetical order.
            if (it.getParcelableArrayListExtra<CountryResponse>("param_country") != null) {
                countryList = sortCountries(it.getParcelableArrayListExtra("param_country"))
            }

            startedByGuest = it.getIntExtra(
                "param_startedby_guest",
                AppConstants.TriState.NO.value
            )

            isEmailRequired = it.getIntExtra(
                "param_is_email_required",
                AppConstants.TriState.NO.value
            ) == AppConstants.TriState.YES.value

            isParentLoginAvailable = it.getIntExtra(
                "param_parent_login_available",
                AppConstants.TriState.NO.value
            ) == AppConstants.TriState.YES.value
        }

        setupViewModel()

        setupViews()
    }

    /**
     * Injection runs before the provider is built, because the provider uses viewModelFactory.
     */
    fun setupViewModel() {
        getActivityComponent()?.inject(this)

        viewModel = ViewModelProvider(this, viewModelFactory)[SignUpViewModel::class.java]

        // LOADING puts progress text on the button, and SUCCESS and ERROR restore the normal
        // label. Only a successful result carrying OPEN_OTP or OPEN_HOME navigates; any other
        // status or data value changes nothing else.
        viewModel.signUpResource.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    binding.btnNext.setLoading(
                        true,
                        getString(R.string.setting_up_profile)
                    )
                }

                Status.SUCCESS -> {
                    binding.btnNext.setLoading(false, getString(R.string.let_s_get_started))

                    it.data?.let { signupNavigation ->
                        if (signupNavigation == SignupNavigation.OPEN_OTP) {
                            openVerificationSheetLauncher()
                        } else if (signupNavigation == SignupNavigation.OPEN_HOME) {
                            goToHome()
                        }
                    }
                }

                Status.ERROR -> {
                    binding.btnNext.setLoading(false, getString(R.string.let_s_get_started))
                }

                else -> {
                }
            }
        }
    }

    fun setupViews() {
        binding.btnBack.setOnClickListener {
            this@SignUpActivityV2.onBackPressed()
        }

        // The parent sign-up toggle appears only when the extra allowed it and the user's type
        // passes isNo.
        binding.parentGroup.visibility =
            if (isParentLoginAvailable && isNo(user?.type)) View.VISIBLE else View.GONE

        // A logInType other than 0 or 1 leaves the title, subtitle and field visibility at their
        // layout defaults.
        if (logInType == 0) {
            binding.clMobileNO.visibility = View.GONE
            if (isEmailRequired) {
                binding.tvTitle.text = getString(R.string.almost_done)
                binding.tvSubTitle.text = getString(R.string.enter_name_and_email_address)
                binding.llEmail.visibility = View.VISIBLE
            } else {
                binding.tvTitle.text = getString(R.string.may_we_know_your_name)
                binding.tvSubTitle.text = getString(R.string.please_enter_your_name)
                binding.llEmail.visibility = View.GONE
            }
        } else if (logInType == 1) {
            binding.tvTitle.text = getString(R.string.almost_done)
            binding.tvSubTitle.text = getString(R.string.enter_name_and_mobile_number)
            binding.llEmail.visibility = View.GONE
        }

        // Example: with logInType 0 and entered value 9876543210, the message gets
        // "+91-9876543210" wrapped in a black font tag. With logInType 1 the raw value is wrapped
        // unchanged.
        val loggedInUser = "<font color='#000000'>" +
                (if (logInType == 0) {
                    "+91-${enteredMobileNumberOrEmail}"
                } else {
                    enteredMobileNumberOrEmail
                }) + "</font>"

        // The flags overload of Html.fromHtml exists only from API 24. Older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvLoggingMessage.text =
                Html.fromHtml(getString(R.string.you_are_logging_in_using, loggedInUser), Html.FROM_HTML_MODE_LEGACY)
        } else {
            binding.tvLoggingMessage.text =
                Html.fromHtml(getString(R.string.you_are_logging_in_using, loggedInUser))
        }

        binding.scSignUpAsParent.setOnCheckedChangeListener(
            ParentSwitchListener(binding)
        )

        binding.tvParentInfo.setOnClickListener {
            showParentLoginInfoDialog()
        }

        // Checks run in a fixed order: name, then email (type 0 with email required) or mobile
        // (type 1), then the number length for India. Only the first failing field shows its
        // error, shakes, and stops the click.
        binding.btnNext.setOnClickListener {
            if (binding.etName.text.toString().isEmpty()) {
                binding.tvErrorName.text = getString(R.string.fill_this_too)
                binding.tvErrorName.visibility = View.VISIBLE
                binding.tvErrorName.shakeView()
                return@setOnClickListener
            }

            if (logInType == 0 && isEmailRequired) {
                if (binding.etEmail.text.toString().isEmpty()) {
                    binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                    binding.tvErrorEmail.visibility = View.VISIBLE
                    binding.tvErrorEmail.shakeView()
                    return@setOnClickListener
                } else if (!viewModel.isValidEmail(binding.etEmail.text.toString().trim())) {
                    binding.tvErrorEmail.text = getString(R.string.enter_valid_email)
                    binding.tvErrorEmail.visibility = View.VISIBLE
                    binding.tvErrorEmail.shakeView()
                    return@setOnClickListener
                }
            } else if (logInType == 1) {
                if (binding.etMobileNo.text.toString().isEmpty()) {
                    binding.tvErrorPhone.text = getString(R.string.enter_valid_mobile)
                    binding.tvErrorPhone.visibility = View.VISIBLE
                    binding.tvErrorPhone.shakeView()
                    return@setOnClickListener
                }
            }

            // A missing or blank country code on the selection falls back to "IN".
            val code = if (selectedCountry?.courtryCode.isNullOrBlank()) {
                "IN"
            } else {
                (selectedCountry?.courtryCode)!!
            }

            // Only India gets the length check and the choice to open verification; every other
            // country submits straight away. The check trims only the ends, so "98765 43210" still
            // has length 11 and is rejected.
            if (code.equals("IN", true)) {
                if ((if (logInType == 0) enteredMobileNumberOrEmail else binding.etMobileNo.text.toString())?.trim()?.length != 10) {
                    binding.tvErrorPhone.text = getString(R.string.enter_valid_mobile)
                    binding.tvErrorPhone.visibility = View.VISIBLE
                    binding.tvErrorPhone.shakeView()
                    return@setOnClickListener
                }

                // Direct submit wins first; otherwise verification opens when it is required, and
                // the details are submitted when it is not.
                if (isDirectSubmit) {
                    submitDetails()
                } else if (isMobileVerificationRequired == AppConstants.TriState.YES.value) {
                    openVerificationSheetLauncher()
                } else {
                    submitDetails()
                }

                return@setOnClickListener
            } else {
                submitDetails()
            }
        }

        // The button starts disabled. The text watchers recompute its state through
        // updateSubmitButtonState as fields change.
        setLoadingButtonEnabled(binding.btnNext, false)

        binding.tvCountryCode.setOnClickListener {
            // The picker receives the current selection and the list, or an empty list when none
            // was passed.
            val countryPicker = CountryPickerDialog(
                this,
                selectedCountry!!,
                countryList ?: ArrayList(),
                this
            )
            countryPicker.initialize()
            countryPicker.show()
        }

        binding.etName.addTextChangedListener(
            NameTextWatcher(
                binding
            ) { updateSubmitButtonState() }
        )

        binding.etEmail.addTextChangedListener(
            EmailTextWatcher(
                binding
            ) { updateSubmitButtonState() }
        )

        binding.etMobileNo.addTextChangedListener(
            MobileTextWatcher(
                binding
            ) { updateSubmitButtonState() }
        )


        // The default country is chosen and the fields are prefilled after the watchers are
        // attached, so the prefill's setText calls reach them.
        selectedCountry = findDefaultCountry()

        prefillUserDetails()
    }

    /**
     * The window background is made transparent so only the inflated layout's own background
     * shows. The confirm button closes the dialog through DismissDialogClickListener.
     */
    private fun showParentLoginInfoDialog() {
        val builder = AlertDialog.Builder(this)
        val dialogView = layoutInflater.inflate(R.layout.dialog_parent_login_info, null)
        builder.setView(dialogView)
        builder.setCancelable(true)

        val dialog = builder.create()

        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        dialogView.findViewById<AppCompatButton>(R.id.btnUnderStood).setOnClickListener(
            DismissDialogClickListener(dialog)
        )

        dialog.show()
    }

    /**
     * A prefilled name is locked (not focusable, TYPE_NULL input, grey look), and a tap on it goes
     * to EditNameClickListener. An empty name leaves the field enabled with black text.
     */
    private fun prefillUserDetails() {
        user?.let {
            if (!it.name.isNullOrEmpty()) {
                binding.etName.setText(it.name)
                binding.llName.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                binding.etName.isFocusable = false
                binding.etName.inputType = InputType.TYPE_NULL
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
                binding.etName.setOnClickListener(
                    EditNameClickListener(binding, this)
                )
            } else {
                binding.etName.isEnabled = true
                binding.etName.setTextColor(ContextCompat.getColor(this, R.color.black))
            }

            if (logInType == 1) {
                if (!it.mobile.isNullOrEmpty()) {
                    // Only numbers longer than 10 characters are touched, and at most one prefix
                    // is removed. Example: "919876543210" becomes "9876543210", "09876543210"
                    // becomes "9876543210", and "9876543210" stays unchanged.
                    var number = it.mobile!!
                    // Strip a leading "0", "91" or "+91" prefix from longer numbers
                    if (number.length > 10) {
                        if (number.startsWith("0")) {
                            number = number.substring(1)
                        } else if (number.startsWith("91")) {
                            number = number.substring(2)
                        } else if (number.startsWith("+91")) {
                            number = number.substring(3)
                        }
                    }
                    // The prefilled mobile is locked the same way as the name, until
                    // onCountrySelected clears it and restores phone input.
                    binding.etMobileNo.setText(number)
                    binding.etMobileNo.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                    binding.etMobileNo.isFocusable = false
                    binding.etMobileNo.inputType = InputType.TYPE_NULL
                }
            }

            // For logInType 0, a known email is prefilled and locked even when the email row is
            // hidden.
            if (logInType == 0) {
                if (!it.email.isNullOrEmpty()) {
                    binding.etEmail.setText(it.email)
                    binding.etEmail.isFocusable = false
                    binding.etEmail.inputType = InputType.TYPE_NULL
                    binding.etEmail.setBackgroundResource(R.drawable.shape_rectangle_filled_gray_outline_gray_r6)
                }
            }
        }
    }

    /**
     * With no list, an India entry is built on the spot and countryCode is ignored. Otherwise the
     * first entry whose courtryCode matches countryCode (case-insensitively) is returned, or null
     * when none matches.
     */
    private fun findDefaultCountry(): CountryResponse? {
        if (countryList.isNullOrEmpty()) {
            return CountryResponse().apply {
                countryname = "India"
                countryFlag = "\ud83c\uddee\ud83c\uddf3"
                countryISO = "+91"
                courtryCode = "IN"
            }
        }

        countryList?.forEach {
            if (it.courtryCode?.lowercase(Locale.getDefault()) == countryCode.lowercase(Locale.getDefault())) {
                return it
            }
        }

        return null
    }

    // Inserts a header item before every country whose first letter differs from the previous one
    private fun sortCountries(countries: ArrayList<CountryResponse>?): ArrayList<CountryResponse> {
        // Example: Albania, Algeria, Belgium gives header A, Albania, Algeria, header B, Belgium.
        // The first letters are compared in lower case and headers are written in upper case.
        // Every countryname must be non-null and non-empty, or the !! or the index throws.
        val organizedCountries = ArrayList<CountryResponse>()
        countries?.forEachIndexed { index, item ->
            if (index == 0) {
                val header = CountryResponse().apply {
                    this.countryname = item.countryname!![0].toString().uppercase(Locale.getDefault())
                    this.header = true
                }
                organizedCountries.add(header)
                organizedCountries.add(item)
            } else {
                val previousItem = countries[index - 1]
                if (item.countryname!![0].toString().lowercase(Locale.getDefault()) == previousItem.countryname!![0].toString().lowercase(Locale.getDefault())) {
                    organizedCountries.add(item)
                } else {
                    val header = CountryResponse().apply {
                        this.countryname = item.countryname!![0].toString().uppercase(Locale.getDefault())
                        this.header = true
                    }
                    organizedCountries.add(header)
                    organizedCountries.add(item)
                }
            }
        }

        return organizedCountries
    }

    /**
     * Picking a country wipes and unlocks the mobile field, including any prefilled number, and
     * turns off direct submit so the verification rule decides again on the next Indian submit.
     */
    override fun onCountrySelected(countryResponse: CountryResponse) {
        isDirectSubmit = false
        binding.etMobileNo.setText("")
        binding.etMobileNo.inputType = InputType.TYPE_CLASS_PHONE
        binding.etMobileNo.isFocusableInTouchMode = true
        selectedCountry = countryResponse
        binding.tvCountryCode.text = countryResponse.countryISO
    }

    /**
     * The role is taken from the parent switch only when the user's type passes isNo; otherwise
     * the existing type is kept, and a null type is sent as 1.
     */
    private fun submitDetails() {
        val name = binding.etName.text.toString().trim()
        val phone: String
        val mail: String?
        val userRole = if (isNo(user?.type)) {
            if (binding.scSignUpAsParent.isChecked) {
                AppConstants.UserRole.PARENT.value
            } else {
                AppConstants.UserRole.STUDENT.value
            }
        } else {
            user?.type
        }

        // For a non-zero login type the typed mobile is the phone and the entered value is the
        // mail. For type 0 the entered value is the phone, and mail is the typed email or null
        // when email is not required.
        if (logInType != 0) {
            phone = binding.etMobileNo.text.toString()
                .trim()
            mail = enteredMobileNumberOrEmail!!
        } else {
            phone = enteredMobileNumberOrEmail!!
            mail = if (isEmailRequired) {
                binding.etEmail.text.toString().trim()
            } else null
        }

        // Removes "+", spaces and commas from the ISO code. Example: "+91" becomes "91" and "+1
        // 264" becomes "1264". A null or empty code falls back to "91".
        val ext = selectedCountry?.countryISO?.takeIf {
            it.isNotEmpty()
        }?.trim()?.replace("+", "")?.replace(" ", "")
            ?.replace(",", "") ?: "91"

        viewModel.submitSignUp(
            userRole ?: 1,
            name,
            ext,
            phone,
            mail,
            otp,
            sessionId
        )
    }

    /**
     * The destination depends on the role the view model reports; the parent check applies only
     * when the user is not a student. The registration event is logged only for students, and
     * trackSignUp runs for every role.
     */
    private fun goToHome() {
        val intent = if (viewModel.isStudent()) {
            Intent(this, StudentHomeActivity::class.java)
        } else if (viewModel.isParent()) {
            Intent(this, LoginLandingActivity::class.java)
        } else {
            Intent(this, HomeActivity::class.java)
        }

        if (viewModel.isStudent()) {
            AnalyticsHelper.instance.logEvent(
                this,
                "new_user_registered", null
            )
        }
        EventTracker.instance.trackSignUp(this)

        // Clearing the task removes this screen and everything below it, so Back cannot return to
        // sign-up.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel.getBaseViewModel()
    }

    /**
     * Checks only for blank fields; email format and number length are checked when Next is
     * clicked.
     */
    private fun updateSubmitButtonState() {
        val isButtonDisabled =
            binding.etName.text.isNullOrBlank()
                    || (logInType == 0 && isEmailRequired && binding.etEmail.text.isNullOrBlank())
                    || (logInType == 1 && binding.etMobileNo.text.isNullOrBlank())

        setLoadingButtonEnabled(
            binding.btnNext,
            !isButtonDisabled
        )
    }

    /**
     * 1354 matches the request code used in openVerificationSheetLauncher. Any result other than
     * RESULT_OK leaves the stored OTP token and session id unchanged and submits nothing. A
     * missing session id becomes 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1354) {
            if (resultCode == RESULT_OK) {
                otp = data?.getStringExtra("param_otp_token").orEmpty()
                sessionId = data?.getLongExtra("param_session_id", 0) ?: 0L
                submitDetails()
            }
        }
    }

    private fun openVerificationSheetLauncher() {
        val deeplinkModel = DeeplinkModel()
        deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
        deeplinkModel.paramOne = "verification_only"
        // The verification sheet gets the typed mobile for type 1, the typed email for type 0 with
        // email required, and an empty string otherwise.
        deeplinkModel.paramTwo = if (logInType == 1) {
            binding.etMobileNo.text?.toString()
        } else if (logInType == 0 && isEmailRequired) {
            binding.etEmail.text?.toString()
        } else ""
        val verificationIntent =
            Intent(
                this,
                LoginBottomSheetActivity::class.java
            ).apply {
                putExtra(
                    "DEEPLINK_MODEL",
                    deeplinkModel
                )
            }
        startActivityForResult(verificationIntent, 1354)
    }

    /**
     * A guest-started flow restarts the splash screen on a cleared task. Otherwise the entered
     * value is returned to the caller under param_email_num with RESULT_OK.
     */
    override fun onBackPressed() {
        if (isYes(startedByGuest)) {
            val intent = Intent(this, KSplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("param_email_num", enteredMobileNumberOrEmail)
            setResult(RESULT_OK, intent)
            finish()
        }
        super.onBackPressed()
    }

    companion object
}
