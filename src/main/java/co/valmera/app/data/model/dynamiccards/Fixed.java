/*
 * Wraps one fixed card in a single fixed field: a FixedModel with a title, subtitle, image url and
 * the DeeplinkModel to open. It has the same inner fields as DynamicCardsModel, plus the outer
 * wrapper object.
 */
package co.valmera.app.data.model.dynamiccards;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class Fixed {
    private FixedModel fixed;

    public FixedModel getFixed() {
        return fixed;
    }

    public static class FixedModel {
        private String title;
        private String subTitle;
        private String imageUrl;
        private DeeplinkModel deeplink;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }
    }
}
