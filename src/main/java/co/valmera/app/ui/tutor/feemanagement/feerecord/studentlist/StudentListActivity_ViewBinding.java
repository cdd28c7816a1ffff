/*
 * Connects the annotated view fields of StudentListActivity to views in its layout and routes two
 * click targets to its handlers, then undoes all of it on unbind. The constructor looks up each id
 * in source and assigns the cast view directly into the activity's fields, so the layout must
 * already be inflated. The two clickable views are kept in fields only so unbind can detach their
 * listeners.
 */
package co.valmera.app.ui.tutor.feemanagement.feerecord.studentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class StudentListActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private StudentListActivity target;

    private View selectView;

    private View searchLayoutView;

    public StudentListActivity_ViewBinding(final StudentListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message. A layout mismatch therefore fails at bind time rather
        // than later as a null field.
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
        target.tv_no_items = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
        target.iv_filter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'iv_filter'", ImageView.class);

        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);

        target.ll_sort_type = Utils.findRequiredViewAsType(source, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        target.iv_sortType = Utils.findRequiredViewAsType(source, R.id.iv_sortType, "field 'iv_sortType'", ImageView.class);

        target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
        target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        // ll_select is looked up once and serves as both the field and the click source, which is
        // why its description names both.
        view = Utils.findRequiredView(source, R.id.ll_select, "field 'll_select' and method 'checkSelection'");
        target.ll_select = Utils.castView(view, R.id.ll_select, "field 'll_select'", LinearLayout.class);
        selectView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast
        // double tap toggles select-all only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkSelection();
            }
        });
        target.rl_selected = Utils.findRequiredViewAsType(source, R.id.rl_selected, "field 'rl_selected'", RelativeLayout.class);
        target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
        // layout_search has no field, only a click handler, so it is kept solely for unbinding.
        view = Utils.findRequiredView(source, R.id.layout_search, "method 'onSearchClicked'");
        searchLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind() {
        StudentListActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_list = null;
        target.tv_no_items = null;
        target.iv_filter = null;
        target.search_view = null;
        target.tv_search = null;
        target.ll_sort_type = null;
        target.tv_sort_type = null;
        target.iv_sortType = null;
        target.ll_filter = null;
        target.tv_filter = null;
        target.ll_select = null;
        target.rl_selected = null;
        target.tv_select = null;

        // Removing the listeners stops later clicks from reaching the activity once bindings are
        // cleared.
        selectView.setOnClickListener(null);
        selectView = null;
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
    }
}
