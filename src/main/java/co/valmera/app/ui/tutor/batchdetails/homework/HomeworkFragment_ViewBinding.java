/*
 * Connects HomeworkFragment's view fields to the views in the layout it is given and wires three
 * click targets. The constructor looks up each id in source, casts it to the field's type and
 * keeps the clickable views so unbind can detach their listeners. Both add buttons call
 * onAddHomeworkClicked, and layout_search calls onSearchClicked, each through a
 * DebouncingOnClickListener that suppresses rapid repeat clicks. unbind reverses all of this and
 * works only once.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import co.valmera.se.R;

public class HomeworkFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses it to detect a second call.
   */
  private HomeworkFragment target;

  private View viewMakeHomework;

  private View viewAddHomeworkHeader;

  private View viewLayoutSearch;

  public HomeworkFragment_ViewBinding(final HomeworkFragment target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, throws here, and the quoted description names the
    // field in the error.
    target.rv_homework = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_homework, "field 'rv_homework'", RecyclerView.class);
    target.ll_homework_header = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_homework_header, "field 'll_homework_header'", LinearLayout.class);
    target.nestedScrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    target.swipe_refresh_layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_no_homeworks = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_no_homeworks, "field 'll_no_homeworks'", LinearLayout.class);
    target.tv_empty_sub_msg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    View view;
    // The description names both the field and the bound method, so a missing view reports both.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_make_homework, "field 'btn_make_homework' and method 'onAddHomeworkClicked'");
    target.btn_make_homework = butterknife.internal.Utils.castView(view, R.id.btn_make_homework, "field 'btn_make_homework'", Button.class);
    viewMakeHomework = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddHomeworkClicked();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.button_add_homework_header, "field 'button_add_homework_header' and method 'onAddHomeworkClicked'");
    target.button_add_homework_header = butterknife.internal.Utils.castView(view, R.id.button_add_homework_header, "field 'button_add_homework_header'", Button.class);
    viewAddHomeworkHeader = view;
    // Uses the same handler as btn_make_homework, so both buttons enter the same add flow with its
    // checks.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddHomeworkClicked();
      }
    });
    target.search_layout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'search_layout'", LinearLayout.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = butterknife.internal.Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewLayoutSearch = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    target.search_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.tvNoAssignments = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvNoAssignments, "field 'tvNoAssignments'", TextView.class);
    target.ll_help_videos = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    HomeworkFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_homework = null;
    target.ll_homework_header = null;
    target.nestedScrollView = null;
    target.swipe_refresh_layout = null;
    target.ll_no_homeworks = null;
    target.tv_empty_sub_msg = null;
    target.btn_make_homework = null;
    target.button_add_homework_header = null;
    target.search_layout = null;
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.tvNoAssignments = null;
    target.ll_help_videos = null;

    // Removing the listeners stops the views from holding references back to the fragment after
    // unbinding.
    viewMakeHomework.setOnClickListener(null);
    viewMakeHomework = null;
    viewAddHomeworkHeader.setOnClickListener(null);
    viewAddHomeworkHeader = null;
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
  }
}
