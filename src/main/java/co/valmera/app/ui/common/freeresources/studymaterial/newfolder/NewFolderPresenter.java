/*
 * Requests behind the folder editor: the tags to choose from, and creating or updating a folder
 * from a prepared JSON body.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import co.valmera.app.ui.base.MvpPresenter;

import com.google.gson.JsonObject;

public interface NewFolderPresenter<V extends NewFolderView> extends MvpPresenter<V> {

    void loadTags(String batchCode);

    void createFolder(JsonObject body);

    void updateFolder(int folderId, JsonObject body);
}
