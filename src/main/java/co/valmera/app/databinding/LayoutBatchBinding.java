/*
 * Holds typed references to the views of the batch-list layout and builds them from a newly
 * inflated or an existing view tree. inflate always inflates without attaching, adds the result to
 * the parent only when asked, and then hands the root to bind. bind looks up each required view by
 * id in a fixed order. If any view is missing it throws a NullPointerException that names the
 * field; otherwise the constructor sets every field once, and they never change.
 */
package co.valmera.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import co.valmera.se.R;

// View binding of R.layout.layout_batch, as the view-binding compiler makes it.
public final class LayoutBatchBinding implements ViewBinding {
  /**
   * The root view itself, returned by getRoot; bind casts the view it is given to LinearLayout, so
   * the root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutSearchContainer;

  @NonNull
  public final LinearLayout llNoBatches;

  @NonNull
  public final LinearLayout llSortType;

  @NonNull
  public final RecyclerView rvBatches;

  @NonNull
  public final ImageView searchButton;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView tvBatchCount;

  @NonNull
  public final TextView tvNoBatchText;

  @NonNull
  public final TextView tvNoBatchTextSubTitle;

  @NonNull
  public final TextView tvSearch;

  @NonNull
  public final TextView tvSortType;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private LayoutBatchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutSearchContainer, @NonNull LinearLayout llNoBatches, @NonNull LinearLayout llSortType, @NonNull RecyclerView rvBatches, @NonNull ImageView searchButton, @NonNull SearchView searchView, @NonNull TextView tvBatchCount, @NonNull TextView tvNoBatchText, @NonNull TextView tvNoBatchTextSubTitle, @NonNull TextView tvSearch, @NonNull TextView tvSortType) {
    this.rootView = rootView;
    this.layoutSearchContainer = layoutSearchContainer;
    this.llNoBatches = llNoBatches;
    this.llSortType = llSortType;
    this.rvBatches = rvBatches;
    this.searchButton = searchButton;
    this.searchView = searchView;
    this.tvBatchCount = tvBatchCount;
    this.tvNoBatchText = tvNoBatchText;
    this.tvNoBatchTextSubTitle = tvNoBatchTextSubTitle;
    this.tvSearch = tvSearch;
    this.tvSortType = tvSortType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflated with attachToParent false, so inflate returns the inflated root rather than
    // the parent, and bind needs that root.
    View root = inflater.inflate(R.layout.layout_batch, parent, false);
    if (attachToParent) {
      // The view is added here only when asked; in that case parent must be non-null, or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBatchBinding bind(@NonNull View rootView) {
    // Holds the field name of the lookup in progress, so the exception after the labeled block can
    // name whichever view was missing.
    String missingId;
    // Each failed lookup breaks out of this block to the throw below; only a complete set of views
    // reaches the return.
    missingView: {
      missingId = "layoutSearchContainer";
      // If the view with this id is not a LinearLayout, the assignment throws ClassCastException
      // instead of breaking out.
      LinearLayout layoutSearchContainer = rootView.findViewById(R.id.layout_search_container);
      if (layoutSearchContainer == null) {
        break missingView;
      }

      missingId = "llNoBatches";
      LinearLayout llNoBatches = rootView.findViewById(R.id.ll_no_batches);
      if (llNoBatches == null) {
        break missingView;
      }

      missingId = "llSortType";
      LinearLayout llSortType = rootView.findViewById(R.id.ll_sort_type);
      if (llSortType == null) {
        break missingView;
      }

      missingId = "rvBatches";
      RecyclerView rvBatches = rootView.findViewById(R.id.rv_batches);
      if (rvBatches == null) {
        break missingView;
      }

      missingId = "searchButton";
      ImageView searchButton = rootView.findViewById(R.id.search_button);
      if (searchButton == null) {
        break missingView;
      }

      missingId = "searchView";
      SearchView searchView = rootView.findViewById(R.id.search_view);
      if (searchView == null) {
        break missingView;
      }

      missingId = "tvBatchCount";
      TextView tvBatchCount = rootView.findViewById(R.id.tv_batch_count);
      if (tvBatchCount == null) {
        break missingView;
      }

      missingId = "tvNoBatchText";
      TextView tvNoBatchText = rootView.findViewById(R.id.tv_no_batch_text);
      if (tvNoBatchText == null) {
        break missingView;
      }

      missingId = "tvNoBatchTextSubTitle";
      TextView tvNoBatchTextSubTitle = rootView.findViewById(R.id.tv_no_batch_text_sub_title);
      if (tvNoBatchTextSubTitle == null) {
        break missingView;
      }

      missingId = "tvSearch";
      TextView tvSearch = rootView.findViewById(R.id.tv_search);
      if (tvSearch == null) {
        break missingView;
      }

      missingId = "tvSortType";
      TextView tvSortType = rootView.findViewById(R.id.tv_sort_type);
      if (tvSortType == null) {
        break missingView;
      }

      // The cast needs the root itself to be a LinearLayout; otherwise ClassCastException is
      // thrown here, even after all lookups succeed.
      return new LayoutBatchBinding((LinearLayout) rootView, layoutSearchContainer, llNoBatches, llSortType, rvBatches, searchButton, searchView, tvBatchCount, tvNoBatchText, tvNoBatchTextSubTitle, tvSearch, tvSortType);
    }
    // For example, if tv_search is absent, missingId is "tvSearch" when the break happens, so the
    // message ends with tvSearch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
