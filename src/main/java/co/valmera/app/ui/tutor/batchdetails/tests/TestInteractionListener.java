package co.valmera.app.ui.tutor.batchdetails.tests;

import co.valmera.app.data.model.base.TestBaseModel;

/**
 * What the rows of the tests list report to their screen.
 */
public interface TestInteractionListener {

    void onTestAttempt(TestBaseModel test);

    void onTestView(TestBaseModel test);

    boolean isStudent();

    /** Only students attempt tests. */
    default boolean isAttemptAllowed() {
        return isStudent();
    }
}
