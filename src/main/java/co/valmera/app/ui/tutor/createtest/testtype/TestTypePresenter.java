/*
 * Contract for the test type step's presenter: it reads stored organisation settings and loads
 * offline batches, whose results reach TestTypeView.
 */
package co.valmera.app.ui.tutor.createtest.testtype;

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.base.MvpPresenter;

public interface TestTypePresenter<V extends TestTypeView> extends MvpPresenter<V> {

    /** The stored organisation settings (practice test tag message etc.); null when none stored. */
    OrganizationDetails getOrgSettings();

    /** Loads the tutor's (offline) batches a test can go to. */
    void fetchBatches();
}
