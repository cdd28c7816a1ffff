/*
 * Declares what the single announcement screen needs from its presenter: attachment names,
 * extensions and blurred URLs, deleting or editing by batch code or by course id, formatting, and
 * an ownership check.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.view;

import co.valmera.app.ui.base.AttachmentInfoProvider;
import co.valmera.app.ui.base.MvpPresenter;

public interface AnnouncementPresenter<V extends AnnouncementView> extends MvpPresenter<V>, AttachmentInfoProvider<V> {

    String getFileName(String attachmentUrl);

    String getFileExtension(String attachmentUrl);

    String getBlurredUrl(String attachUrl);

    String getBatchCode();

    void deleteAnnouncement(String batchCode, int id);

    void deleteCourseAnnouncement(int courseId, int announcementId);

    void editAnnouncement(String batchCode, int id, String newDescription);

    void editCourseAnnouncement(int courseId, int id, String newDescription);

    String formatDetails(String time, String tutorName);

    boolean isBatchOwner(int batchOwnerId);

    /**
     * A default alias that hands the view to MvpPresenter's onAttach.
     */
    default void attachView(V view) {
        onAttach(view);
    }
}
