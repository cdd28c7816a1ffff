/*
 * Binds the timetable fragment's layout views into its fields and wires its click handlers, then
 * undoes both on unbind. The constructor looks up each required view by id in the source view,
 * casts it to the expected type and stores it on the fragment. Five clickable views are also kept
 * in this object's own fields so that unbind can remove their listeners. tv_date and ll_date both
 * call onDateTextClicked, tv_filter and ll_filter both call onFilterClicked, and layout_search
 * calls onSearchClicked. Bindings can be cleared only once.
 */
package co.valmera.app.ui.tutor.home.timetable.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class TimeTableFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private TimeTableFragment target;

  /**
   * Views holding click listeners are kept here because two of them (ll_filter, layout_search) are
   * not fields on the fragment, yet unbind must still detach them.
   */
  private View viewLlFilter;

  private View viewLlDate;

  private View viewTvDate;

  private View viewLayoutSearch;

  private View viewTvFilter;

  public TimeTableFragment_ViewBinding(final TimeTableFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description is used in the error raised when the id is missing or the view has
    // the wrong type, so a layout change fails here at bind time.
    target.rv_date_select = Utils.findRequiredViewAsType(source, R.id.rv_date_select, "field 'rv_date_select'", RecyclerView.class);
    target.rv_timetable = Utils.findRequiredViewAsType(source, R.id.rv_timetable, "field 'rv_timetable'", RecyclerView.class);
    // One lookup serves both the field and the click method; castView then checks the type before
    // assigning.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tv_date' and method 'onDateTextClicked'");
    target.tv_date = Utils.castView(view, R.id.tv_date, "field 'tv_date'", TextView.class);
    viewTvDate = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap does not open the
    // date picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClicked'");
    target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
    viewTvFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClicked();
      }
    });
    target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    target.iv_date = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'iv_date'", ImageView.class);
    target.ll_no_timetable_items = Utils.findRequiredViewAsType(source, R.id.ll_no_timetable_items, "field 'll_no_timetable_items'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.svTimeTable = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'svTimeTable'", SearchView.class);
    target.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.layout_search_container, "field 'llSearchLayout'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    // The search container is looked up only for its click handler; it is not assigned to any
    // fragment field.
    view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
    viewLayoutSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSearchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_filter, "method 'onFilterClicked'");
    viewLlFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFilterClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_date, "method 'onDateTextClicked'");
    viewLlDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateTextClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TimeTableFragment target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping the destroyed view hierarchy reachable.
    target.rv_date_select = null;
    target.rv_timetable = null;
    target.tv_date = null;
    target.tv_filter = null;
    target.iv_filter = null;
    target.iv_date = null;
    target.ll_no_timetable_items = null;
    target.progressBar = null;
    target.svTimeTable = null;
    target.llSearchLayout = null;
    target.tvSearch = null;
    target.ll_help_videos = null;

    // Listeners are removed before the references are dropped, so the views can no longer call
    // back into the fragment.
    viewTvDate.setOnClickListener(null);
    viewTvDate = null;
    viewTvFilter.setOnClickListener(null);
    viewTvFilter = null;
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewLlFilter.setOnClickListener(null);
    viewLlFilter = null;
    viewLlDate.setOnClickListener(null);
    viewLlDate = null;
  }
}
