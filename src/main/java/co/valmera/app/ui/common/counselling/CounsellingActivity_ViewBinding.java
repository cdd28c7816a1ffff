/*
 * Fills the five view fields that CounsellingActivity declares with views looked up by id in a
 * source hierarchy, and nulls them again on unbind so the activity no longer holds them; unbind
 * may be called only once.
 */
package co.valmera.app.ui.common.counselling;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class CounsellingActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value means the bindings were already cleared.
     */
    private CounsellingActivity target;

    public CounsellingActivity_ViewBinding(CounsellingActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tv_heading = Utils.findRequiredViewAsType(source, R.id.tv_heading, "field 'tv_heading'", TextView.class);
        target.rv_videos = Utils.findRequiredViewAsType(source, R.id.rv_videos, "field 'rv_videos'", RecyclerView.class);
        target.swipe_refresh_layout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipe_refresh_layout'", SwipeRefreshLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    }

    @Override
    public void unbind() {
        CounsellingActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.tv_heading = null;
        target.rv_videos = null;
        target.swipe_refresh_layout = null;
        target.nestedScrollView = null;
    }
}
