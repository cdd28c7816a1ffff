/*
 * Connects a batch-tests fragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in a field of the fragment, and attaches debounced click listeners to
 * three views, two of which both call onAddTestClicked. unbind reverses that work once: it nulls
 * the fragment's fields and detaches the listeners. Like the constructor, it is marked to run on
 * the UI thread. The binding and the fragment share state only through the fragment's view fields,
 * which hold views from construction until unbind.
 */
package co.valmera.app.ui.tutor.batchdetails.tests;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class BatchDetailsTestsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, which also makes a second unbind call fail.
   */
  private BatchDetailsTestsFragment target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View viewLayoutSearch;

  private View viewBtnAddTest;

  /**
   * Only reference to the header add button, which has no fragment field and is looked up just for
   * its click listener.
   */
  private View viewButtonAddTestHeader;

  @UiThread
  public BatchDetailsTestsFragment_ViewBinding(final BatchDetailsTestsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, using this description in the message, if the
    // id is absent from source. castView does the same if the view is not a LinearLayout.
    view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
    target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
    viewLayoutSearch = view;
    // The anonymous listener captures target, so clicks on the search area call the fragment
    // directly. The debouncing base class drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClicked();
      }
    });
    target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
    target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_item_batch_test_header = Utils.findRequiredViewAsType(source, R.id.ll_item_batch_test_header, "field 'll_item_batch_test_header'", LinearLayout.class);
    target.rv_tests = Utils.findRequiredViewAsType(source, R.id.rv_tests, "field 'rv_tests'", RecyclerView.class);
    target.rl_tests_present = Utils.findRequiredViewAsType(source, R.id.rl_tests_present, "field 'rl_tests_present'", RelativeLayout.class);
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    // Same pattern as the search area: the button is stored as a field and its clicks go to
    // onAddTestClicked.
    view = Utils.findRequiredView(source, R.id.btn_add_test, "field 'btn_add_test' and method 'onAddTestClicked'");
    target.btn_add_test = Utils.castView(view, R.id.btn_add_test, "field 'btn_add_test'", Button.class);
    viewBtnAddTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTestClicked();
      }
    });
    // Stored as a plain View, so no type check is made for this view.
    target.ll_no_tests = Utils.findRequiredView(source, R.id.ll_no_tests, "field 'll_no_tests'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tvRank, "field 'tvRank'", TextView.class);
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.tvPoints, "field 'tvPoints'", TextView.class);
    target.tvScoreboard = Utils.findRequiredViewAsType(source, R.id.tvScoreboard, "field 'tvScoreboard'", TextView.class);
    target.ivRank = Utils.findRequiredViewAsType(source, R.id.ivRank, "field 'ivRank'", ImageView.class);
    target.textRank = Utils.findRequiredViewAsType(source, R.id.textRank, "field 'textRank'", TextView.class);
    target.textPoints = Utils.findRequiredViewAsType(source, R.id.textPoints, "field 'textPoints'", TextView.class);
    target.ivPoints = Utils.findRequiredViewAsType(source, R.id.ivPoints, "field 'ivPoints'", ImageView.class);
    target.rlBackgroundImage = Utils.findRequiredViewAsType(source, R.id.rlBackgroundImage, "field 'rlBackgroundImage'", RelativeLayout.class);
    target.rlWinPoints = Utils.findRequiredViewAsType(source, R.id.rlWinPoints, "field 'rlWinPoints'", RelativeLayout.class);
    target.ivBottomPoints = Utils.findRequiredViewAsType(source, R.id.ivBottomPoints, "field 'ivBottomPoints'", ImageView.class);
    target.tvWinPoints = Utils.findRequiredViewAsType(source, R.id.tvWinPoints, "field 'tvWinPoints'", TextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
    target.tv_challenges = Utils.findRequiredViewAsType(source, R.id.tv_challenges, "field 'tv_challenges'", TextView.class);
    target.ll_challenges = Utils.findRequiredViewAsType(source, R.id.ll_challenges, "field 'll_challenges'", LinearLayout.class);
    target.ivWinCardPoints = Utils.findRequiredViewAsType(source, R.id.ivWinCardPoints, "field 'ivWinCardPoints'", ImageView.class);
    target.tvWinCardPoints = Utils.findRequiredViewAsType(source, R.id.tvWinCardPoints, "field 'tvWinCardPoints'", TextView.class);
    target.ll_win_card = Utils.findRequiredViewAsType(source, R.id.ll_win_card, "field 'll_win_card'", CardView.class);
    target.ll_upper_data = Utils.findRequiredViewAsType(source, R.id.ll_upper_data, "field 'll_upper_data'", LinearLayout.class);
    target.cl_header = Utils.findRequiredViewAsType(source, R.id.cl_header, "field 'cl_header'", CoordinatorLayout.class);
    target.rv_swipe_refresh = Utils.findRequiredViewAsType(source, R.id.rv_swipe_refresh, "field 'rv_swipe_refresh'", SwipeRefreshLayout.class);
    // Clicks here and on btn_add_test both reach onAddTestClicked, so that method must handle
    // being started from either button.
    view = Utils.findRequiredView(source, R.id.button_add_test_header, "method 'onAddTestClicked'");
    viewButtonAddTestHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTestClicked();
      }
    });
  }

  /**
   * Must be called at most once. target is read and nulled first, so a repeated call throws
   * IllegalStateException before touching anything else.
   */
  @Override
  @CallSuper
  public void unbind() {
    BatchDetailsTestsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears each field set in the constructor so the fragment holds no views once its layout is
    // gone.
    target.layout_search = null;
    target.search_view = null;
    target.tv_search = null;
    target.swipe_refresh_layout = null;
    target.ll_item_batch_test_header = null;
    target.rv_tests = null;
    target.rl_tests_present = null;
    target.tv_empty_sub_msg = null;
    target.btn_add_test = null;
    target.ll_no_tests = null;
    target.progressBar = null;
    target.ll_help_videos = null;
    target.tvRank = null;
    target.tvPoints = null;
    target.tvScoreboard = null;
    target.ivRank = null;
    target.textRank = null;
    target.textPoints = null;
    target.ivPoints = null;
    target.rlBackgroundImage = null;
    target.rlWinPoints = null;
    target.ivBottomPoints = null;
    target.tvWinPoints = null;
    target.ivNext = null;
    target.tv_challenges = null;
    target.ll_challenges = null;
    target.ivWinCardPoints = null;
    target.tvWinCardPoints = null;
    target.ll_win_card = null;
    target.ll_upper_data = null;
    target.cl_header = null;
    target.rv_swipe_refresh = null;

    // Each anonymous listener holds the fragment, so removing them stops these views from keeping
    // the fragment reachable.
    viewLayoutSearch.setOnClickListener(null);
    viewLayoutSearch = null;
    viewBtnAddTest.setOnClickListener(null);
    viewBtnAddTest = null;
    viewButtonAddTestHeader.setOnClickListener(null);
    viewButtonAddTestHeader = null;
  }
}
