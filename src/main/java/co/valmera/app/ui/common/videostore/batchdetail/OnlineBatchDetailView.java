/*
 * Callbacks that the online batch detail presenter calls on the ui thread for loads, state changes
 * and deletion.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse;
import co.valmera.app.data.model.videostore.overview.GetOverviewModel;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface OnlineBatchDetailView extends MvpView {

    void onOverviewLoaded(GetOverviewModel.OverViewModel overview);

    /**
     * Never null: missing data arrives as an empty list.
     */
    void onTabItemsLoaded(ArrayList<ProfileTabItemsResponse.ProfileTabItem> items);

    /** Published / featured state changed: the overview is loaded again. */
    void onCourseChanged();

    void onCourseRemoved();
}
