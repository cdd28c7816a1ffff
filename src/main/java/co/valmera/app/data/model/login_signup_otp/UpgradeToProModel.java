/*
 * Describes an upgrade prompt as a title, description, image address and a call-to-action; every
 * field is read-only, so values only arrive by filling fields directly.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class UpgradeToProModel {
    private String title;
    private String description;
    private String imageUrl;
    private Cta cta;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Cta getCta() {
        return cta;
    }

    /**
     * Call-to-action of the prompt: the text for accepting and for cancelling, plus the deep link
     * model to follow on accept.
     */
    public static class Cta {
        private String title;
        private String cancel;
        private DeeplinkModel deepLink;

        public String getTitle() {
            return title;
        }

        public String getCancel() {
            return cancel;
        }

        public DeeplinkModel getDeepLink() {
            return deepLink;
        }
    }
}
