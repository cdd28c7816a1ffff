/*
 * Saves in a fixed order: tokens first, then user and organization details, then only the role
 * block that matches user.type. An unknown or null type stores no role details but still returns
 * true. The chat socket connects only when the application is a ValmeraApplication.
 */
package co.valmera.app.ui.common.loginV2

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.login_signup_otp.LoginResponse
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.app.utils.AppConstants

/**
 * Stores a session the server handed out (after OTP, guest login or sign-up) the way the base
 * classes store it: tokens, user and org details, then the details of the user's role. The chat
 * socket is opened for the new session. Returns false when the answer holds no session.
 */
fun BaseViewModel.saveLoginSession(data: LoginResponse.LoginData?): Boolean {
    // Null data or missing loginDetails stores nothing.
    val details = data?.loginDetails ?: return false
    saveTokens(details)
    saveUserLoginDetails(details)
    saveOrganizationDetails(details.organizationDetails)
    when (details.user?.type) {
        AppConstants.UserRole.TUTOR.value -> saveTutorDetails(data.tutorDetails)
        AppConstants.UserRole.STUDENT.value -> saveStudentDetails(data.studentDetails)
        AppConstants.UserRole.PARENT.value -> saveParentDetails(data.parentDetails)
        AppConstants.UserRole.GUEST.value -> saveGuestDetails(data.guestDetails)
    }
    (application as? ValmeraApplication)?.chatHelper?.connect(details.token)
    return true
}
