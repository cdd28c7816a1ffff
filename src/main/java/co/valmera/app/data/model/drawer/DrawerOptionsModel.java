/*
 * Describes one navigation drawer entry: its DrawerOption type, display name, remote icon url,
 * bundled icon resource, highlight value, and the DeeplinkModel opened on tap. Fields have only
 * getters, so they are filled from outside.
 */
package co.valmera.app.data.model.drawer;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.utils.AppConstants;

public class DrawerOptionsModel {
    private AppConstants.DrawerOption type;
    private String displayName;
    private String drawerIconUrl;
    /**
     * A value of 0 counts as unset, in which case getLocalIcon returns ic_logo.
     */
    private int localIcon;
    private int drawerActionHighlight;
    private DeeplinkModel deeplink;

    public AppConstants.DrawerOption getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDrawerIconUrl() {
        return drawerIconUrl;
    }

    /** The bundled icon of a server option; the server sends only the type, so the app logo stands in. */
    public int getLocalIcon() {
        return localIcon != 0 ? localIcon : co.valmera.se.R.drawable.ic_logo;
    }

    public int getDrawerActionHighlight() {
        return drawerActionHighlight;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
