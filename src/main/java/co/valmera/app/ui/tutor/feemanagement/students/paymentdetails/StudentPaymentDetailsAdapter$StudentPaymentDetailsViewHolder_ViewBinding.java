/*
 * Connects one payment-detail row holder to the views inside its inflated item. The constructor
 * looks up each required child of source by id and stores it in a holder field. The instalment
 * card and the edit icon also get click listeners that call the holder's onInstalmentClicked and
 * onOptionsInstalmentClicked. unbind undoes all of this once, clearing the holder's fields and
 * both listeners; a second call throws.
 */
package co.valmera.app.ui.tutor.feemanagement.students.paymentdetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class StudentPaymentDetailsAdapter$StudentPaymentDetailsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; it is set to null by unbind, which is how a repeated unbind is detected.
   */
  private StudentPaymentDetailsAdapter.StudentPaymentDetailsViewHolder target;

  /**
   * Kept apart from target.cv_instalment so the listener can still be removed in unbind after the
   * holder's field has been nulled.
   */
  private View cvInstalmentView;

  private View ivEditInstallmentView;

  public StudentPaymentDetailsAdapter$StudentPaymentDetailsViewHolder_ViewBinding(
      final StudentPaymentDetailsAdapter.StudentPaymentDetailsViewHolder target, View source) {
    this.target = target;

    View view;
    // If the id is absent from source, findRequiredView throws with this description. The text
    // names both a field and a method because this one view fills a field and carries a click
    // handler.
    view = Utils.findRequiredView(source, R.id.cv_instalment, "field 'cv_instalment' and method 'onInstalmentClicked'");
    target.cv_instalment = Utils.castView(view, R.id.cv_instalment, "field 'cv_instalment'", CardView.class);
    cvInstalmentView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on the card triggers
    // onInstalmentClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInstalmentClicked();
      }
    });
    target.tv_installment_name = Utils.findRequiredViewAsType(source, R.id.tv_installment_name, "field 'tv_installment_name'", TextView.class);
    // Same pattern as the card: the edit icon is stored, cast and kept so its listener can be
    // detached later.
    view = Utils.findRequiredView(source, R.id.iv_edit_installment, "field 'iv_edit_installment' and method 'onOptionsInstalmentClicked'");
    target.iv_edit_installment = Utils.castView(view, R.id.iv_edit_installment, "field 'iv_edit_installment'", ImageView.class);
    ivEditInstallmentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionsInstalmentClicked();
      }
    });
    target.tv_instalment_status = Utils.findRequiredViewAsType(source, R.id.tv_instalment_status, "field 'tv_instalment_status'", TextView.class);
    target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
    target.tv_date_heading = Utils.findRequiredViewAsType(source, R.id.tv_date_heading, "field 'tv_date_heading'", TextView.class);
    target.tv_receipt_date = Utils.findRequiredViewAsType(source, R.id.tv_receipt_date, "field 'tv_receipt_date'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentPaymentDetailsAdapter.StudentPaymentDetailsViewHolder target = this.target;
    // Stops a second unbind, which would otherwise call setOnClickListener on the already nulled
    // view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv_instalment = null;
    target.tv_installment_name = null;
    target.iv_edit_installment = null;
    target.tv_instalment_status = null;
    target.tv_total_amount = null;
    target.tv_date_heading = null;
    target.tv_receipt_date = null;

    // Listeners are detached so the views no longer hold the anonymous listener, and through it
    // the holder, after unbind.
    cvInstalmentView.setOnClickListener(null);
    cvInstalmentView = null;
    ivEditInstallmentView.setOnClickListener(null);
    ivEditInstallmentView = null;
  }
}
