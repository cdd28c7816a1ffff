/*
 * Callbacks the announcement history screen gives its presenter: a page of fetched notices, a
 * reload request, and the hosting activity.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.MvpView;

public interface AnnouncementHistoryView extends MvpView {

    void onNoticesFetched(ArrayList<NoticeHistoryItem> notices);

    void onReloadRequested();

    BaseActivity getBaseActivity();
}
