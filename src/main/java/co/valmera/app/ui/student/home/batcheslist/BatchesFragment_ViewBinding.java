/*
 * Connects the batch list fragment to its layout. It looks up each required view by id, casts it
 * to the field's type and stores it on the fragment. It also wires the search, study material and
 * sort views to fragment methods, and keeps those clickable views so unbind can remove their
 * listeners. unbind clears every field and listener once; a second call fails.
 */
package co.valmera.app.ui.student.home.batcheslist;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

/**
 * Binds the batch list's view fields and its three click handlers (search, sort, free study material).
 */
public class BatchesFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment; null after unbind, which is how a repeated unbind is detected.
     */
    private BatchesFragment target;
    /**
     * Kept only to remove the listener in unbind; the same holds for sortView and
     * studyMaterialView.
     */
    private View searchView;
    private View sortView;
    private View studyMaterialView;

    public BatchesFragment_ViewBinding(final BatchesFragment target, View source) {
        this.target = target;
        // A missing id, or a view of another type, fails here with an error naming the field, so
        // the layout must contain every id bound below.
        target.svBatches = Utils.findRequiredViewAsType(source, R.id.svBatches, "field 'svBatches'", SearchView.class);
        // Looked up as a plain view first, so the same reference can take the listener and be kept
        // for unbind.
        View view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onSearchClicked'");
        target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
        searchView = view;
        // The debouncing listener drops clicks that follow too quickly after one it accepted, so a
        // double tap runs onSearchClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.tv_no_batch_text = Utils.findRequiredViewAsType(source, R.id.tv_no_batch_text, "field 'tv_no_batch_text'", TextView.class);
        target.tv_no_batch_text_SubTitle = Utils.findRequiredViewAsType(source, R.id.tv_no_batch_text_SubTitle, "field 'tv_no_batch_text_SubTitle'", TextView.class);
        // Stored as a plain view without a cast, like banner_offline below.
        target.ll_no_batches = Utils.findRequiredView(source, R.id.ll_no_batches, "field 'll_no_batches'");
        view = Utils.findRequiredView(source, R.id.b_view_study_material, "field 'b_view_study_material' and method 'openFreeStudyMaterial'");
        target.b_view_study_material = Utils.castView(view, R.id.b_view_study_material, "field 'b_view_study_material'", Button.class);
        studyMaterialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openFreeStudyMaterial();
            }
        });
        target.rl_or_view = Utils.findRequiredViewAsType(source, R.id.rl_or_view, "field 'rl_or_view'", RelativeLayout.class);
        target.tv_batch_count = Utils.findRequiredViewAsType(source, R.id.tv_batch_count, "field 'tv_batch_count'", TextView.class);
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortBatchListClicked'");
        target.ll_sort_type = Utils.castView(view, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        sortView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSortBatchListClicked();
            }
        });
        target.llSearchLayout = Utils.findRequiredViewAsType(source, R.id.llSearchLayout, "field 'llSearchLayout'", LinearLayout.class);
        target.banner_offline = Utils.findRequiredView(source, R.id.banner_offline, "field 'banner_offline'");
    }

    @Override
    public void unbind() {
        BatchesFragment target = this.target;
        // A second unbind fails here instead of clearing an already cleared fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call hits the check above.
        this.target = null;
        target.svBatches = null;
        target.tvSearch = null;
        target.recyclerView = null;
        target.swipe_refresh_layout = null;
        target.tv_no_batch_text = null;
        target.tv_no_batch_text_SubTitle = null;
        target.ll_no_batches = null;
        target.b_view_study_material = null;
        target.rl_or_view = null;
        target.tv_batch_count = null;
        target.tv_sort_type = null;
        target.ll_sort_type = null;
        target.llSearchLayout = null;
        target.banner_offline = null;
        // Removing the listeners stops these views from calling into the fragment after unbind;
        // the kept references are then dropped.
        searchView.setOnClickListener(null);
        searchView = null;
        studyMaterialView.setOnClickListener(null);
        studyMaterialView = null;
        sortView.setOnClickListener(null);
        sortView = null;
    }
}
