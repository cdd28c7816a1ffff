/*
 * Presenter contract for the tutor path after sign-up: registering the tutor lead, booking an
 * appointment and formatting its date.
 */
package co.valmera.app.ui.common.signupType;

import co.valmera.app.ui.base.MvpPresenter;

import java.util.Calendar;

public interface SignUpTypePresenter<V extends SignUpTypeView> extends MvpPresenter<V> {

    void signUpAsTutor(String mobileOrEmail, String name, String email);

    void requestAppointment(String mobileOrEmail, String name, String date);

    String formatDate(Calendar calendar, String format);
}
