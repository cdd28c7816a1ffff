/*
 * Player actions that the presenter sends to the server, plus a read of the picture-in-picture
 * setting.
 */
package co.valmera.app.ui.common.offline.player;

import co.valmera.app.data.model.jwplayer.SubscriberData;
import co.valmera.app.ui.base.MvpPresenter;

/**
 * Presenter of the streaming player: reports watch progress and limits, and viewing analytics.
 */
public interface PlayerPresenter<V extends PlayerContract> extends MvpPresenter<V> {

    /**
     * type 1 counts a view (count = 1), 2 saves watched time (usedDuration ms, -1 when not
     * limited), both with the last position in ms.
     */
    void updateProgress(String contentId, long usedDuration, int count, long lastSeek, int type);

    /**
     * Sends one viewing analytics record with the session's access token; neither success nor
     * failure changes the screen.
     */
    void sendSubscriberData(SubscriberData subscriberData);

    /** Whether picture-in-picture is on in the settings. */
    boolean isPipEnabled();
}
