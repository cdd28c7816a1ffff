/*
 * Hosts a WebViewYouTubePlayer as its first child and passes listener registration to it. Loading
 * the page is put off until the first addPlayerListener, which uses customHtml as it stands at
 * that moment. An internal state listener keeps playing current so that onStop can pause, and
 * ON_DESTROY removes and destroys the WebView. Fullscreen only swaps the layout height between
 * MATCH_PARENT and WRAP_CONTENT and calls its own listener set.
 */
package co.valmera.app.ui.common.youtube.player.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import co.valmera.app.ui.common.youtube.player.PlayerConstants
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.FullscreenViewListener
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * The app's YouTube player: a WebView running the IFrame API, with room for a custom control
 * layout on top (inflateCustomPlayerUi). The page is loaded the first time a player listener is
 * added; that listener's onReady hands out the YouTubePlayer. Add it to the screen's lifecycle
 * so playback pauses when the screen stops and the WebView is freed when it is destroyed.
 *
 * Fullscreen here only stretches the view and tells the FullscreenViewListeners; the screen
 * decides about window flags and orientation.
 */
class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    /**
     * Created with the view, but its page is not loaded until initialize runs from
     * addPlayerListener.
     */
    private val webViewPlayer = WebViewYouTubePlayer(context)
    private val fullScreenListeners = LinkedHashSet<FullscreenViewListener>()
    /**
     * Read only once, when initialize runs.
     */
    private var customHtml: String? = null
    /**
     * Guards initialize so the page is loaded at most once per view.
     */
    private var initialized = false
    private var fullScreen = false
    private var customPlayerUi: View? = null

    // Tracks whether the player was playing, so a stopped screen can be told apart from a user
    // pause.
    private var playing = false
    /**
     * Registered in init before any app listener, so it updates playing ahead of them on every
     * state change.
     */
    private val stateListener = object : YouTubePlayerListener {
        override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
            // BUFFERING counts too, so a video still loading when the screen stops is paused as
            // well.
            playing = state == PlayerConstants.PlayerState.PLAYING || state == PlayerConstants.PlayerState.BUFFERING
        }
    }

    init {
        addView(webViewPlayer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Added directly on the WebView, so this registration does not set off page loading.
        webViewPlayer.addListener(stateListener)
    }

    /**
     * The organisation's own player page (OrganizationDetails.youtubeHtml), or null for the
     * built-in one. Takes effect only before the first listener is added.
     */
    fun setCustomHtml(html: String?) {
        customHtml = html
    }

    /**
     * Adds the listener and, the first time, loads the player page. Listeners added after the
     * player is ready are not sent onReady again.
     */
    fun addPlayerListener(listener: YouTubePlayerListener): Boolean {
        // Registered before the page loads, so the first listener always receives onReady.
        val added = webViewPlayer.addListener(listener)
        if (!initialized) {
            initialized = true
            webViewPlayer.initialize(customHtml, WebViewYouTubePlayer.DEFAULT_PLAYER_VARS)
        }
        return added
    }

    fun removePlayerListener(listener: YouTubePlayerListener): Boolean = webViewPlayer.removeListener(listener)

    /**
     * Inflates layoutId over the video, replacing any earlier custom layout, and returns the
     * inflated view, or null when it cannot be inflated.
     */
    fun inflateCustomPlayerUi(@LayoutRes layoutId: Int): View? {
        // The old layout is removed before inflating, so a failed inflate leaves no custom layout
        // at all.
        customPlayerUi?.let { removeView(it) }
        customPlayerUi = try {
            // attachToRoot is false, so the view gets layout params from this FrameLayout without
            // being added yet.
            LayoutInflater.from(context).inflate(layoutId, this, false)
        } catch (e: Exception) {
            null
        }
        // Added after the WebView, so it is drawn on top of the video.
        customPlayerUi?.let { addView(it) }
        return customPlayerUi
    }

    fun addFullScreenListener(listener: FullscreenViewListener): Boolean = fullScreenListeners.add(listener)

    fun removeFullScreenListener(listener: FullscreenViewListener): Boolean = fullScreenListeners.remove(listener)

    fun isFullScreen(): Boolean = fullScreen

    fun enterFullScreen() {
        if (fullScreen) return
        // Null before the view is attached. Then only the flag and the listeners change.
        val params = layoutParams
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = params
        }
        fullScreen = true
        // Iterates over a copy so a listener can remove itself during the call.
        for (listener in ArrayList(fullScreenListeners)) listener.enterFullscreen()
    }

    fun exitFullScreen() {
        if (!fullScreen) return
        val params = layoutParams
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Exit always sets WRAP_CONTENT height, whatever height the layout declared before
            // entering.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }
        fullScreen = false
        for (listener in ArrayList(fullScreenListeners)) listener.exitFullscreen()
    }

    fun toggleFullScreen() {
        if (fullScreen) exitFullScreen() else enterFullScreen()
    }

    /** The screen went to the background: a playing video is paused. */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // A video the user paused is left alone, so resuming the screen does not change the user's
        // choice.
        if (playing) webViewPlayer.pause()
    }

    /** Frees the WebView; the view cannot be used afterwards. */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // Detached before destroy, so the hierarchy no longer holds a destroyed WebView.
        removeView(webViewPlayer)
        webViewPlayer.release()
    }
}
