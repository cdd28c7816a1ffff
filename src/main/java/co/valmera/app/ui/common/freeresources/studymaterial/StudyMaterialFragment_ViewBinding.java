package co.valmera.app.ui.common.freeresources.studymaterial;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

/**
 * Binds the study material list's view fields and its click handlers (search, add, filter, sort).
 */
public class StudyMaterialFragment_ViewBinding implements Unbinder {
    private StudyMaterialFragment target;
    private View view_btn_add_folder;
    private View view_btn_add_study_material;
    private View view_tv_search;
    private View view_ll_sort_type;
    private View view_tv_filter;

    public StudyMaterialFragment_ViewBinding(final StudyMaterialFragment target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.btn_add_folder, "field 'btn_add_folder' and method 'onAddFolderClicked'");
        target.btn_add_folder = Utils.castView(view, R.id.btn_add_folder, "field 'btn_add_folder'", Button.class);
        view_btn_add_folder = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFolderClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_add_study_material, "field 'btn_add_study_material' and method 'onAddFolderClicked'");
        target.btn_add_study_material = Utils.castView(view, R.id.btn_add_study_material, "field 'btn_add_study_material'", Button.class);
        view_btn_add_study_material = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddFolderClicked();
            }
        });
        target.layout_header = Utils.findRequiredView(source, R.id.layout_header, "field 'layout_header'");
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nscrollview, "field 'nestedScrollView'", NestedScrollView.class);
        target.rv_study_material = Utils.findRequiredViewAsType(source, R.id.rv_study_material, "field 'rv_study_material'", RecyclerView.class);
        target.layout_search = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'onSearchClicked'");
        target.tv_search = Utils.castView(view, R.id.tv_search, "field 'tv_search'", TextView.class);
        view_tv_search = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.ll_filter = Utils.findRequiredView(source, R.id.ll_filter, "field 'll_filter'");
        target.ll_no_study_material = Utils.findRequiredView(source, R.id.ll_no_study_material, "field 'll_no_study_material'");
        target.ll_study_material = Utils.findRequiredView(source, R.id.ll_study_material, "field 'll_study_material'");
        target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_sort_type, "field 'll_sort_type' and method 'onSortClicked'");
        target.ll_sort_type = view;
        view_ll_sort_type = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSortClicked();
            }
        });
        target.rv_external_link = Utils.findRequiredView(source, R.id.rv_external_link, "field 'rv_external_link'");
        target.tv_external_link = Utils.findRequiredViewAsType(source, R.id.tv_external_link, "field 'tv_external_link'", TextView.class);
        target.tv_external_link_name = Utils.findRequiredViewAsType(source, R.id.tv_external_link_name, "field 'tv_external_link_name'", TextView.class);
        target.tv_external_link_owner = Utils.findRequiredViewAsType(source, R.id.tv_external_link_owner, "field 'tv_external_link_owner'", TextView.class);
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        target.iv_options = Utils.findRequiredViewAsType(source, R.id.iv_options, "field 'iv_options'", ImageView.class);
        target.tv_no_results = Utils.findRequiredViewAsType(source, R.id.tv_no_results, "field 'tv_no_results'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tv_filter' and method 'onFilterClick'");
        target.tv_filter = Utils.castView(view, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        view_tv_filter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick();
            }
        });
        target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
        target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);
    }

    @Override
    public void unbind() {
        StudyMaterialFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.btn_add_folder = null;
        target.btn_add_study_material = null;
        target.layout_header = null;
        target.tv_title = null;
        target.nestedScrollView = null;
        target.rv_study_material = null;
        target.layout_search = null;
        target.search_view = null;
        target.tv_search = null;
        target.swipe_refresh_layout = null;
        target.ll_filter = null;
        target.ll_no_study_material = null;
        target.ll_study_material = null;
        target.tv_heading = null;
        target.ll_sort_type = null;
        target.rv_external_link = null;
        target.tv_external_link = null;
        target.tv_external_link_name = null;
        target.tv_external_link_owner = null;
        target.tv_sort_type = null;
        target.iv_options = null;
        target.tv_no_results = null;
        target.tv_filter = null;
        target.tv_empty_sub_msg = null;
        target.iv_filter = null;
        view_btn_add_folder.setOnClickListener(null);
        view_btn_add_folder = null;
        view_btn_add_study_material.setOnClickListener(null);
        view_btn_add_study_material = null;
        view_tv_search.setOnClickListener(null);
        view_tv_search = null;
        view_ll_sort_type.setOnClickListener(null);
        view_ll_sort_type = null;
        view_tv_filter.setOnClickListener(null);
        view_tv_filter = null;
    }
}
