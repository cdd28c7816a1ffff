/*
 * Unwraps a list of announcements from a two-level response, where the outer model holds a data
 * object that in turn holds the notice items; either level may be null.
 */
package co.valmera.app.data.model.notices.history;

import java.util.ArrayList;

public class GetAnnouncementResponseModel {
    private AnnouncementDataModel announcementDataModel;

    public AnnouncementDataModel getAnnouncementDataModel() {
        return announcementDataModel;
    }

    public static class AnnouncementDataModel {
        private ArrayList<NoticeHistoryItem> announcements;

        public ArrayList<NoticeHistoryItem> getAnnouncements() {
            return announcements;
        }
    }
}
