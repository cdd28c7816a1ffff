/*
 * Shows either a sign-up bottom sheet or a wait-and-restart bottom sheet, chosen from a
 * DeeplinkModel in the launching intent. onCreate builds the view model, which SignUpPresenter
 * lazily depends on, and handles the deeplink only on first creation. Sheet callbacks go to the
 * presenter or close the activity through onBackPressed. A deeplink that matches neither sheet
 * logs an error and finishes.
 */
package co.valmera.app.ui.base

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import timber.log.Timber
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.WaitRestartBottomSheet
import co.valmera.app.ui.common.signup.bottomsheet.SignUpBottomSheet
import co.valmera.app.ui.common.signup.bottomsheet.SignUpPresenter
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R
import kotlinx.android.synthetic.main.activity_sign_up_bottom_sheet.*
import java.util.Locale

class BottomSheetBaseActivity : BaseActivity(), WaitRestartBottomSheet.WaitRestartListener, SignUpBottomSheet.SignUpListener {

    private lateinit var viewModel: BottomSheetViewModel
    /**
     * Lazy, so the presenter is built only after onCreate has assigned viewModel; using it earlier
     * would hit an uninitialized lateinit.
     */
    private val signUpListener by lazy { SignUpPresenter(this, viewModel) }

    override fun getViewModel(): BaseViewModel = viewModel.baseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_bottom_sheet)
        viewModel = ViewModelProvider(this, viewModelFactory).get(BottomSheetViewModel::class.java)

        // Portrait is locked on every API level except 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Skipped on recreation, because the fragment manager restores the sheet that was already
        // added.
        if (savedInstanceState == null) {
            handleDeeplink()
        }
        // Taps on the empty area outside the sheet act like the back button.
        emptyView.setOnClickListener {
            onBackPressed()
        }
    }

    /** Activity.onRestart; WaitRestartBottomSheet's restart request arrives under the same name. */
    public override fun onRestart() {
        super.onRestart()
    }

    override fun onCloseClicked() {
        signUpListener.onCloseClicked()
    }

    override fun onContactChosen(contactNo: String, countryName: String?, countryCode: Long) {
        signUpListener.onContactChosen(contactNo, countryName, countryCode)
    }

    override fun onBottomSheetDismissed() {
        onBackPressed()
    }

    private fun handleDeeplink() {
        val deeplinkModel = intent?.extras?.getParcelable<DeeplinkModel>("DEEPLINK_MODEL")
        // paramOne is lower-cased with the default locale before it is compared to the SIGNUP
        // alias; a null model or null paramOne falls through to the next checks.
        if (deeplinkModel?.paramOne?.toLowerCase(Locale.getDefault()) == DeeplinkScreen.SIGNUP.alias) {
            val signUpBottomSheet = SignUpBottomSheet.newInstance(deeplinkModel)
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                    .add(R.id.container, signUpBottomSheet, DeeplinkScreen.SIGNUP.alias)
                    .commit()
            // The sign-up click is tracked only when the deeplink carries a source.
            deeplinkModel.paramSource?.let {
                trackEvent("Sign up Click", it)
            }
        } else if (deeplinkModel?.screen == "UTIL_BROWSER") {
            WaitRestartBottomSheet.newInstance(deeplinkModel).show(supportFragmentManager, WaitRestartBottomSheet::class.java.name)
        } else {
            Timber.e("Unrecognised DeeplinkModel received for BottomSheet: $deeplinkModel")
            finish()
        }
    }

    /**
     * Builds the ACTION property and an optional source property; any exception is logged instead
     * of thrown, so a tracking failure does not interrupt the deeplink flow.
     */
    private fun trackEvent(action: String, source: String?) {
        try {
            val eventProperties = HashMap<String, Any>()
            eventProperties["ACTION"] = action
            source?.let { eventProperties["source"] = source }
            AnalyticsTracker.sendEvent(eventProperties, this)
        } catch (e: Exception) {
            CommonUtils.logException(e)
        }
    }

    companion object {

    }
}
