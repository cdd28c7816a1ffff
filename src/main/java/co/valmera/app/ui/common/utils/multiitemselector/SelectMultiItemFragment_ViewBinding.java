/*
 * Binds the views of SelectMultiItemFragment by id onto its fields, wires two click handlers, and
 * undoes all of it on unbind. The constructor finds each view in the inflated source view; the
 * Utils helpers throw if an id is missing or a view has the wrong type, naming the field in the
 * message. Clicks on b_done and layout_search go through DebouncingOnClickListener to
 * onDoneClicked and onSearchClicked. unbind clears the fragment's fields and detaches both
 * listeners, and it can run only once.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class SelectMultiItemFragment_ViewBinding implements Unbinder {
    private SelectMultiItemFragment target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View doneButtonView;

    private View searchLayoutView;

    public SelectMultiItemFragment_ViewBinding(final SelectMultiItemFragment target, View source) {
        this.target = target;

        View view;
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rv_list'", RecyclerView.class);
        target.tv_no_items = Utils.findRequiredViewAsType(source, R.id.tv_no_items, "field 'tv_no_items'", TextView.class);
        // Looked up untyped first because the same view serves both the field and the click
        // handler; castView then checks that it is a Button.
        view = Utils.findRequiredView(source, R.id.b_done, "field 'b_done' and method 'onDoneClicked'");
        target.b_done = Utils.castView(view, R.id.b_done, "field 'b_done'", Button.class);
        doneButtonView = view;
        // The debouncing listener drops clicks that come in quick succession, so a double tap runs
        // onDoneClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDoneClicked();
            }
        });
        target.ll_btn_done = Utils.findRequiredViewAsType(source, R.id.ll_btn_done, "field 'll_btn_done'", LinearLayout.class);
        target.text_info = Utils.findRequiredViewAsType(source, R.id.text_info, "field 'text_info'", TextView.class);
        // layout_search has no field, only a click handler.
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
        SelectMultiItemFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, code that touches these fields gets null rather than views from the old
        // layout.
        target.search_view = null;
        target.tv_search = null;
        target.rv_list = null;
        target.tv_no_items = null;
        target.b_done = null;
        target.ll_btn_done = null;
        target.text_info = null;

        doneButtonView.setOnClickListener(null);
        doneButtonView = null;
        searchLayoutView.setOnClickListener(null);
        searchLayoutView = null;
    }
}
