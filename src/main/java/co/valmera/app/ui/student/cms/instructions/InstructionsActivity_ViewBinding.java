/*
 * Wires an InstructionsActivity to its layout: the constructor finds each required view in the
 * source view, casts it, stores it on the activity, and sends clicks on the attempt-test button to
 * the activity's onAttemptTestClicked. A later unbind call clears every stored view and removes
 * that click listener. unbind may run only once per binding.
 */
package co.valmera.app.ui.student.cms.instructions;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class InstructionsActivity_ViewBinding implements Unbinder {
    private InstructionsActivity target;

    /**
     * Kept apart from target.btn_attempt_test so that unbind can still detach the listener after
     * the activity's fields are cleared.
     */
    private View attemptTestView;

    public InstructionsActivity_ViewBinding(final InstructionsActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_test_name = Utils.findRequiredViewAsType(source, R.id.tv_test_name, "field 'tv_test_name'", TextView.class);
        target.tv_num_ques = Utils.findRequiredViewAsType(source, R.id.tv_num_ques, "field 'tv_num_ques'", TextView.class);
        target.tv_test_duration = Utils.findRequiredViewAsType(source, R.id.tv_test_duration, "field 'tv_test_duration'", TextView.class);
        target.tv_instructions = Utils.findRequiredViewAsType(source, R.id.tv_instructions, "field 'tv_instructions'", TextView.class);
        // Looked up as a plain View first because it serves both the button field and the click
        // handler, and the description names both for the error raised if the id is missing.
        view = Utils.findRequiredView(source, R.id.btn_attempt_test, "field 'btn_attempt_test' and method 'onAttemptTestClicked'");
        target.btn_attempt_test = Utils.castView(view, R.id.btn_attempt_test, "field 'btn_attempt_test'", Button.class);
        attemptTestView = view;
        // DebouncingOnClickListener debounces repeated clicks before they reach
        // onAttemptTestClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttemptTestClicked();
            }
        });
        target.tv_sections_label = Utils.findRequiredViewAsType(source, R.id.tv_sections_label, "field 'tv_sections_label'", TextView.class);
        target.rv_sections = Utils.findRequiredViewAsType(source, R.id.rv_sections, "field 'rv_sections'", RecyclerView.class);
        target.ll_instructions = Utils.findRequiredViewAsType(source, R.id.ll_instructions, "field 'll_instructions'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        InstructionsActivity target = this.target;
        // A null target marks the binding as already released, so a second call fails loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tv_test_name = null;
        target.tv_num_ques = null;
        target.tv_test_duration = null;
        target.tv_instructions = null;
        target.btn_attempt_test = null;
        target.tv_sections_label = null;
        target.rv_sections = null;
        target.ll_instructions = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        attemptTestView.setOnClickListener(null);
        attemptTestView = null;
    }
}
