/*
 * Describes a dynamic card with a title, subtitle, image url and the DeeplinkModel to follow;
 * fields are read-only and filled from outside.
 */
package co.valmera.app.data.model.dynamiccards.cards;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class DynamicCardsModel {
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
