/*
 * Drives the embedded player page. initialize() loads the page once with the player variables
 * filled in. Commands are queued on the main Handler as javascript: URLs. Page events come back
 * through Bridge, are parsed with the PlayerConstants parsers and are passed to a listener set.
 * The released flag, set by release(), shuts both directions: every queued script and dispatch
 * checks it when it runs.
 */
package co.valmera.app.ui.common.youtube.player.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import co.valmera.app.ui.common.youtube.player.PlayerConstants
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * A WebView that hosts the YouTube IFrame player page and implements YouTubePlayer on top of it.
 * Commands become calls to the page's JavaScript functions (playVideo(), seekTo(s)...); the page
 * reports back through the "YouTubePlayerBridge" JavaScript interface, whose calls arrive on a
 * WebView thread and are passed to the listeners on the main thread.
 */
internal class WebViewYouTubePlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr), YouTubePlayer {

    /**
     * A single main-looper queue carries both scripts and listener calls, so they run in the order
     * they were posted.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Insertion order decides which listener hears an event first. Adding the same listener twice
     * has no effect.
     */
    private val listeners = LinkedHashSet<YouTubePlayerListener>()
    /**
     * Written only on the main thread, by the runnable that sendReady posts.
     */
    private var ready = false
    private var released = false

    /** Loads the player page. html is the organisation's own page, or null for the built-in one. */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun initialize(html: String?, playerVars: String) {
        // The IFrame API and the command functions are JavaScript, so nothing works with scripts
        // disabled.
        settings.javaScriptEnabled = true
        // Lets loadVideo start playback without the user first tapping the page.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.cacheMode = android.webkit.WebSettings.LOAD_DEFAULT
        // Registered before the page loads, so the page's script can find YouTubePlayerBridge when
        // its player events fire.
        addJavascriptInterface(Bridge(), BRIDGE_NAME)

        // A custom page must contain PLAYER_VARS_PLACEHOLDER. Otherwise replace changes nothing
        // and playerVars are never applied.
        val page = (if (html.isNullOrBlank()) DEFAULT_PLAYER_HTML else html)
            .replace(PLAYER_VARS_PLACEHOLDER, playerVars)
        // The base URL becomes the page's origin, matching the origin given in
        // DEFAULT_PLAYER_VARS.
        loadDataWithBaseURL(BASE_URL, page, "text/html", "utf-8", null)

        // Without a chrome client the page never gets a default poster and shows a grey arrow.
        webChromeClient = object : WebChromeClient() {
            override fun getDefaultVideoPoster(): Bitmap? {
                return super.getDefaultVideoPoster() ?: Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565)
            }
        }
    }

    /**
     * True only after the page's onReady has been handled on the main thread.
     */
    fun isReady(): Boolean = ready

    /**
     * The flag is set first so runnables already running see it. Pending runnables are then
     * removed, and destroy() runs last, after which no script can reach the WebView.
     */
    fun release() {
        released = true
        listeners.clear()
        mainHandler.removeCallbacksAndMessages(null)
        destroy()
    }

    /**
     * Commands given after release are dropped. Commands are always posted to the main thread
     * because loadUrl must run on the UI thread.
     */
    private fun invoke(script: String) {
        if (released) return
        // Checked again when the runnable runs, since release may have happened after posting.
        mainHandler.post { if (!released) loadUrl("javascript:$script") }
    }

    /**
     * Backslashes are escaped before quotes so the added escapes are not doubled. For example,
     * it's becomes 'it\'s' and a\b becomes 'a\\b'.
     */
    private fun quote(value: String): String = "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'"

    /**
     * startSeconds is written with Kotlin's Float text form, for example 12.5f becomes
     * loadVideo('id', 12.5). The page also reports the id back through sendVideoId.
     */
    override fun loadVideo(videoId: String, startSeconds: Float) = invoke("loadVideo(${quote(videoId)}, $startSeconds)")

    override fun cueVideo(videoId: String, startSeconds: Float) = invoke("cueVideo(${quote(videoId)}, $startSeconds)")

    override fun play() = invoke("playVideo()")

    override fun pause() = invoke("pauseVideo()")

    override fun seekTo(time: Float) = invoke("seekTo($time)")

    override fun mute() = invoke("mute()")

    override fun unMute() = invoke("unMute()")

    override fun setVolume(volumePercent: Int) {
        // Out-of-range values such as 101 throw IllegalArgumentException before anything is
        // queued.
        require(volumePercent in 0..100) { "Volume must be between 0 and 100" }
        invoke("setVolume($volumePercent)")
    }

    override fun setPlaybackRate(playbackRate: Float) = invoke("setPlaybackRate($playbackRate)")

    override fun addListener(listener: YouTubePlayerListener): Boolean = listeners.add(listener)

    override fun removeListener(listener: YouTubePlayerListener): Boolean = listeners.remove(listener)

    /**
     * Delivers on the main thread whichever thread the bridge call came from. Nothing is delivered
     * after release.
     */
    private fun dispatch(action: (YouTubePlayerListener) -> Unit) {
        mainHandler.post {
            if (!released) {
                // A copy, since a listener may add another listener (onReady often does).
                for (listener in ArrayList(listeners)) action(listener)
            }
        }
    }

    /** Called by the page's JavaScript. Values arrive as strings. */
    private inner class Bridge {
        @JavascriptInterface
        fun sendReady() {
            // Posted before the onReady dispatch on the same queue, so listeners already see
            // isReady() as true inside onReady.
            mainHandler.post { ready = true }
            dispatch { it.onReady(this@WebViewYouTubePlayer) }
        }

        @JavascriptInterface
        fun sendStateChange(state: String?) {
            // Parsing happens on the calling thread; only the parsed value is carried into the
            // posted runnable.
            val playerState = PlayerConstants.PlayerState.parse(state)
            dispatch { it.onStateChange(this@WebViewYouTubePlayer, playerState) }
        }

        @JavascriptInterface
        fun sendPlaybackQualityChange(quality: String?) {
            val playbackQuality = PlayerConstants.PlaybackQuality.parse(quality)
            dispatch { it.onPlaybackQualityChange(this@WebViewYouTubePlayer, playbackQuality) }
        }

        @JavascriptInterface
        fun sendPlaybackRateChange(rate: String?) {
            val playbackRate = PlayerConstants.PlaybackRate.parse(rate)
            dispatch { it.onPlaybackRateChange(this@WebViewYouTubePlayer, playbackRate) }
        }

        @JavascriptInterface
        fun sendError(error: String?) {
            val playerError = PlayerConstants.PlayerError.parse(error)
            dispatch { it.onError(this@WebViewYouTubePlayer, playerError) }
        }

        @JavascriptInterface
        fun sendApiChange() {
            dispatch { it.onApiChange(this@WebViewYouTubePlayer) }
        }

        @JavascriptInterface
        fun sendVideoCurrentTime(seconds: String?) {
            // The page sends these every 100 ms, and only while PLAYING, because each state change
            // clears its timer. A null or unparsable tick is dropped.
            val second = seconds?.toFloatOrNull() ?: return
            dispatch { it.onCurrentSecond(this@WebViewYouTubePlayer, second) }
        }

        @JavascriptInterface
        fun sendVideoDuration(seconds: String?) {
            // Unlike the ticks, a blank or unparsable duration is still delivered, as 0.
            val duration = seconds?.takeIf { it.isNotBlank() }?.toFloatOrNull() ?: 0f
            dispatch { it.onVideoDuration(this@WebViewYouTubePlayer, duration) }
        }

        @JavascriptInterface
        fun sendVideoLoadedFraction(fraction: String?) {
            val loadedFraction = fraction?.toFloatOrNull() ?: return
            dispatch { it.onVideoLoadedFraction(this@WebViewYouTubePlayer, loadedFraction) }
        }

        @JavascriptInterface
        fun sendVideoId(videoId: String?) {
            // A null id is dropped rather than delivered.
            val id = videoId ?: return
            dispatch { it.onVideoId(this@WebViewYouTubePlayer, id) }
        }
    }

    companion object {
        /**
         * The global name the page's script calls, as in YouTubePlayerBridge.sendReady().
         */
        const val BRIDGE_NAME = "YouTubePlayerBridge"
        const val BASE_URL = "https://www.youtube.com"
        /**
         * Token in the page text that initialize replaces with the playerVars object literal.
         */
        const val PLAYER_VARS_PLACEHOLDER = "<<injectedPlayerVars>>"

        /** No YouTube controls, related videos, annotations or branding: the app draws its own controls. */
        const val DEFAULT_PLAYER_VARS =
            "{autoplay: 0, controls: 0, enablejsapi: 1, fs: 0, origin: 'https://www.youtube.com', " +
                "rel: 0, showinfo: 0, iv_load_policy: 3, modestbranding: 1, playsinline: 1}"

        /** The IFrame API page; the JavaScript functions are the commands used above. */
        val DEFAULT_PLAYER_HTML = """
<!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no">
<style type="text/css">
html, body { height: 100%; width: 100%; margin: 0; padding: 0; background-color: #000000; overflow: hidden; position: fixed; }
</style>
<script defer src="https://www.youtube.com/iframe_api"></script>
</head>
<body>
<div id="youTubePlayerDOM"></div>
<script type="text/javascript">
var player;
var timerId;
function onYouTubeIframeAPIReady() {
  player = new YT.Player('youTubePlayerDOM', {
    height: '100%',
    width: '100%',
    events: {
      onReady: function(event) { YouTubePlayerBridge.sendReady(); },
      onStateChange: function(event) { sendPlayerStateChange(event.data); },
      onPlaybackQualityChange: function(event) { YouTubePlayerBridge.sendPlaybackQualityChange(event.data); },
      onPlaybackRateChange: function(event) { YouTubePlayerBridge.sendPlaybackRateChange(String(event.data)); },
      onError: function(error) { YouTubePlayerBridge.sendError(String(error.data)); },
      onApiChange: function(event) { YouTubePlayerBridge.sendApiChange(); }
    },
    playerVars: <<injectedPlayerVars>>
  });
}
function sendPlayerStateChange(playerState) {
  clearInterval(timerId);
  switch (playerState) {
    case YT.PlayerState.UNSTARTED: YouTubePlayerBridge.sendStateChange('UNSTARTED'); return;
    case YT.PlayerState.ENDED: YouTubePlayerBridge.sendStateChange('ENDED'); return;
    case YT.PlayerState.PLAYING:
      YouTubePlayerBridge.sendStateChange('PLAYING');
      YouTubePlayerBridge.sendVideoDuration(String(player.getDuration()));
      timerId = setInterval(function() {
        YouTubePlayerBridge.sendVideoCurrentTime(String(player.getCurrentTime()));
        YouTubePlayerBridge.sendVideoLoadedFraction(String(player.getVideoLoadedFraction()));
      }, 100);
      return;
    case YT.PlayerState.PAUSED: YouTubePlayerBridge.sendStateChange('PAUSED'); return;
    case YT.PlayerState.BUFFERING: YouTubePlayerBridge.sendStateChange('BUFFERING'); return;
    case YT.PlayerState.CUED: YouTubePlayerBridge.sendStateChange('CUED'); return;
  }
}
function seekTo(startSeconds) { player.seekTo(startSeconds, true); }
function pauseVideo() { player.pauseVideo(); }
function playVideo() { player.playVideo(); }
function loadVideo(videoId, startSeconds) { player.loadVideoById(videoId, startSeconds); YouTubePlayerBridge.sendVideoId(videoId); }
function cueVideo(videoId, startSeconds) { player.cueVideoById(videoId, startSeconds); YouTubePlayerBridge.sendVideoId(videoId); }
function mute() { player.mute(); }
function unMute() { player.unMute(); }
function setVolume(volumePercent) { player.setVolume(volumePercent); }
function setPlaybackRate(playbackRate) { player.setPlaybackRate(playbackRate); }
</script>
</body>
</html>
""".trimIndent()
    }
}
