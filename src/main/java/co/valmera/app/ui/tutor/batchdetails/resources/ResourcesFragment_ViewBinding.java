/*
 * Connects a resources-screen fragment to its inflated layout. The constructor finds each required
 * view by id in source, casts it to the field's type and assigns it to the target. It also
 * registers a debounced click on the search layout that calls onSearchClicked. unbind reverses
 * this by nulling every assigned field and removing that one click listener. The constructor needs
 * a layout that contains all these ids, and unbind may run once per construction; a second call
 * throws.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class ResourcesFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled in; unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private ResourcesFragment target;
    /**
     * Held only so unbind can remove the click listener installed here; the fragment's
     * layout_search field is nulled separately.
     */
    private View layoutSearchClickView;

    /**
     * Each lookup uses a required-view helper that throws when the id is missing from source, with
     * the quoted description naming the field in the message. A layout lacking any of these ids
     * therefore fails here rather than at first use.
     */
    public ResourcesFragment_ViewBinding(ResourcesFragment target, View source) {
        this.target = target;

        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.ll_recycler_parent = Utils.findRequiredViewAsType(source, R.id.ll_recycler_parent, "field 'll_recycler_parent'", LinearLayout.class);
        // Assigned as a plain View with no cast, so the fragment's field only needs to accept
        // View.
        target.ll_no_resources = Utils.findRequiredView(source, R.id.ll_no_resources, "field 'll_no_resources'");
        target.tv_empty_sub_msg = Utils.findRequiredViewAsType(source, R.id.tv_empty_sub_msg, "field 'tv_empty_sub_msg'", TextView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.rv_folders_list = Utils.findRequiredViewAsType(source, R.id.rv_folders_list, "field 'rv_folders_list'", RecyclerView.class);

        View view;
        // One lookup serves both the layout_search field and its click handler, and the
        // description names both so a missing view reports both uses.
        view = Utils.findRequiredView(source, R.id.layout_search, "field 'layout_search' and method 'onSearchClicked'");
        target.layout_search = Utils.castView(view, R.id.layout_search, "field 'layout_search'", LinearLayout.class);
        layoutSearchClickView = view;
        // The debouncing listener drops a click that arrives while an earlier click is still being
        // handled, so a rapid double tap calls onSearchClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        // The field name differs from the id it reads (ll_common_search_view), so renaming either
        // side must keep this pairing.
        target.common_search_view = Utils.findRequiredViewAsType(source, R.id.ll_common_search_view, "field 'common_search_view'", LinearLayout.class);
        target.search_view = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'search_view'", SearchView.class);
        target.tv_search = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tv_search'", TextView.class);
        target.layout_header = Utils.findRequiredViewAsType(source, R.id.layout_header, "field 'layout_header'", LinearLayout.class);
        target.button_add_resource = Utils.findRequiredViewAsType(source, R.id.button_add_resource, "field 'button_add_resource'", Button.class);
        target.tv_header_text = Utils.findRequiredViewAsType(source, R.id.tv_header_text, "field 'tv_header_text'", TextView.class);
        target.layout_section = Utils.findRequiredView(source, R.id.layout_section, "field 'layout_section'");
        target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_filter, "field 'll_filter'", LinearLayout.class);
        target.tv_filter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tv_filter'", TextView.class);
        target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
        target.ll_sort_type = Utils.findRequiredViewAsType(source, R.id.ll_sort_type, "field 'll_sort_type'", LinearLayout.class);
        target.tv_sort_type = Utils.findRequiredViewAsType(source, R.id.tv_sort_type, "field 'tv_sort_type'", TextView.class);
        target.ll_help_videos = Utils.findRequiredViewAsType(source, R.id.ll_help_videos, "field 'll_help_videos'", LinearLayout.class);
    }


    @Override
    public void unbind() {
        ResourcesFragment target = this.target;
        // The target is copied to a local and this.target is cleared before any field is touched,
        // so a second unbind hits this null check and throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler_view = null;
        target.ll_recycler_parent = null;
        target.ll_no_resources = null;
        target.tv_empty_sub_msg = null;
        target.tv_title = null;
        target.swipe_refresh_layout = null;
        target.rv_folders_list = null;
        target.layout_search = null;
        target.common_search_view = null;
        target.search_view = null;
        target.tv_search = null;
        target.layout_header = null;
        target.button_add_resource = null;
        target.tv_header_text = null;
        target.layout_section = null;
        target.ll_filter = null;
        target.tv_filter = null;
        target.tv_heading = null;
        target.ll_sort_type = null;
        target.tv_sort_type = null;
        target.ll_help_videos = null;

        // Removing the listener stops a later tap from calling onSearchClicked on a fragment whose
        // views are already cleared.
        layoutSearchClickView.setOnClickListener(null);
        layoutSearchClickView = null;
    }
}
