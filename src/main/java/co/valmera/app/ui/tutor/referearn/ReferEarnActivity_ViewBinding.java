/*
 * Binds the referral screen's toolbar and wires btn_refer_earn to onReferEarnClicked through a
 * debouncing listener; unbind clears both and throws if it is called a second time.
 */
package co.valmera.app.ui.tutor.referearn;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class ReferEarnActivity_ViewBinding implements Unbinder {
  private ReferEarnActivity target;

  /**
   * The button is not a field on the activity, so it is kept here for unbind to remove its
   * listener.
   */
  private View viewBtnReferEarn;

  public ReferEarnActivity_ViewBinding(final ReferEarnActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_refer_earn, "method 'onReferEarnClicked'");
    viewBtnReferEarn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReferEarnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReferEarnActivity target = this.target;
    // A repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    viewBtnReferEarn.setOnClickListener(null);
    viewBtnReferEarn = null;
  }
}
