/*
 * Callbacks the test presenter makes on the native test screens; both do nothing by default, so
 * each screen overrides only the ones it uses.
 */
package co.valmera.app.ui.student.cms;

import co.valmera.app.data.model.cms.CmsTestModel;
import co.valmera.app.ui.base.MvpView;

/** The native test screens (instructions, test taking) as their presenter sees them. */
public interface CmsTestView extends MvpView {

    default void showTest(CmsTestModel test) {
    }

    default void onTestSubmitted() {
    }
}
