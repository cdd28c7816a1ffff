/*
 * Connects a video list row's holder to its item view. Each required view is found by id in source
 * and stored on the holder. Three clickable views get debounced listeners: the thumbnail and the
 * card both call onPlayResourceVideoClicked, and the options icon calls onResourceOptionsClicked.
 * The views carrying those listeners are kept so unbind can detach them after nulling the holder's
 * fields, and a second unbind throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class VideoResourceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideoResourceAdapter.ViewHolder target;

  /**
   * Views that carry listeners are held here rather than read back from the holder, because the
   * card view has no holder field and unbind nulls the holder's fields first.
   */
  private View thumbnailClickView;

  private View optionsClickView;

  private View cardClickView;

  /**
   * Expected to run on the main thread, since it reads and changes views.
   */
  @UiThread
  public VideoResourceAdapter$ViewHolder_ViewBinding(final VideoResourceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The thumbnail is both a stored field and a click source, so it is found once and then cast;
    // a view with this id that is not an ImageView fails the cast check.
    view = Utils.findRequiredView(source, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail' and method 'onPlayResourceVideoClicked'");
    target.iv_video_thumbnail = Utils.castView(view, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
    thumbnailClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayResourceVideoClicked();
      }
    });
    target.tv_video_duration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.tv_inactive = Utils.findRequiredViewAsType(source, R.id.tv_inactive, "field 'tv_inactive'", TextView.class);
    target.tv_video_live = Utils.findRequiredViewAsType(source, R.id.tv_video_live, "field 'tv_video_live'", TextView.class);
    target.tv_video_title = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
    target.tv_video_by = Utils.findRequiredViewAsType(source, R.id.tv_video_by, "field 'tv_video_by'", TextView.class);
    target.iv_tag = Utils.findRequiredViewAsType(source, R.id.iv_tag, "field 'iv_tag'", ImageView.class);
    target.tv_tags = Utils.findRequiredViewAsType(source, R.id.tv_tags, "field 'tv_tags'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_options, "field 'iv_video_options' and method 'onResourceOptionsClicked'");
    target.iv_video_options = Utils.castView(view, R.id.iv_video_options, "field 'iv_video_options'", ImageView.class);
    optionsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResourceOptionsClicked();
      }
    });
    target.ll_video_options = Utils.findRequiredViewAsType(source, R.id.ll_video_options, "field 'll_video_options'", LinearLayout.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    // The card view is looked up only for its click; no holder field receives it.
    view = Utils.findRequiredView(source, R.id.card_view, "method 'onPlayResourceVideoClicked'");
    cardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayResourceVideoClicked();
      }
    });
  }

  @Override
  public void unbind() {
    VideoResourceAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind fails the null check above.
    this.target = null;

    target.iv_video_thumbnail = null;
    target.tv_video_duration = null;
    target.iv_play = null;
    target.tv_inactive = null;
    target.tv_video_live = null;
    target.tv_video_title = null;
    target.tv_video_by = null;
    target.iv_tag = null;
    target.tv_tags = null;
    target.iv_video_options = null;
    target.ll_video_options = null;
    target.common_layout_footer = null;

    // All three listeners are removed so a click after unbind cannot reach the holder's handlers.
    thumbnailClickView.setOnClickListener(null);
    thumbnailClickView = null;
    optionsClickView.setOnClickListener(null);
    optionsClickView = null;
    cardClickView.setOnClickListener(null);
    cardClickView = null;
  }
}
