/*
 * Lets the presenter tell the player screen whether playback is running.
 */
package co.valmera.app.ui.common.offline.player;

import co.valmera.app.ui.base.MvpView;

/**
 * The streaming player screen as its presenter sees it.
 */
public interface PlayerContract extends MvpView {

    void setPlaying(boolean isPlaying);
}
