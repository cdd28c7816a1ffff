/*
 * A view binder for UpgradeProTutorFragment. Its constructor looks up each view by id in the
 * inflated layout and writes it straight into the fragment's package-visible fields. It also
 * attaches debounced click listeners that call onContactSales and onDoLaterClicked. unbind
 * reverses all of this exactly once: it nulls the fields and removes the listeners.
 */
package co.valmera.app.ui.tutor.upgradepro;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class UpgradeProTutorFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and its null value marks the bindings as already released.
   */
  private UpgradeProTutorFragment target;

  /**
   * These two clickable views are kept only so unbind can detach their listeners.
   */
  private View contactSalesView;

  private View doLaterView;

  public UpgradeProTutorFragment_ViewBinding(final UpgradeProTutorFragment target, View source) {
    this.target = target;
    View view;
    // A missing id or a view of the wrong type fails here with an exception naming the field.
    target.ll_pro = Utils.findRequiredViewAsType(source, R.id.ll_pro, "field 'll_pro'", LinearLayout.class);
    target.ll_container_pro = Utils.findRequiredViewAsType(source, R.id.ll_container_pro, "field 'll_container_pro'", LinearLayout.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.backView, "field 'backView'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The button is looked up and cast in separate steps because the same view reference also
    // receives the click listener.
    view = Utils.findRequiredView(source, R.id.b_contact_sales, "field 'b_contact_sales' and method 'onContactSales'");
    target.b_contact_sales = Utils.castView(view, R.id.b_contact_sales, "field 'b_contact_sales'", Button.class);
    contactSalesView = view;
    // The debouncing listener ignores a rapid second tap, so one double tap does not start the
    // deep link or chat twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactSales();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_do_later, "field 'tv_do_later' and method 'onDoLaterClicked'");
    target.tv_do_later = Utils.castView(view, R.id.tv_do_later, "field 'tv_do_later'", TextView.class);
    doLaterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UpgradeProTutorFragment target = this.target;
    // A second call to unbind fails fast instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll_pro = null;
    target.ll_container_pro = null;
    target.backView = null;
    target.title = null;
    target.desc = null;
    target.b_contact_sales = null;
    target.tv_do_later = null;

    // Removing the listeners drops the views' references back to the fragment.
    contactSalesView.setOnClickListener(null);
    contactSalesView = null;
    doLaterView.setOnClickListener(null);
    doLaterView = null;
  }
}
