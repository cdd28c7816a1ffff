/*
 * Receives each loaded page of counselling data from its presenter.
 */
package co.valmera.app.ui.common.counselling;

import co.valmera.app.data.model.counselling.CounsellingModel;
import co.valmera.app.ui.base.MvpView;

public interface CounsellingView extends MvpView {

    void showCounselling(CounsellingModel counsellingData);
}
