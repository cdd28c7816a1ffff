/*
 * Both steps default to doing nothing, so each fragment overrides only the step it handles.
 */
package co.valmera.app.ui.common.loginV2

/**
 * Steps of the login sheet's fragments. The host tells the OTP fragment when verification is done
 * (onNextStep) and the login fragment when the other login type was picked.
 */
interface LoginView {
    fun onAlternateOptionSelected() {}

    fun onNextStep() {}
}
