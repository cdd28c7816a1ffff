/*
 * Connects one instalment row's child views to a PaymentsInstallmentsViewHolder and routes taps on
 * four of them to the holder's handler methods. The constructor looks up each required view in the
 * row by its id and stores it in the matching holder field. For the notes, download, edit and
 * delete views it also attaches a click listener that calls onViewRemarksClicked,
 * onDownloadClicked, onEditClicked or onDeleteClicked. Those four views are also kept in this
 * object so that unbind can detach their listeners later. unbind clears every field and listener,
 * and it may run only once for each binding.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class PaymentsInstallmentsAdapter$PaymentsInstallmentsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled in. unbind sets this to null, and that null is how a second unbind call is
   * detected.
   */
  private PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder target;

  /**
   * This field and the three below are kept only so that unbind can remove each view's click
   * listener.
   */
  private View viewNotesView;

  private View downloadView;

  private View editView;

  private View deleteView;

  public PaymentsInstallmentsAdapter$PaymentsInstallmentsViewHolder_ViewBinding(final PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder target,
      View source) {
    this.target = target;

    // Reused for every clickable view. The plain View is looked up first so the listener can go on
    // it, and only then is it cast for the typed field.
    View view;
    // findRequiredViewAsType throws if the id is missing from the row or the view is not a
    // TextView. The quoted description names the field in that error message.
    target.tv_instalment_name = Utils.findRequiredViewAsType(source, R.id.tv_instalment_name, "field 'tv_instalment_name'", TextView.class);
    target.tv_instalment_is_paid = Utils.findRequiredViewAsType(source, R.id.tv_instalment_is_paid, "field 'tv_instalment_is_paid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_instalment_view_notes, "field 'tv_instalment_view_notes' and method 'onViewRemarksClicked'");
    target.tv_instalment_view_notes = Utils.castView(view, R.id.tv_instalment_view_notes, "field 'tv_instalment_view_notes'", TextView.class);
    viewNotesView = view;
    // A DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewRemarksClicked();
      }
    });
    target.tv_instalment_tax_heading = Utils.findRequiredViewAsType(source, R.id.tv_instalment_tax_heading, "field 'tv_instalment_tax_heading'", TextView.class);
    target.tv_instalment_fee_amount = Utils.findRequiredViewAsType(source, R.id.tv_instalment_fee_amount, "field 'tv_instalment_fee_amount'", TextView.class);
    target.tv_instalment_tax_amount = Utils.findRequiredViewAsType(source, R.id.tv_instalment_tax_amount, "field 'tv_instalment_tax_amount'", TextView.class);
    target.tv_instalment_due_date_heading = Utils.findRequiredViewAsType(source, R.id.tv_instalment_due_date_heading, "field 'tv_instalment_due_date_heading'", TextView.class);
    target.tv_instalment_due_date = Utils.findRequiredViewAsType(source, R.id.tv_instalment_due_date, "field 'tv_instalment_due_date'", TextView.class);
    target.tv_instalment_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_instalment_total_amount, "field 'tv_instalment_total_amount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_instalment_download, "field 'tv_instalment_download' and method 'onDownloadClicked'");
    target.tv_instalment_download = Utils.castView(view, R.id.tv_instalment_download, "field 'tv_instalment_download'", TextView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_instalment_edit, "field 'tv_instalment_edit' and method 'onEditClicked'");
    target.tv_instalment_edit = Utils.castView(view, R.id.tv_instalment_edit, "field 'tv_instalment_edit'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_instalment_delete, "field 'tv_instalment_delete' and method 'onDeleteClicked'");
    target.tv_instalment_delete = Utils.castView(view, R.id.tv_instalment_delete, "field 'tv_instalment_delete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    // The divider is stored as a plain View, so no cast is needed.
    target.view_vertical_divider = Utils.findRequiredView(source, R.id.view_vertical_divider, "field 'view_vertical_divider'");
    target.llPayViaEzCredAvailable = Utils.findRequiredViewAsType(source, R.id.llPayViaEzCredAvailable, "field 'llPayViaEzCredAvailable'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaymentsInstallmentsAdapter.PaymentsInstallmentsViewHolder target = this.target;
    // A second call to unbind ends here with an IllegalStateException instead of dereferencing the
    // cleared bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row's views.
    target.tv_instalment_name = null;
    target.tv_instalment_is_paid = null;
    target.tv_instalment_view_notes = null;
    target.tv_instalment_tax_heading = null;
    target.tv_instalment_fee_amount = null;
    target.tv_instalment_tax_amount = null;
    target.tv_instalment_due_date_heading = null;
    target.tv_instalment_due_date = null;
    target.tv_instalment_total_amount = null;
    target.tv_instalment_download = null;
    target.tv_instalment_edit = null;
    target.tv_instalment_delete = null;
    target.view_vertical_divider = null;
    target.llPayViaEzCredAvailable = null;

    // The listeners are removed so these views can no longer call back into the holder after
    // unbinding.
    viewNotesView.setOnClickListener(null);
    viewNotesView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
