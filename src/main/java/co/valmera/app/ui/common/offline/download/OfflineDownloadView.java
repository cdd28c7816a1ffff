/*
 * What the offline videos screen must offer: showing a list of offline records and reloading it on
 * request.
 */
package co.valmera.app.ui.common.offline.download;

import co.valmera.app.data.db.offlinePlayer.OfflineContent;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface OfflineDownloadView extends MvpView {

    void showContents(ArrayList<OfflineContent> videoList);

    void refreshContents();
}
