/*
 * Attaches the student-picker screen's toolbar, chip row, chip list and batch-name text to fields
 * of SelectStudentFromBatchesActivity, and sends taps on the batch-name row to
 * onSelectBatchClicked. The constructor throws if any of these IDs is missing from the layout.
 * unbind clears the four fields, detaches the click listener, and throws if called again.
 */
package co.valmera.app.ui.tutor.composemessage.selectstudents;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectStudentFromBatchesActivity_ViewBinding implements Unbinder {
  private SelectStudentFromBatchesActivity target;

  private View batchNameView;

  public SelectStudentFromBatchesActivity_ViewBinding(
      final SelectStudentFromBatchesActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ll_recipients = Utils.findRequiredViewAsType(source, R.id.ll_recipients, "field 'll_recipients'", LinearLayout.class);
    target.rv_recipients = Utils.findRequiredViewAsType(source, R.id.rv_recipients, "field 'rv_recipients'", RecyclerView.class);
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    // The batch-name row gets only a click handler and no field, so batchNameView is the only
    // reference kept for unbind to detach it.
    view = Utils.findRequiredView(source, R.id.ll_batch_name, "method 'onSelectBatchClicked'");
    batchNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectBatchClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SelectStudentFromBatchesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ll_recipients = null;
    target.rv_recipients = null;
    target.tv_batch_name = null;

    batchNameView.setOnClickListener(null);
    batchNameView = null;
  }
}
