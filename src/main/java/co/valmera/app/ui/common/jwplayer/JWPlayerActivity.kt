/*
 * Builds one ExoPlayer for the given url, binds it to the layout's PlayerView and starts playback.
 * The player lives until onDestroy releases it.
 */
package co.valmera.app.ui.common.jwplayer

import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseViewModel
import co.valmera.se.R
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays a help or course video (PARAM_URL) full screen. The JW Player SDK is not part of this
 * build, so the video plays in ExoPlayer. PARAM_VIDEO_ORIENTATION "1" (a string, from the
 * portrait deeplink) keeps the screen upright; otherwise it turns with the device.
 */
class JWPlayerActivity : BaseActivity() {

    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on while this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // extras.get returns the raw value, so an Int 1 does not match the string "1".
        requestedOrientation = if (intent.extras?.get("PARAM_VIDEO_ORIENTATION") == "1")
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR
        setContentView(R.layout.activity_jw_player)
        val url = intent.getStringExtra("PARAM_URL")
        // Leaving before the player is built keeps player null, so onPause and onDestroy then do
        // nothing.
        if (url.isNullOrEmpty()) {
            showToast("Video not available")
            finish()
            return
        }
        player = SimpleExoPlayer.Builder(this).build().also {
            findViewById<PlayerView>(R.id.pv_jw_player).player = it
            it.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
            // Set before prepare, so playback starts as soon as the media is ready.
            it.playWhenReady = true
            it.prepare()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses without releasing; nothing here sets it back to true on resume.
        player?.playWhenReady = false
    }

    override fun onDestroy() {
        // Release frees the player's resources; clearing the field stops any later use of it.
        player?.release()
        player = null
        super.onDestroy()
    }

    override fun getViewModel(): BaseViewModel? = null
}
