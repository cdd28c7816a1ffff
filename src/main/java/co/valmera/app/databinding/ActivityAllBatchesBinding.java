/*
 * Holds typed references to the views of the all-batches screen. inflate builds the view tree and
 * hands it to bind, which looks up each required view and either returns a complete binding or
 * throws. So every public field is set once an instance exists, and the included batch layout gets
 * its own nested binding.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import co.valmera.se.R;

// View binding of R.layout.activity_all_batches, as the view-binding compiler makes it.
public final class ActivityAllBatchesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LayoutBatchBinding layoutBatch;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbarAllBatches;

  private ActivityAllBatchesBinding(@NonNull LinearLayout rootView, @NonNull LayoutBatchBinding layoutBatch, @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbarAllBatches) {
    this.rootView = rootView;
    this.layoutBatch = layoutBatch;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarAllBatches = toolbarAllBatches;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllBatchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllBatchesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so that the root gets layout params from it. With attachToRoot
    // false the inflater returns the layout's own root, which is what bind needs, and attaching is
    // done by hand.
    View root = inflater.inflate(R.layout.activity_all_batches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllBatchesBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is set before each lookup, so the first view not found breaks out of the block and
    // names its field in the exception. For example, no R.id.swipe_refresh_layout gives "Missing
    // required view with ID: swipeRefreshLayout".
    missingView: {
      missingId = "layoutBatch";
      View layoutBatch = rootView.findViewById(R.id.layout_batch);
      if (layoutBatch == null) {
        break missingView;
      }
      LayoutBatchBinding binding_layoutBatch = LayoutBatchBinding.bind(layoutBatch);

      missingId = "swipeRefreshLayout";
      SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
      if (swipeRefreshLayout == null) {
        break missingView;
      }

      missingId = "toolbarAllBatches";
      Toolbar toolbarAllBatches = rootView.findViewById(R.id.toolbar_all_batches);
      if (toolbarAllBatches == null) {
        break missingView;
      }

      // The root must be the layout's LinearLayout, or this cast fails.
      return new ActivityAllBatchesBinding((LinearLayout) rootView, binding_layoutBatch, swipeRefreshLayout, toolbarAllBatches);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
