/*
 * Connects one option row to EnquiryFilterAdapter.EnquiryFilterViewHolder. It fills the holder's
 * five view fields from the row's root, sends checkbox state changes to onCheckChangedFilter, and
 * sends taps on the row layout to onSelectUnselectClicked. unbind nulls the fields, removes both
 * listeners and throws if it is called a second time.
 */
package co.valmera.app.ui.tutor.enquiry.list.filter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class EnquiryFilterAdapter$EnquiryFilterViewHolder_ViewBinding implements Unbinder {
    private EnquiryFilterAdapter.EnquiryFilterViewHolder target;
    private View optionCheckBoxView;
    private View optionLayoutView;

    public EnquiryFilterAdapter$EnquiryFilterViewHolder_ViewBinding(final EnquiryFilterAdapter.EnquiryFilterViewHolder target, View source) {
        this.target = target;

        target.iv_option = Utils.findRequiredViewAsType(source, R.id.iv_option, "field 'iv_option'", CircularImageView.class);
        target.tv_option = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tv_option'", TextView.class);
        View view;
        // The checkbox gets a change listener, not a click listener. It therefore also fires for
        // setChecked calls made in code, unless the adapter swaps in its own listener while
        // binding the row.
        view = Utils.findRequiredView(source, R.id.cb_option_select, "field 'cb_option_select' and method 'onCheckChangedFilter'");
        target.cb_option_select = Utils.castView(view, R.id.cb_option_select, "field 'cb_option_select'", CheckBox.class);
        optionCheckBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckChangedFilter(buttonView, isChecked);
            }

        });
        // The radio button is only stored here. Its listener is set by the adapter each time it
        // binds a date row.
        target.rb_option_select = Utils.findRequiredViewAsType(source, R.id.rb_option_select, "field 'rb_option_select'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.ll_option, "field 'll_option' and method 'onSelectUnselectClicked'");
        target.ll_option = Utils.castView(view, R.id.ll_option, "field 'll_option'", LinearLayout.class);
        // Kept so unbind can clear the row's click listener later.
        optionLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSelectUnselectClicked();
            }

        });
    }

    @Override
    public void unbind() {
        EnquiryFilterAdapter.EnquiryFilterViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_option = null;
        target.tv_option = null;
        target.cb_option_select = null;
        target.rb_option_select = null;
        target.ll_option = null;

        ((CompoundButton) optionCheckBoxView).setOnCheckedChangeListener(null);
        optionCheckBoxView = null;
        optionLayoutView.setOnClickListener(null);
        optionLayoutView = null;
    }
}
