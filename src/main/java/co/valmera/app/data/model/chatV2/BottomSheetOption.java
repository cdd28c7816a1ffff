/*
 * Describes one bottom sheet option: the text and icon strings to show and the DeeplinkModel
 * attached to it, all read-only here.
 */
package co.valmera.app.data.model.chatV2;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

public class BottomSheetOption {
    private String text;
    private String icon;
    private DeeplinkModel deeplink;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
