/*
 * Only the two picture callbacks are abstract, so every profile view must handle a picture change
 * or removal. The presenter's other calls can be ignored.
 */
package co.valmera.app.ui.common.userprofile;

import co.valmera.app.data.model.studentprofile.TabsResponseModel;
import co.valmera.app.ui.base.MvpView;

/**
 * A user's profile: the full screen (UserProfileActivity) and the home's profile tab
 * (UserProfileFragment). Each overrides the callbacks it shows; the defaults do nothing or hand on.
 */
public interface ProfileView extends MvpView {

    /** The profile (metaData) and its tabs arrived. */
    default void showTabs(TabsResponseModel.TabsResponse response) {
        // The presenter calls showTabs. A view may override either showTabs or onTabsLoaded, but
        // overriding showTabs without calling on skips onTabsLoaded.
        onTabsLoaded(response);
    }

    default void onTabsLoaded(TabsResponseModel.TabsResponse response) {
    }

    default void onProfileError() {
    }

    void onProfileImageUpdated(String url);

    void onProfileImageRemoved();

    /** The student's new active state (YES / NO). */
    default void onActiveChanged(int active) {
    }

    /** The user was deleted: the profile can't be shown any more. */
    default void closeScreen() {
    }

    default void onNameUpdated(String name) {
    }

    default void setFabVisible(boolean hidden) {
    }

    default void onPageSelected(int position) {
    }
}
