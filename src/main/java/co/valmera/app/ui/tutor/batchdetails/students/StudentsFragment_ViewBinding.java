/*
 * Looks up the fragment's views in the given root view and stores them in its fields, failing with
 * a message naming the field if an id is missing or the view has the wrong type. The two share
 * controls also get debounced click listeners that call back into the fragment. The views holding
 * those listeners are kept in fields so unbind can detach them. unbind may be called only once,
 * and after it the fragment's view fields are all null.
 */
package co.valmera.app.ui.tutor.batchdetails.students;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class StudentsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that the bindings were already
   * released.
   */
  private StudentsFragment target;

  /**
   * Kept only so unbind can remove the click listener that was set on it.
   */
  private View shareWhatsappView;

  private View fabWpShareView;

  public StudentsFragment_ViewBinding(final StudentsFragment target, View source) {
    this.target = target;

    View view;
    target.search_layout = Utils.findRequiredView(source, R.id.search_layout, "field 'search_layout'");
    target.rv_students = Utils.findRequiredViewAsType(source, R.id.rv_students, "field 'rv_students'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
    target.ll_no_students = Utils.findRequiredViewAsType(source, R.id.ll_no_students, "field 'll_no_students'", LinearLayout.class);
    target.tv_empty_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tv_empty_msg'", TextView.class);
    target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
    target.tvShareWp = Utils.findRequiredViewAsType(source, R.id.tv_share_wp, "field 'tvShareWp'", TextView.class);
    // Looked up as a plain View first, so the same reference can be cast into the field, given the
    // click listener and kept for unbind.
    view = Utils.findRequiredView(source, R.id.share_whatsapp_fl, "field 'shareWhatsappFL' and method 'setShareWhatsappFL'");
    target.shareWhatsappFL = Utils.castView(view, R.id.share_whatsapp_fl, "field 'shareWhatsappFL'", FrameLayout.class);
    this.shareWhatsappView = view;

    // The debouncing listener drops repeated taps that arrive before the previous click is
    // handled, so the share action is not started twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setShareWhatsappFL();
       }
    });

    view = Utils.findRequiredView(source, R.id.fab_wp_share, "field 'fabWPShare' and method 'setFabWPShare'");
    target.fabWPShare = Utils.castView(view, R.id.fab_wp_share, "field 'fabWPShare'", FloatingActionButton.class);
    this.fabWpShareView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setFabWPShare();
       }
    });
  }

  @Override
  public void unbind() {
    StudentsFragment target = this.target;

    // A second call fails here because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.search_layout = null;
    target.rv_students = null;
    target.progressBar = null;
    target.swipe_refresh_layout = null;
    target.ll_no_students = null;
    target.tv_empty_msg = null;
    target.tv_empty_sub_msg = null;
    target.tvShareWp = null;
    target.shareWhatsappFL = null;
    target.fabWPShare = null;

      // Removing the listeners drops the anonymous classes' reference back to the fragment, so the
      // view tree no longer keeps the fragment reachable.
      shareWhatsappView.setOnClickListener(null);
        shareWhatsappView=null;

      fabWpShareView.setOnClickListener(null);
        fabWpShareView=null;

   }
}
