/*
 * Test timings view contract: it only exposes the host activity holding format pattern resources.
 */
package co.valmera.app.ui.tutor.createtest.testtimings;

import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

public interface TestTimingsMvpView extends MvpView {

    /** Host activity; the presenter reads its date format strings from it. */
    BaseActivity getBaseActivity();
}
