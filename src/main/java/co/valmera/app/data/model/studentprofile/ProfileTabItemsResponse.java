/*
 * Holds the rows as a list directly under data, with no wrapping object. Each row has an int id,
 * text fields, an image and a deeplink, all read-only.
 */
package co.valmera.app.data.model.studentprofile;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import java.util.ArrayList;

/**
 * The rows of a profile list tab (batches, courses, performance, assignments): a title, a
 * subtitle, an optional picture and the screen a tap opens.
 */
public class ProfileTabItemsResponse {

    private ArrayList<ProfileTabItem> data;

    public ArrayList<ProfileTabItem> getData() {
        return data;
    }

    public static class ProfileTabItem {
        private int id;
        private String title;
        private String subtitle;
        /**
         * imageUrl and deeplink stay null when a row has none, so check them before loading or
         * opening.
         */
        private String imageUrl;
        private DeeplinkModel deeplink;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
