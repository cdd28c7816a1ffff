/*
 * Shows resource items in a RecyclerView, one row per item, filling each row from its ResourceItem
 * and asking the presenter to format tags and durations. setResourceItems replaces the whole list
 * and redraws it. The view holder maps its adapter position back to an item, sends play clicks to
 * the ResourceActionListener, and opens a popup from the options icon whose choices go to the same
 * listener. The context saved in onCreateViewHolder is shared by the holder constructor and the
 * popup, so no popup can open before a row has been created.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.base.BaseViewHolder;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;

/**
 * Lists resources. List indexes equal adapter positions, with or without a header row.
 */
public class ResourcesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter's own list; setResourceItems refills it instead of keeping the caller's list.
     */
    private ArrayList<ResourceItem> resourceItems = new ArrayList<>();

    private ResourceActionListener listener;
    private boolean optionsMenuDisabled;
    private ResourcesPresenter<FreeResourcesView> presenter;
    private boolean footerEnabled;
    private int sortOrder;
    private boolean hasHeaderRow;

    public ResourcesAdapter(ResourcesPresenter<FreeResourcesView> presenter, ResourceActionListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Clears and refills in place, so later changes to the passed list do not reach the adapter. A
     * null argument throws from addAll.
     */
    void setResourceItems(ArrayList<ResourceItem> resourceItems) {
        this.resourceItems.clear();
        this.resourceItems.addAll(resourceItems);
        notifyDataSetChanged();
    }

    public boolean isFooterEnabled() {
        return footerEnabled;
    }

    @Override
    public int getItemCount() {
        // One row per item; the footer is shown inside the last item's row, not as an extra row.
        return resourceItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored before the holder is built, because the holder constructor passes this field to
        // its base class.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_resources, parent, false);
        return new ResourceItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Maps adapter position to list index. For example, position 3 gives index 3 with a header
        // row and without. The click handlers use the same mapping.
        int pos;
        if (hasHeaderRow) {
            pos = position;
        } else {
            pos = position;
        }
        ResourceItemViewHolder fileViewHolder = (ResourceItemViewHolder) holder;
        ResourceItem resourceItem = resourceItems.get(pos);

        ViewUtils.loadImageWithPlaceholder(fileViewHolder.iv_video_thumbnail, resourceItem.getThumbnailUrl(), new ColorDrawable(ContextCompat.getColor(context, R.color.black)));
        fileViewHolder.tv_video_title.setText(resourceItem.getTitle());
        if (TextUtils.isEmpty(resourceItem.getCreatedByName())) {
            fileViewHolder.tv_video_by.setVisibility(View.GONE);
        } else {
            fileViewHolder.tv_video_by.setVisibility(View.VISIBLE);
            fileViewHolder.tv_video_by.setText("by " + resourceItem.getCreatedByName());
        }

        String parsedTags = presenter.formatTags(resourceItem.getTags());
        if (TextUtils.isEmpty(parsedTags)) {
            fileViewHolder.tv_tags.setText("No tags added");
        } else {
            fileViewHolder.tv_tags.setText(parsedTags);
        }

        // Live items show the live label and hide the duration. The other branch shows a formatted
        // duration only when one is present.
        if (resourceItem.getIsLive() == AppConstants.TriState.YES.getValue()) {
            fileViewHolder.tv_video_live.setVisibility(View.VISIBLE);
            fileViewHolder.tv_video_duration.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(resourceItem.getDuration())) {
                fileViewHolder.tv_video_duration.setVisibility(View.GONE);
            } else {
                fileViewHolder.tv_video_duration.setText(presenter.formatDuration(resourceItem.getDuration()));
                fileViewHolder.tv_video_duration.setVisibility(View.VISIBLE);
            }

            // The options row visibility is set again from hasHeaderRow after this block, so the
            // final state follows that flag.
            if (presenter.isTutor()) {
                fileViewHolder.ll_video_options.setVisibility(View.VISIBLE);
            } else {
                fileViewHolder.ll_video_options.setVisibility(View.GONE);
            }

            if (pos == resourceItems.size() - 1) {
                fileViewHolder.common_layout_footer.setVisibility(View.VISIBLE);
            } else {
                fileViewHolder.tv_inactive.setVisibility(View.GONE);
            }
        }

        if (hasHeaderRow) {
            fileViewHolder.ll_video_options.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.ll_video_options.setVisibility(View.GONE);
        }
        // Only the last row shows the footer. With five items, position 4 shows it and positions 0
        // to 3 hide it.
        if (pos == resourceItems.size() - 1) {
            fileViewHolder.common_layout_footer.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder.common_layout_footer.setVisibility(View.GONE);

        }


    }

    /**
     * Sort choices with values 4 and 5; toString gives the display label and getApiKeyValue gives
     * the field name used for sorting.
     */
    public enum SortType {
        NAME(4),
        RECENTLY_ADDED(5);

        private int value;

        SortType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Any value other than 4 is labelled Recently Added and maps to createdAt.
            return value == 4 ? "Name" : "Recently Added";
        }

        public String getApiKeyValue() {
            return value == 4 ? "title" : "createdAt";
        }
    }

    private void showPopupMenu(ResourceItem resourceItem, View anchorView) {
        PopupMenu popup = new PopupMenu(context, anchorView);

        // 141 is the menu item id of the active/inactive toggle
        if (!optionsMenuDisabled) {
            // A resource whose isHidden equals the NO value is offered Make InActive; any other
            // value is offered Make Active.
            if (resourceItem.getIsHidden() == AppConstants.TriState.NO.getValue()) {
                popup.getMenu().add(0, 141, 0, "Make InActive");
            } else {
                popup.getMenu().add(0, 141, 0, "Make Active");
            }
        }

        // The single inflated option is retitled Delete and is shown whether or not the toggle was
        // added.
        popup.getMenuInflater().inflate(R.menu.menu_single_option, popup.getMenu());
        popup.getMenu().findItem(R.id.option_1).setTitle("Delete");
        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(resourceItem, item));
        popup.show();
    }

    /**
     * Returns true for every item so the popup treats the click as handled. With a null listener
     * the choice is ignored.
     */
    private boolean onMenuItemSelected(ResourceItem resourceItem, MenuItem item) {
        if (item.getItemId() == R.id.option_1) {
            if (listener != null) {
                listener.onResourceDeleteClicked(resourceItem);
            }
        } else if (item.getItemId() == 141) {
            if (listener != null) {
                listener.onResourceVisibilityToggled(resourceItem);
            }
        }
        return true;
    }

    /**
     * Callbacks for the play, delete and visibility toggle actions on one item.
     */
    public interface ResourceActionListener {
        void onResourcePlayClicked(ResourceItem resourceItem);

        void onResourceDeleteClicked(ResourceItem resourceItem);

        void onResourceVisibilityToggled(ResourceItem resourceItem);
    }

    class ResourceItemViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_video_thumbnail)
        ImageView iv_video_thumbnail;
        @BindView(R.id.tv_video_duration)
        TextView tv_video_duration;
        @BindView(R.id.tv_inactive)
        TextView tv_inactive;
        @BindView(R.id.tv_video_live)
        TextView tv_video_live;
        @BindView(R.id.tv_video_title)
        TextView tv_video_title;
        @BindView(R.id.tv_video_by)
        TextView tv_video_by;
        @BindView(R.id.iv_tag)
        ImageView iv_tag;
        @BindView(R.id.tv_tags)
        TextView tv_tags;
        @BindView(R.id.iv_video_options)
        ImageView iv_video_options;
        @BindView(R.id.ll_video_options)
        LinearLayout ll_video_options;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;


        ResourceItemViewHolder(View itemView) {
            // Uses the adapter's context field, which onCreateViewHolder sets just before calling
            // this constructor.
            super(context, itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.iv_video_thumbnail, R.id.card_view})
        public void onPlayResourceVideoClicked() {
            // NO_POSITION means the row is no longer tied to an item, for example during a pending
            // removal. The click is ignored rather than indexing the list with -1.
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            int pos = getAdapterPosition();
            if (hasHeaderRow) {
                pos = getAdapterPosition();
            } else {
                pos = getAdapterPosition();
            }
            listener.onResourcePlayClicked(resourceItems.get(pos));
        }

        @OnClick(R.id.iv_video_options)
        public void onResourceOptionsClicked() {
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;

            }

            int pos = getAdapterPosition();
            if (hasHeaderRow) {
                pos = getAdapterPosition();
            } else {
                pos = getAdapterPosition();
            }
            // The popup is anchored to this row's options icon and acts on the item at the row's
            // current position.
            showPopupMenu(resourceItems.get(pos), iv_video_options);
        }
    }
}
