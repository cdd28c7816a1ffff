/*
 * Connects AttendanceActivity to its inflated layout. The constructor looks up each required view
 * by id in source and stores it in the activity's field. For the clickable views it also attaches
 * debounced listeners that call the activity's handlers. The five clicked views are kept in this
 * object's own fields so that unbind can detach their listeners later. unbind may run only once,
 * and afterwards the activity's view fields are null again.
 */
package co.valmera.app.ui.tutor.attendance;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AttendanceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private AttendanceActivity target;

  /**
   * Held only so unbind can remove the click listener; the other four view fields below serve the
   * same purpose.
   */
  private View viewLayoutSearch;

  private View viewButtonAttendance;

  private View viewLlTopic;

  private View viewTvAddTopic;

  private View viewLlTopName;

  public AttendanceActivity_ViewBinding(final AttendanceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when source
    // lacks the id or the view has another type. A layout change that drops or retypes one of
    // these ids therefore fails here, at bind time.
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    // Fetched as a plain View first because it serves both as the activity field and as the click
    // source; castView then checks that it is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewLayoutSearch = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances. A tap on any
    // debounced view is ignored until the main thread has re-enabled that flag after the previous
    // tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_attendance, "field 'button_attendance' and method 'onMarkUpdateClicked'");
    target.button_attendance = Utils.castView(view, R.id.button_attendance, "field 'button_attendance'", Button.class);
    viewButtonAttendance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMarkUpdateClicked();
      }
    });
    // The add-topic label and the topic row below both route to onAddTopicClicked, so tapping
    // either one runs the same handler.
    view = Utils.findRequiredView(source, R.id.tv_add_topic, "field 'tv_add_topic' and method 'onAddTopicClicked'");
    target.tv_add_topic = Utils.castView(view, R.id.tv_add_topic, "field 'tv_add_topic'", TextView.class);
    viewTvAddTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTopicClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_topic, "field 'll_topic' and method 'onAddTopicClicked'");
    target.ll_topic = Utils.castView(view, R.id.ll_topic, "field 'll_topic'", LinearLayout.class);
    viewLlTopic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTopicClicked();
      }
    });
    target.tv_topic_label = Utils.findRequiredViewAsType(source, R.id.tv_topic_label, "field 'tv_topic_label'", TextView.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_rating = Utils.findRequiredViewAsType(source, R.id.tv_rating, "field 'tv_rating'", TextView.class);
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_students_total = Utils.findRequiredViewAsType(source, R.id.tv_students_total, "field 'tv_students_total'", TextView.class);
    target.tv_students = Utils.findRequiredViewAsType(source, R.id.tv_students, "field 'tv_students'", TextView.class);
    target.iv_rating = Utils.findRequiredViewAsType(source, R.id.iv_rating, "field 'iv_rating'", ImageView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'll_data'", LinearLayout.class);
    target.iv_down_icon = Utils.findRequiredViewAsType(source, R.id.iv_down_icon, "field 'iv_down_icon'", ImageView.class);
    // ll_top_name is bound only for its click and has no activity field, so unbind only detaches
    // its listener.
    view = Utils.findRequiredView(source, R.id.ll_top_name, "method 'switchHeaderVisibilty'");
    viewLlTopName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchHeaderVisibilty();
      }
    });
  }

  @Override
  public void unbind() {
    AttendanceActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the activity is no longer reachable through this binding.
    this.target = null;

    target.frameLayout = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.button_attendance = null;
    target.tv_add_topic = null;
    target.ll_topic = null;
    target.tv_topic_label = null;
    target.tv_topic = null;
    target.tv_rating = null;
    target.tv_batch_name = null;
    target.tv_students_total = null;
    target.tv_students = null;
    target.iv_rating = null;
    target.ll_help_videos = null;
    target.ll_data = null;
    target.iv_down_icon = null;

    // Removing the listeners drops the anonymous classes, which hold the activity through the
    // captured target.
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewButtonAttendance.setOnClickListener(null);
    viewButtonAttendance = null;
    viewTvAddTopic.setOnClickListener(null);
    viewTvAddTopic = null;
    viewLlTopic.setOnClickListener(null);
    viewLlTopic = null;
    viewLlTopName.setOnClickListener(null);
    viewLlTopName = null;
  }
}
