/*
 * Hands a video to whichever app can open a YouTube watch link and measures how long the viewer
 * stays away. onPlayPauseClicked records the start time, onResume turns the gap into whole seconds
 * and clears it, and reportWatchTime forwards the result to YoutubeAnalyticsService.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.youtube.player.YouTubePlayerView;

import butterknife.ButterKnife;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.youtubeanalytics.YoutubeAnalyticsService;
import co.valmera.se.R;

/**
 * Plays a YouTube video by its id (PARAM_VIDEO_ID). This build has no embedded YouTube player, so
 * play hands the video to the YouTube app or the browser; the time until the viewer comes back is
 * reported as watch time, with PARAM_SOURCE / PARAM_SOURCE_ID when given.
 */
public class PlayVideoActivity extends BaseActivity {

    View layout_controls;
    ImageView iv_play_pause;
    SeekBar seekBar;
    YouTubePlayerView youTubePlayerView;

    private String videoId;
    /**
     * Start time from elapsedRealtime, or -1 when no play is pending. The sentinel keeps ordinary
     * resumes, such as the first one after onCreate, from reporting anything.
     */
    private long playStartedAt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setUnbinder(ButterKnife.bind(this));
        videoId = getIntent().getStringExtra("PARAM_VIDEO_ID");
        // A missing or empty id ends the screen before any view is touched.
        if (TextUtils.isEmpty(videoId)) {
            showToast("Video not available");
            finish();
            return;
        }
        seekBar.setEnabled(false);
    }

    public void onPlayPauseClicked() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
        try {
            // The time is set before startActivity and cleared again if no app can take the link,
            // so a failed launch reports nothing.
            playStartedAt = SystemClock.elapsedRealtime();
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            playStartedAt = -1;
            showToast("No app can play this video");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playStartedAt != -1) {
            // Example: a start at 100000 ms and a return at 163500 ms give 63 seconds, while a gap
            // under one second rounds to 0 and is not reported. The field is cleared first so that
            // a later resume cannot report the same play twice.
            long seconds = (SystemClock.elapsedRealtime() - playStartedAt) / 1000;
            playStartedAt = -1;
            if (seconds > 0) reportWatchTime(seconds);
        }
    }

    private void reportWatchTime(long seconds) {
        Intent intent = new Intent(this, YoutubeAnalyticsService.class);
        intent.putExtra("PARAM_VIDEO_ID", videoId);
        intent.putExtra("PARAM_DURATION", String.valueOf(seconds));
        // Source extras are copied only when the caller set them.
        if (getIntent().hasExtra("PARAM_SOURCE")) intent.putExtra("PARAM_SOURCE", getIntent().getStringExtra("PARAM_SOURCE"));
        if (getIntent().hasExtra("PARAM_SOURCE_ID")) intent.putExtra("PARAM_SOURCE_ID", getIntent().getStringExtra("PARAM_SOURCE_ID"));
        startService(intent);
    }

    @Override
    protected BaseViewModel getViewModel() {
        return null;
    }
}
