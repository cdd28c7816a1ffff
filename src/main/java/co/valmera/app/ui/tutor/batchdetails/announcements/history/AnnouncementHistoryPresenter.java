/*
 * Declares what the announcement history screen asks of its presenter: fetching notices by batch
 * code or announcements by course id, deleting an announcement or answering a pending one,
 * tracking paging and loading state, formatting dates and subtitles, inserting date headers into a
 * page, and checking roles. V is bound to AnnouncementHistoryView, the interface that receives
 * fetched notices and reload requests.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import java.util.ArrayList;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.base.MvpPresenter;

public interface AnnouncementHistoryPresenter<V extends AnnouncementHistoryView> extends MvpPresenter<V> {

    void fetchNoticesByBatch(String batchCode);

    void fetchAnnouncementsByCourse(int courseId);

    void deleteAnnouncement(int tutorId, int courseId, int announcementId);

    /**
     * Accepts or rejects a pending announcement (response is the status sent).
     */
    void sendNoticeResponse(int courseId, int announcementId, int response);

    boolean hasMoreItems();

    boolean isLoading();

    void setLoading(boolean loading);

    /**
     * The search text the notices are filtered by.
     */
    void setBatchCode(String batchCode);

    void resetPaging();

    String formatDate(String time);

    String formatSubtitle(String time, String userName);

    ArrayList<NoticeHistoryItem> addDateHeaders(boolean forMe, NoticeHistoryItem previous, ArrayList<NoticeHistoryItem> announcements);

    boolean isTutor(int senderId);

    boolean canManageAnnouncements();

    boolean isStoreApp();
}
