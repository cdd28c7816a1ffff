/*
 * Attaches the views of a SelectContactsFragment layout to the fragment's fields, and sends clicks
 * on the done button and the search layout to the fragment's onDoneClicked and onSearchClicked.
 * The constructor must run once the layout exists. unbind reverses it: it nulls the fields and
 * removes both click listeners, so the fragment must not touch these views afterwards.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SelectContactsFragment_ViewBinding implements Unbinder
{
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private SelectContactsFragment target;

    private View fabDoneView;

    private View layoutSearchView;

    public SelectContactsFragment_ViewBinding(final SelectContactsFragment target, View view)
    {
        this.target = target;

        target.search_view = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'search_view'", SearchView.class);

        target.tv_search = Utils.findRequiredViewAsType(view, R.id.tv_search, "field 'tv_search'", TextView.class);

        target.rv_contacts = Utils.findRequiredViewAsType(view, R.id.rv_contacts, "field 'rv_contacts'", RecyclerView.class);

        target.tv_no_contacts = Utils.findRequiredViewAsType(view, R.id.tv_no_contacts, "field 'tv_no_contacts'", TextView.class);

        target.progress_bar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);

        // Fetched once as a plain View so the same instance can be cast into the field and also
        // receive the click listener; findRequiredView fails with this description string if the
        // id is absent.
        View fabDone = Utils.findRequiredView(view, R.id.fab_done, "field 'fab_done' and method 'onDoneClicked'");

        target.fab_done = Utils.castView(fabDone, R.id.fab_done, "field 'fab_done'", FloatingActionButton.class);

        fabDoneView = fabDone;

        fabDone.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onDoneClicked();
            }
        });

        // Only a click target, so the view is kept in this class rather than in a fragment field.
        View layoutSearch = Utils.findRequiredView(view, R.id.layout_search, "method 'onSearchClicked'");

        layoutSearchView = layoutSearch;

        layoutSearch.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onSearchClicked();
            }
        });
    }

    @Override
    public void unbind()
    {
        SelectContactsFragment target = this.target;

        // A second unbind call on the same instance ends here.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.search_view = null;

        target.tv_search = null;

        target.rv_contacts = null;

        target.tv_no_contacts = null;

        target.progress_bar = null;

        target.fab_done = null;

        // Removing the listeners means the views no longer reach the fragment through the
        // anonymous listener classes.
        this.fabDoneView.setOnClickListener(null);

        this.fabDoneView = null;
        
        this.layoutSearchView.setOnClickListener(null);

        this.layoutSearchView = null;
    }
}
