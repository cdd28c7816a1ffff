/*
 * Connects a BatchListAdapter.BatchItemViewHolder to its row view. The constructor finds the tutor
 * image, three text views and the footer by id and assigns them to the holder. It then attaches a
 * debounced click listener on card_view that calls onMainClicked. unbind clears those fields and
 * that listener, and it can run only once.
 */
package co.valmera.app.ui.student.home.batcheslist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

public class BatchListAdapter$BatchItemViewHolder_ViewBinding implements Unbinder {
  private BatchListAdapter.BatchItemViewHolder target;

  private View cardView;

  public BatchListAdapter$BatchItemViewHolder_ViewBinding(
      final BatchListAdapter.BatchItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.iv_tutor = Utils.findRequiredViewAsType(source, R.id.iv_tutor, "field 'iv_tutor'", CircularImageView.class);
    target.tv_batch_name = Utils.findRequiredViewAsType(source, R.id.tv_batch_name, "field 'tv_batch_name'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_tutor_name = Utils.findRequiredViewAsType(source, R.id.tv_tutor_name, "field 'tv_tutor_name'", TextView.class);
    target.common_layout_footer = Utils.findRequiredView(source, R.id.common_layout_footer, "field 'common_layout_footer'");
    // card_view is looked up only for its click handler, so it is kept here rather than on the
    // holder, letting unbind remove the listener later.
    view = Utils.findRequiredView(source, R.id.card_view, "method 'onMainClicked'");
    cardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BatchListAdapter.BatchItemViewHolder target = this.target;
    // Throws on a repeated call, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_tutor = null;
    target.tv_batch_name = null;
    target.tv_label = null;
    target.tv_tutor_name = null;
    target.common_layout_footer = null;

    // Removing the listener stops the recycled row view from holding a reference to the holder
    // after unbinding.
    cardView.setOnClickListener(null);
    cardView = null;
  }
}
