/*
 * All three callbacks are no-ops by default, so a tab that never requests a kind of data needs no
 * code for it. The list tabs implement onItemsLoaded.
 */
package co.valmera.app.ui.common.userprofile.base;

import co.valmera.app.data.model.studentprofile.ProfileTabItemsResponse;
import co.valmera.app.data.model.studentprofile.info.InfoSectionsResponse;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/** A profile tab; each tab overrides the callback of its own data. */
public interface ProfileTabView extends MvpView {

    default void onItemsLoaded(ArrayList<ProfileTabItemsResponse.ProfileTabItem> items) {
    }

    default void onInfoLoaded(InfoSectionsResponse.InfoData info) {
    }

    /** A batch was added (student: join request sent; tutor: student added). */
    default void onBatchAdded() {
    }
}
