/*
 * Binds SelectStudentsFragment's progress bar from the inflated view and clears it again on
 * unbind. A second unbind throws IllegalStateException because the target is nulled on the first
 * call.
 */
package co.valmera.app.ui.tutor.createbatch.selectstudents;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectStudentsFragment_ViewBinding implements Unbinder {
    private SelectStudentsFragment target;

    /**
     * findRequiredViewAsType fails if the layout lacks R.id.progress_bar or it is not a
     * ProgressBar.
     */
    public SelectStudentsFragment_ViewBinding(SelectStudentsFragment target, View source) {
        this.target = target;

        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        SelectStudentsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
    }
}
