/*
 * Connects TestStatsFragment's view fields to the views of an inflated layout and wires four
 * clickable views to the fragment's handlers, then undoes all of it in unbind. The constructor
 * looks up each id under source and fails at once if a required view is missing or has the wrong
 * type. The click listeners are debouncing ones, which drop a repeat click arriving before the
 * first one has been handled. unbind clears every field and listener, so the fragment keeps no
 * views afterwards, and a second unbind throws.
 */
package co.valmera.app.ui.tutor.testdetails.stats;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.mikephil.charting.charts.PieChart;

/**
 * Binds TestStatsFragment's fields and click handlers (as butterknife-compiler generates it).
 */
public class TestStatsFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; it doubles as the flag that the bindings are already cleared.
   */
  private TestStatsFragment target;

  /**
   * The views that get listeners are kept here so unbind can remove those listeners; the two
   * header rows have no field on the fragment, so this is the only reference to them.
   */
  private View viewBEditMarks;

  private View viewBShowLeaderBoard;

  private View viewLlHeaderName;

  private View viewLlHeaderMarks;

  /**
   * source is the root searched for every id; every lookup is required, so a layout lacking one of
   * these ids fails here rather than later.
   */
  public TestStatsFragment_ViewBinding(final TestStatsFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
    target.tv_test_date = Utils.findRequiredViewAsType(source, R.id.tv_test_date, "field 'tv_test_date'", TextView.class);
    target.tv_assignee_name = Utils.findRequiredViewAsType(source, R.id.tv_assignee_name, "field 'tv_assignee_name'", TextView.class);
    target.tv_test_time = Utils.findRequiredViewAsType(source, R.id.tv_test_time, "field 'tv_test_time'", TextView.class);
    target.tv_appeared_students = Utils.findRequiredViewAsType(source, R.id.tv_appeared_students, "field 'tv_appeared_students'", TextView.class);
    target.tv_total_students = Utils.findRequiredViewAsType(source, R.id.tv_total_students, "field 'tv_total_students'", TextView.class);
    target.tv_total_marks = Utils.findRequiredViewAsType(source, R.id.tv_total_marks, "field 'tv_total_marks'", TextView.class);
    target.tv_avg_marks = Utils.findRequiredViewAsType(source, R.id.tv_avg_marks, "field 'tv_avg_marks'", TextView.class);
    target.tv_avg_grade = Utils.findRequiredViewAsType(source, R.id.tv_avg_grade, "field 'tv_avg_grade'", TextView.class);
    target.tv_mins = Utils.findRequiredViewAsType(source, R.id.tv_mins, "field 'tv_mins'", TextView.class);
    target.tv_avg_time_taken_label = Utils.findRequiredViewAsType(source, R.id.tv_avg_time_taken_label, "field 'tv_avg_time_taken_label'", TextView.class);
    target.tv_avg_time_taken = Utils.findRequiredViewAsType(source, R.id.tv_avg_time_taken, "field 'tv_avg_time_taken'", TextView.class);
    target.tv_no_stats = Utils.findRequiredViewAsType(source, R.id.tv_no_stats, "field 'tv_no_stats'", TextView.class);
    target.chart_batch_test_stats = Utils.findRequiredViewAsType(source, R.id.chart_batch_test_stats, "field 'chart_batch_test_stats'", PieChart.class);
    target.rv_students_marks = Utils.findRequiredViewAsType(source, R.id.rv_students_marks, "field 'rv_students_marks'", RecyclerView.class);
    target.ll_online_label = Utils.findRequiredViewAsType(source, R.id.ll_online_label, "field 'll_online_label'", LinearLayout.class);
    target.ll_stats = Utils.findRequiredViewAsType(source, R.id.ll_stats, "field 'll_stats'", LinearLayout.class);
    target.ll_offline_label = Utils.findRequiredViewAsType(source, R.id.ll_offline_label, "field 'll_offline_label'", LinearLayout.class);
    target.ll_practice_label = Utils.findRequiredViewAsType(source, R.id.ll_practice_label, "field 'll_practice_label'", LinearLayout.class);
    // Uses findRequiredView and then castView, because this view both fills a field and gets a
    // click handler; the description names both.
    view = Utils.findRequiredView(source, R.id.b_edit_marks, "field 'b_edit_marks' and method 'onEditMarksClicked'");
    target.b_edit_marks = Utils.castView(view, R.id.b_edit_marks, "field 'b_edit_marks'", Button.class);
    viewBEditMarks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditMarksClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.b_show_leaderBoard, "field 'b_show_leaderBoard' and method 'onViewLeaderClicked'");
    target.b_show_leaderBoard = Utils.castView(view, R.id.b_show_leaderBoard, "field 'b_show_leaderBoard'", Button.class);
    viewBShowLeaderBoard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewLeaderClicked();
      }
    });
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.llHeader, "field 'llHeader'", LinearLayout.class);
    // These three are stored as plain View, so no type check is made on them.
    target.ll_score = Utils.findRequiredView(source, R.id.ll_score, "field 'll_score'");
    target.ll_students = Utils.findRequiredView(source, R.id.ll_students, "field 'll_students'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    target.rl_online_data = Utils.findRequiredViewAsType(source, R.id.rl_online_data, "field 'rl_online_data'", RelativeLayout.class);
    // The header rows are looked up only to attach the sort handlers; no fragment field keeps
    // them.
    view = Utils.findRequiredView(source, R.id.ll_header_name, "method 'onNamesSortClicked'");
    viewLlHeaderName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNamesSortClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_header_marks, "method 'onMarksSortClicked'");
    viewLlHeaderMarks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarksSortClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestStatsFragment target = this.target;
    // Calling unbind twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops its reference to the fragment.
    this.target = null;

    // Clearing the fields means the fragment keeps no reference to the old view tree.
    target.tv_test_name = null;
    target.tv_test_date = null;
    target.tv_assignee_name = null;
    target.tv_test_time = null;
    target.tv_appeared_students = null;
    target.tv_total_students = null;
    target.tv_total_marks = null;
    target.tv_avg_marks = null;
    target.tv_avg_grade = null;
    target.tv_mins = null;
    target.tv_avg_time_taken_label = null;
    target.tv_avg_time_taken = null;
    target.tv_no_stats = null;
    target.chart_batch_test_stats = null;
    target.rv_students_marks = null;
    target.ll_online_label = null;
    target.ll_stats = null;
    target.ll_offline_label = null;
    target.ll_practice_label = null;
    target.b_edit_marks = null;
    target.b_show_leaderBoard = null;
    target.llHeader = null;
    target.ll_score = null;
    target.ll_students = null;
    target.common_layout_footer = null;
    target.rl_online_data = null;

    // Listeners are removed from the stored views because each anonymous listener holds the
    // fragment; then the view references are dropped as well.
    viewBEditMarks.setOnClickListener(null);
    viewBEditMarks = null;
    viewBShowLeaderBoard.setOnClickListener(null);
    viewBShowLeaderBoard = null;
    viewLlHeaderName.setOnClickListener(null);
    viewLlHeaderName = null;
    viewLlHeaderMarks.setOnClickListener(null);
    viewLlHeaderMarks = null;
  }
}
