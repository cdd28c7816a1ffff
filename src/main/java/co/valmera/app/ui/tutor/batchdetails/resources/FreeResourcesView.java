/*
 * Callbacks for the resources screen, which shows either the org's free study material or a
 * batch's videos. The default methods map the presenter's names onto the screen's callbacks.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.FreeResourceV2ApiModel;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

public interface FreeResourcesView extends MvpView {

    BaseActivity getBaseActivity();

    void onFreeResourcesLoaded(FreeResourceV2ApiModel res);

    void onResourcesLoaded(ArrayList<ResourceItem> resourcesResponse, int sortOrder);

    void onTagsSelected(ArrayList<NameId> tags);

    void onBatchVideoToggled(boolean wasActive);

    void onRefreshRequested();

    void reloadResources();

    void onDataChanged();

    // the presenter's names for the calls above
    default void showFreeResources(FreeResourceV2ApiModel res) {
        onFreeResourcesLoaded(res);
    }

    /**
     * The batch's videos load newest first.
     */
    default void showResources(ArrayList<ResourceItem> resources, int totalCount) {
        // The sort order is fixed here rather than taken from the caller.
        onResourcesLoaded(resources, ResourcesAdapter.SortType.RECENTLY_ADDED.getValue());
    }

    default void showTags(ArrayList<NameId> tags) {
        onTagsSelected(tags);
    }

    /**
     * active reaches the screen as its wasActive argument.
     */
    default void onVisibilityChanged(boolean active) {
        onBatchVideoToggled(active);
    }

    /**
     * Folder changes and deletions both end in onRefreshRequested, which leaves the reload to the
     * screen.
     */
    default void onFoldersUpdated() {
        onRefreshRequested();
    }

    default void onResourceDeleted() {
        onRefreshRequested();
    }
}
