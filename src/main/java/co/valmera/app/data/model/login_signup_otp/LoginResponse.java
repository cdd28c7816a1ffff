/*
 * A login result, with everything sitting in the nested LoginData.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.signups.CountryResponse;

import java.util.ArrayList;

/**
 * Answer to an OTP verification, a guest login or a sign-up. A registered user gets the session
 * (loginDetails plus the details of the user's role); an unregistered contact gets isNewUser = 1,
 * the otpToken and sessionId that prove the verification for sign-up, and what is already known
 * about the contact (user, countries, isEmailRequired).
 */
public class LoginResponse {

    private LoginData data;

    public LoginData getData() {
        return data;
    }

    /**
     * Several branches can be present at once. Each object field stays null unless filled, so
     * callers test the int flags and null-check the detail they need.
     */
    public static class LoginData {
        /**
         * isNewUser, isEmailRequired and isVerificationRequired are ints, not booleans, and
         * default to 0 when absent.
         */
        private int isNewUser;
        private String otpToken;
        /**
         * A primitive long, so a missing sessionId reads as 0.
         */
        private long sessionId;
        private int isEmailRequired;
        private int isVerificationRequired;
        private UserBaseModel user;
        private ArrayList<CountryResponse> countries;
        /**
         * At most one role's detail object is expected besides loginDetails, but nothing here
         * enforces that. Each one is null when not sent.
         */
        private UserLoginDetails loginDetails;
        private TutorLoginDetails tutorDetails;
        private StudentLoginDetails studentDetails;
        private ParentLoginDetails parentDetails;
        private GuestLoginDetails guestDetails;

        public int getIsNewUser() {
            return isNewUser;
        }

        public String getOtpToken() {
            return otpToken;
        }

        public long getSessionId() {
            return sessionId;
        }

        public int getIsEmailRequired() {
            return isEmailRequired;
        }

        /** 1 when a sign-up's mobile number must be verified by OTP first. */
        public int getIsVerificationRequired() {
            return isVerificationRequired;
        }

        public UserBaseModel getUser() {
            return user;
        }

        public ArrayList<CountryResponse> getCountries() {
            return countries;
        }

        public UserLoginDetails getLoginDetails() {
            return loginDetails;
        }

        public TutorLoginDetails getTutorDetails() {
            return tutorDetails;
        }

        public StudentLoginDetails getStudentDetails() {
            return studentDetails;
        }

        public ParentLoginDetails getParentDetails() {
            return parentDetails;
        }

        public GuestLoginDetails getGuestDetails() {
            return guestDetails;
        }
    }
}
