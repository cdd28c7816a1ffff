/*
 * Describes one toolbar entry: an icon URL, a deeplink, and an optional coach mark with its text,
 * call-to-action text and a visibility count.
 */
package co.valmera.app.data.model.base;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class ToolbarItem {
    private String iconUrl;
    private DeeplinkModel deeplink;
    private CoachMark coachMark;

    public String getIconUrl() {
        return iconUrl;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }

    public CoachMark getCoachMark() {
        return coachMark;
    }

    public static class CoachMark {
        private String coachMarkText;
        private String ctaText;
        /**
         * A boxed Integer, so it can be null when unset; unboxing a null into an int throws
         * NullPointerException.
         */
        private Integer visibilityCount;

        public String getCoachMarkText() {
            return coachMarkText;
        }

        public String getCtaText() {
            return ctaText;
        }

        public Integer getVisibilityCount() {
            return visibilityCount;
        }
    }
}
