/*
 * Keeps the dashboard cards as a plain list with read-only getters; nothing here orders or filters
 * them.
 */
package co.valmera.app.data.model.studentdashboard;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import java.util.ArrayList;

/** The student's (or ward's) reports: one card per figure, each may open a screen. */
public class StudentDashboardModel {

    private ArrayList<DashboardItem> items;

    public ArrayList<DashboardItem> getItems() {
        return items;
    }

    public static class DashboardItem {
        private String title;
        /**
         * value is kept as a String, so any figure is shown as given and is not formatted here.
         */
        private String value;
        private String subTitle;
        /**
         * deeplink stays null when not set, so check it before following it.
         */
        private DeeplinkModel deeplink;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
