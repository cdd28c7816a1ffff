/*
 * Callbacks to the folder editor: the tag list to pick from, and a finished save.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface NewFolderView extends MvpView {

    void onTagsLoaded(ArrayList<NameId> tags);

    void onFolderSaved();
}
