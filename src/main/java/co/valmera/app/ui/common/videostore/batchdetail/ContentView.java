/*
 * Callbacks the content screen receives: the loaded folder items and a finished course purchase.
 */
package co.valmera.app.ui.common.videostore.batchdetail;

import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface ContentView extends MvpView {

    void onContentsLoaded(ArrayList<ProfileTabItemsResponse.ProfileTabItem> items);

    void onCoursePurchased();
}
