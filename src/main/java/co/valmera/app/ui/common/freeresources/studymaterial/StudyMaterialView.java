/*
 * Callbacks the study-material presenter makes into its screen: a loaded folder page, the tag
 * list, reloads after changes, a fresh fetch on retry, and help after errors.
 */
package co.valmera.app.ui.common.freeresources.studymaterial;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.freeresources.MultilevelFolderResponse;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface StudyMaterialView extends MvpView {

    void onFolderLoaded(MultilevelFolderResponse.MultilevelFolder folder);

    void fetchStudyMaterial(boolean reset);

    void reloadOnEvent();

    void onReloadRequested();

    void onTagsSelected(ArrayList<NameId> selectedTags);

    void showHelp();
}
