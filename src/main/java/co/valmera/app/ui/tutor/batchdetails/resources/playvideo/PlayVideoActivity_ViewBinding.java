/*
 * Wires a PlayVideoActivity's view fields and play/pause click handler to views found in a source
 * layout, and clears them again on unbind; the constructor must run before unbind, which may be
 * called only once.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.youtube.player.YouTubePlayerView;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  private View playPauseView;

  public PlayVideoActivity_ViewBinding(PlayVideoActivity target, View source) {
    this.target = target;

    target.layout_controls = Utils.findRequiredView(source, R.id.layout_controls, "field 'layout_controls'");
    View playPauseView;
    // The looked-up view is kept in a local so the same instance can be stored for unbind and
    // given the click listener.
    target.iv_play_pause = Utils.castView(playPauseView = Utils.findRequiredView(source, R.id.iv_play_pause, "field 'iv_play_pause' and method 'onPlayPauseClicked'"), R.id.iv_play_pause, "field 'iv_play_pause'", ImageView.class);
    this.playPauseView = playPauseView;
    // The anonymous listener holds the activity, so unbind must detach it.
    playPauseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onPlayPauseClicked();
      }
    });
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", SeekBar.class);
    target.youTubePlayerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'youTubePlayerView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    PlayVideoActivity target = this.target;
    // A second unbind call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind hit the check above.
    this.target = null;

    target.layout_controls = null;
    target.iv_play_pause = null;
    target.seekBar = null;
    target.youTubePlayerView = null;

    playPauseView.setOnClickListener(null);
    playPauseView = null;
  }
}
