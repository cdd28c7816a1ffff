/*
 * Carries one DeeplinkModel, set once in the constructor and returned as given by getDeeplink.
 * Nothing here checks it for null.
 */
package co.valmera.app.cloudmessaging.handle;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** A deeplink that was opened, to be reported by the screen in the foreground. */
public class DeeplinkEvent {

    private final DeeplinkModel deeplink;

    public DeeplinkEvent(DeeplinkModel deeplink) {
        this.deeplink = deeplink;
    }

    public DeeplinkModel getDeeplink() {
        return deeplink;
    }
}
