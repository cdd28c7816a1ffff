/*
 * Holds a counselling section as a heading plus a list of videos, each with name, description,
 * duration, thumbnail and url strings. The classes have only getters and default constructors, so
 * their fields are filled from outside.
 */
package co.valmera.app.data.model.counselling;

import java.util.ArrayList;

public class CounsellingModel {
    private CounsellingData counsellingData;

    public CounsellingData getCounsellingData() {
        return counsellingData;
    }

    public static class CounsellingData {
        private String heading;
        private ArrayList<CounsellingVideo> videosList;

        public String getHeading() {
            return heading;
        }

        public ArrayList<CounsellingVideo> getVideosList() {
            // Returns the field as is, with no empty-list fallback, so the result may be null.
            return videosList;
        }
    }

    public static class CounsellingVideo {
        private String name;
        private String description;
        private String duration;
        private String thumbnail;
        private String url;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getDuration() {
            return duration;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getUrl() {
            return url;
        }
    }
}
