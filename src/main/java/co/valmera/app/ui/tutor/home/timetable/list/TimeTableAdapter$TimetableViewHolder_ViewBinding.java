/*
 * Looks up the timetable row's text and container views by id and stores them in the holder's
 * fields. It also sends debounced clicks on the options view to the holder's onOptionsClicked. The
 * constructor does all the binding at once. unbind then nulls those fields and detaches the click
 * listener, and it can succeed only once.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class TimeTableAdapter$TimetableViewHolder_ViewBinding implements Unbinder {
  private TimeTableAdapter.TimetableViewHolder target;

  /**
   * Keeps its own reference to the options view so unbind can still remove the click listener
   * after the holder's fields have been nulled.
   */
  private View optionsClickView;

  public TimeTableAdapter$TimetableViewHolder_ViewBinding(TimeTableAdapter.TimetableViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_detail1 = Utils.findRequiredViewAsType(source, R.id.tv_detail1, "field 'tv_detail1'", TextView.class);
    target.tv_faculty = Utils.findRequiredViewAsType(source, R.id.tv_faculty, "field 'tv_faculty'", TextView.class);
    target.tv_event_time = Utils.findRequiredViewAsType(source, R.id.tv_event_time, "field 'tv_event_time'", TextView.class);
    target.tv_time_left_event = Utils.findRequiredViewAsType(source, R.id.tv_time_left_event, "field 'tv_time_left_event'", TextView.class);
    target.tv_event_type = Utils.findRequiredViewAsType(source, R.id.tv_event_type, "field 'tv_event_type'", TextView.class);
    target.ll_delete = Utils.findRequiredView(source, R.id.ll_delete, "field 'll_delete'");
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    // findRequiredView fails if the id is missing from the item layout. The description string
    // names both the field and the click method that depend on it, for that error message.
    view = Utils.findRequiredView(source, R.id.iv_options, "field 'iv_options' and method 'onOptionsClicked'");
    target.iv_options = view;
    optionsClickView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // calls onOptionsClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimeTableAdapter.TimetableViewHolder target = this.target;
    // Clearing target first makes a second unbind call throw here instead of touching fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_batch_name = null;
    target.tv_detail1 = null;
    target.tv_faculty = null;
    target.tv_event_time = null;
    target.tv_time_left_event = null;
    target.tv_event_type = null;
    target.ll_delete = null;
    target.common_layout_footer = null;
    target.iv_options = null;

    optionsClickView.setOnClickListener(null);
    optionsClickView = null;
  }
}
