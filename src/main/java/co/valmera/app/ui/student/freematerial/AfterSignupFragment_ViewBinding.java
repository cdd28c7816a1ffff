/*
 * Connects an AfterSignupFragment to its inflated view. The constructor looks up rl_container and
 * the b_contact_sales button, keeps the button and gives it a debounced click listener that calls
 * onViewFreeResourcesClicked. unbind undoes both.
 */
package co.valmera.app.ui.student.freematerial;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AfterSignupFragment_ViewBinding implements Unbinder {
  private AfterSignupFragment target;

  private View contactSalesView;

  public AfterSignupFragment_ViewBinding(final AfterSignupFragment target, View source) {
    this.target = target;

    View view;
    target.rl_container = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rl_container'", RelativeLayout.class);
    // findRequiredView throws if the id is absent from the source view; the description string
    // names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.b_contact_sales, "method 'onViewFreeResourcesClicked'");
    contactSalesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewFreeResourcesClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AfterSignupFragment target = this.target;
    // A second call throws because the first call already nulled target; clearing the field and
    // the listener drops the references to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_container = null;

    contactSalesView.setOnClickListener(null);
    contactSalesView = null;
  }
}
