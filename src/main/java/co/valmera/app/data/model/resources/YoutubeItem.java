/*
 * Holds part of a video item: a Snippet with the title, live-broadcast status and thumbnails, and
 * ContentDetails with a duration string. Thumbnails exposes only mediumVal, whose Thumbnail holds
 * the URL. The title and duration have setters, so they can be replaced after the item is loaded.
 */
package co.valmera.app.data.model.resources;

public class YoutubeItem {
    private Snippet snippet;
    private ContentDetails contentDetails;

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public static class Snippet {
        private String title;
        private String liveBroadcastContent;
        private Thumbnails thumbnails;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLiveBroadcastContent() {
            return liveBroadcastContent;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {
        private Thumbnail mediumVal;

        public Thumbnail getMediumVal() {
            return mediumVal;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class ContentDetails {
        private String duration;

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }
    }

    /**
     * String forms of the three values of YouTube's liveBroadcastContent. Compare the snippet's
     * string against getValue; for example, UPCOMING.getValue() is "upcoming".
     */
    public static enum LIVE_VIDEO_OPTIONS {
        LIVE("live"),
        UPCOMING("upcoming"),
        NONE("none");

        private final String value;

        LIVE_VIDEO_OPTIONS(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
