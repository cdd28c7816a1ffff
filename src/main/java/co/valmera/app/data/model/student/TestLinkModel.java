/*
 * Holds the link for opening a test: its id, url, online test type, an access token and an
 * isNative marker.
 */
package co.valmera.app.data.model.student;

public class TestLinkModel {
    private TestLink testLink;

    public TestLink getTestLink() {
        return testLink;
    }

    public static class TestLink {
        private int testId;
        private String url;
        /**
         * isNative is a boxed Integer, so it is null when absent, and unboxing it unchecked throws
         * NullPointerException.
         */
        private Integer isNative;
        private int onlineTestType;
        private String cmsAccessToken;

        public int getTestId() {
            return testId;
        }

        public String getUrl() {
            return url;
        }

        public Integer getIsNative() {
            return isNative;
        }

        public int getOnlineTestType() {
            return onlineTestType;
        }

        public String getCmsAccessToken() {
            return cmsAccessToken;
        }
    }
}
