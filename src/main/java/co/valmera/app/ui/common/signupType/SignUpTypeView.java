/*
 * View contract shared by the tutor sign-up steps; the default methods let each screen implement
 * only the callbacks of its own step.
 */
package co.valmera.app.ui.common.signupType;

import co.valmera.app.ui.base.MvpView;

/**
 * The role picker after a new contact's OTP (SignUpTypeActivity) and the new tutor's appointment
 * screen (AfterTutorSignupActivity) share this view; each implements the callbacks of its step.
 */
public interface SignUpTypeView extends MvpView {

    void showSnackbar(String message);

    /** The role picked, as AppConstants.UserRole; -1 where nothing is picked. */
    default int getSelectedType() {
        return -1;
    }

    default int getAppVersionCode() {
        // An appointment request from a view that keeps this default reports version 0.
        return 0;
    }

    /** The tutor lead is registered; the tutor onboarding comes next. */
    default void onOnboardingRequested() {
    }

    /** The appointment is booked; the user may leave the app now. */
    default void showLaterDialog() {
    }
}
