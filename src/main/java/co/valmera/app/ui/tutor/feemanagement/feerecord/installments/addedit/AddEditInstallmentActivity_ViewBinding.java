/*
 * Connects the activity's view fields and click handlers to the inflated layout, and releases them
 * on unbind. The constructor looks up each required view by id, casts it to the field's type, and
 * registers click listeners on the date label and the done button that call the activity's
 * handlers. unbind nulls the fields and removes both listeners, and can succeed only once because
 * it clears the target.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.installments.addedit;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class AddEditInstallmentActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; null means the bindings were already released.
     */
    private AddEditInstallmentActivity target;

    /**
     * Kept so unbind can remove its click listener.
     */
    private View selectDateView;

    private View doneView;

    public AddEditInstallmentActivity_ViewBinding(final AddEditInstallmentActivity target, View source) {
        this.target = target;

        View view;
        // The description string names the field in the error raised if the view is missing or of
        // another type.
        target.et_fee_amount = Utils.findRequiredViewAsType(source, R.id.et_fee_amount, "field 'et_fee_amount'", EditText.class);
        target.tv_tax_amount_heading = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount_heading, "field 'tv_tax_amount_heading'", TextView.class);
        target.tv_tax_amount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tv_tax_amount'", TextView.class);
        target.tv_total_amount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tv_total_amount'", TextView.class);
        // The date label is both a field and a click target, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tv_select_date' and method 'onSelectDateTimeClicked'");
        target.tv_select_date = Utils.castView(view, R.id.tv_select_date, "field 'tv_select_date'", TextView.class);
        selectDateView = view;
        // A debouncing listener drops rapid repeat clicks, so one tap opens a single picker.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectDateTimeClicked();
            }
        });
        target.et_notes = Utils.findRequiredViewAsType(source, R.id.et_notes, "field 'et_notes'", EditText.class);
        target.spinner_status = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field 'spinner_status'", Spinner.class);
        // The done button has no field; only its click handler is bound.
        view = Utils.findRequiredView(source, R.id.b_done, "method 'onDoneClicked'");
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AddEditInstallmentActivity target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        {
            target.et_fee_amount = null;
            target.tv_tax_amount_heading = null;
            target.tv_tax_amount = null;
            target.tv_total_amount = null;
            target.tv_select_date = null;
            target.et_notes = null;
            target.spinner_status = null;
            // Removing the listeners keeps the views from calling back into the released activity.
            selectDateView.setOnClickListener(null);
            selectDateView = null;
            doneView.setOnClickListener(null);
            doneView = null;
        }
    }
}
