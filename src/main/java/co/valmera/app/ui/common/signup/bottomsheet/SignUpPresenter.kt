/*
 * Closing finishes the activity. For a guest, a chosen number opens LoginBottomSheetActivity with
 * a DeeplinkModel carrying it, and the activity finishes either way.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.app.Activity
import android.content.Intent
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BottomSheetViewModel
import co.valmera.app.ui.common.loginV2.LoginBottomSheetActivity

/**
 * Acts on the guest sign-up sheet: a chosen number goes to the login sheet (OTP, then sign-up for
 * a new contact); closing just leaves.
 */
class SignUpPresenter(private val activity: Activity, private val viewModel: BottomSheetViewModel) {

    fun onCloseClicked() {
        activity.finish()
    }

    fun onContactChosen(contactNo: String, countryName: String?, countryCode: Long) {
        // Only a guest can sign up; anyone else already has an account.
        if (viewModel.baseViewModel.isGuest()) {
            val deeplinkModel = DeeplinkModel()
            deeplinkModel.screen = "UTIL_LOGIN_REGISTRATION"
            deeplinkModel.paramOne = "level_1"
            deeplinkModel.paramTwo = contactNo
            // The country code goes as text, so 91 becomes "91"; the number is in paramTwo and the
            // country name in paramSource.
            deeplinkModel.paramThree = countryCode.toString()
            deeplinkModel.paramSource = countryName
            activity.startActivity(Intent(activity, LoginBottomSheetActivity::class.java).putExtra("DEEPLINK_MODEL", deeplinkModel))
        }
        // Runs for guests and non-guests alike, so a non-guest only sees the sheet close.
        activity.finish()
    }
}
