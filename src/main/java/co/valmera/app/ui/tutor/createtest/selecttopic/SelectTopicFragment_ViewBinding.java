/*
 * Connects SelectTopicFragment's progressBar, tab_layout and view_pager fields to views in the
 * given root, and routes clicks on the b_done view to onDoneClicked. Each required lookup fails if
 * the view is missing or has the wrong type. unbind clears the fields and the click listener, and
 * a second call throws IllegalStateException.
 */
package co.valmera.app.ui.tutor.createtest.selecttopic;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.material.tabs.TabLayout;

public class SelectTopicFragment_ViewBinding implements Unbinder {
  private SelectTopicFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View doneButton;

  public SelectTopicFragment_ViewBinding(final SelectTopicFragment target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
    doneButton = view;
    // The debouncing listener filters rapid repeated taps before calling onDoneClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tab_layout = null;
    target.view_pager = null;

    // Removing the listener stops the button from calling into the fragment after unbinding.
    doneButton.setOnClickListener(null);
    doneButton = null;
  }
}
