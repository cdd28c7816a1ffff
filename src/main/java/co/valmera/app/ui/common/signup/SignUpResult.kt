package co.valmera.app.ui.common.signup

import co.valmera.app.ui.base.Status

/** State of a sign-up submit; data is SignupNavigation.OPEN_HOME or OPEN_OTP once it succeeded. */
class SignUpResult(val status: Status, val data: Int? = null, val error: Throwable? = null)
