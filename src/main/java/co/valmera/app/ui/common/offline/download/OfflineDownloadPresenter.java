/*
 * Contract for the offline downloads presenter: attachView forwards to onAttach, and the rest
 * loads saved contents, handles opening one and removes one by id.
 */
package co.valmera.app.ui.common.offline.download;

import co.valmera.app.data.db.offlinePlayer.OfflineContent;
import co.valmera.app.ui.base.MvpPresenter;

public interface OfflineDownloadPresenter<V extends OfflineDownloadView> extends MvpPresenter<V> {

    default void attachView(V view) {
        onAttach(view);
    }

    void loadContents();

    void onContentOpened(OfflineContent content);

    void removeContent(String contentId);
}
