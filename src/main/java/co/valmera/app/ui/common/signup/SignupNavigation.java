package co.valmera.app.ui.common.signup;

/** Where the sign-up form goes after a submit. */
public interface SignupNavigation {

    /** The account is ready: open the home of the user's role. */
    int OPEN_HOME = 1;

    /** The mobile number must be verified by OTP before the sign-up completes. */
    int OPEN_OTP = 2;
}
