package co.valmera.app.data.model.drawer;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.utils.AppConstants;

public class DrawerOptionsModel {
    private AppConstants.DrawerOption type;
    private String displayName;
    private String drawerIconUrl;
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

    public int getLocalIcon() {
        return localIcon;
    }

    public int getDrawerActionHighlight() {
        return drawerActionHighlight;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
