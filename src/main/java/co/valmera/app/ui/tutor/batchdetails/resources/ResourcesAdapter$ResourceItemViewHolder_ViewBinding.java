/*
 * Wires a resource list row to its view holder by finding each required child view, storing it in
 * the holder's fields and attaching debounced click listeners. The thumbnail and the whole card
 * both call onPlayResourceVideoClicked, while the options icon calls onResourceOptionsClicked. The
 * three clickable views are also kept here so that unbind can detach their listeners and null
 * every holder field; unbind can succeed only once per binding.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.se.R;

public class ResourcesAdapter$ResourceItemViewHolder_ViewBinding implements Unbinder {

    /**
     * Kept only so that unbind can remove the click listener set on each of these views.
     */
    private View thumbnailView;
    private View optionsView;
    private View cardView;
    private ResourcesAdapter.ResourceItemViewHolder target;

    public ResourcesAdapter$ResourceItemViewHolder_ViewBinding(final ResourcesAdapter.ResourceItemViewHolder target, View view) {
        this.target = target;

        // findRequiredView fails with the given description when the id is missing from the row
        // layout, so the layout must contain every id bound here.
        View thumbnail = Utils.findRequiredView(view, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail' and method 'onPlayResourceVideoClicked'");
        target.iv_video_thumbnail = Utils.castView(thumbnail, R.id.iv_video_thumbnail, "field 'iv_video_thumbnail'", ImageView.class);
        thumbnailView = thumbnail;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap triggers the handler once.
        thumbnail.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayResourceVideoClicked();
            }
        });
        target.tv_video_duration = Utils.findRequiredViewAsType(view, R.id.tv_video_duration, "field 'tv_video_duration'", TextView.class);
        target.tv_inactive = Utils.findRequiredViewAsType(view, R.id.tv_inactive, "field 'tv_inactive'", TextView.class);
        target.tv_video_live = Utils.findRequiredViewAsType(view, R.id.tv_video_live, "field 'tv_video_live'", TextView.class);
        target.tv_video_title = Utils.findRequiredViewAsType(view, R.id.tv_video_title, "field 'tv_video_title'", TextView.class);
        target.tv_video_by = Utils.findRequiredViewAsType(view, R.id.tv_video_by, "field 'tv_video_by'", TextView.class);
        target.iv_tag = Utils.findRequiredViewAsType(view, R.id.iv_tag, "field 'iv_tag'", ImageView.class);
        target.tv_tags = Utils.findRequiredViewAsType(view, R.id.tv_tags, "field 'tv_tags'", TextView.class);

        View options = Utils.findRequiredView(view, R.id.iv_video_options, "field 'iv_video_options' and method 'onResourceOptionsClicked'");
        target.iv_video_options = Utils.castView(options, R.id.iv_video_options, "field 'iv_video_options'", ImageView.class);
        optionsView = options;
        options.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResourceOptionsClicked();
            }
        });
        target.ll_video_options = Utils.findRequiredViewAsType(view, R.id.ll_video_options, "field 'll_video_options'", LinearLayout.class);
        target.common_layout_footer = Utils.findRequiredView(view, R.id.common_layout_footer, "field 'common_layout_footer'");

        // The card has no holder field; it is looked up only to attach the same play handler as
        // the thumbnail.
        View card = Utils.findRequiredView(view, R.id.card_view, "method 'onPlayResourceVideoClicked'");
        cardView = card;
        card.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayResourceVideoClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ResourcesAdapter.ResourceItemViewHolder target = this.target;
        // Nulling target before clearing the fields makes a second unbind call throw instead of
        // touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_video_thumbnail = null;
        target.tv_video_duration = null;
        target.tv_inactive = null;
        target.tv_video_live = null;
        target.tv_video_title = null;
        target.tv_video_by = null;
        target.iv_tag = null;
        target.tv_tags = null;
        target.iv_video_options = null;
        target.ll_video_options = null;
        target.common_layout_footer = null;

        // Listeners are removed so that these views no longer reach the holder through the
        // anonymous listener classes.
        thumbnailView.setOnClickListener(null);
        thumbnailView = null;
        optionsView.setOnClickListener(null);
        optionsView = null;
        cardView.setOnClickListener(null);
        cardView = null;
    }
}
