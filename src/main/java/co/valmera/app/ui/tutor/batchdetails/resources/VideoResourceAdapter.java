/*
 * Shows video resources in a RecyclerView and keeps two lists: the full list passed in, and the
 * displayed list that tag filtering, title search and sorting replace or reorder. After each
 * change it calls notifyDataSetChanged and, when a listener is set, reports through
 * VideoResourceListener whether results exist, the item count and that the data changed. Row
 * binding takes tag text, formatted duration and edit rights from the tutor presenter when it is
 * set and otherwise from the folder presenter, so one of the two must be set before rows are
 * bound. Row clicks and options-menu choices reach the listener, and the options popup is built
 * anew on each click.
 */
package co.valmera.app.ui.tutor.batchdetails.resources;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.resources.ResourceItem;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.FolderDetailsMvpPresenter;
import co.valmera.app.ui.common.freeresources.multilevelFolderDetails.FolderDetailsView;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.CommonUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class VideoResourceAdapter extends RecyclerView.Adapter<VideoResourceAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The master list that filtering and search always start from. It begins as the same list
     * object as displayedItems, so sorting while nothing is filtered reorders this list too.
     */
    private ArrayList<ResourceItem> allItems;
    /**
     * The list behind getItemCount and binding: either allItems itself or a new list built by
     * search or tag filtering.
     */
    private ArrayList<ResourceItem> displayedItems;
    private boolean showOptions = false;
    /**
     * Current search text, or null when no search is active; binding reads it to bold the match in
     * each title.
     */
    private String searchQuery = null;
    private VideoResourceListener listener;
    private ResourcesPresenter<FreeResourcesView> tutorPresenter;
    private FolderDetailsMvpPresenter<FolderDetailsView> folderPresenter;
    private boolean hasTagMatch;
    private boolean isReadOnly;

    /**
     * Both lists start as the caller's list, so the adapter shows it unfiltered and shares it with
     * the caller.
     */
    public VideoResourceAdapter(Context context, ArrayList<ResourceItem> items) {
        this.displayedItems = items;
        this.allItems = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
    }

    public void setPresenter(ResourcesPresenter<FreeResourcesView> presenter) {
        this.tutorPresenter = presenter;
    }

    public void setFolderPresenter(FolderDetailsMvpPresenter<FolderDetailsView> presenter) {
        this.folderPresenter = presenter;
    }

    /**
     * An empty tagList resets to the full list and reports no results plus the full count. A
     * non-empty list goes through filterByTags, which reports the count itself. With item A tagged
     * 1, item B tagged 3 and only tag 1 selected, one item is displayed and
     * onResultsAvailable(true) is sent.
     */
    public void applyTagFilter(ArrayList<NameId> tagList) {
        if (tagList.size() > 0) {
            displayedItems = filterByTags(tagList);

            if (displayedItems.size() > 0) {
                if (listener != null) {
                    listener.onResultsAvailable(true);
                }
            } else {
                if (listener != null) {
                    listener.onResultsAvailable(false);
                }
            }
        } else {
            // onResultsAvailable(false) is sent here even when allItems has entries, because this
            // branch means no tag list was supplied.
            if (listener != null) {
                listener.onResultsAvailable(false);
            }

            if (listener != null) {
                listener.onCountChanged(allItems.size());
            }
            displayedItems = allItems;
        }

        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_resources, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position indexes displayedItems, so it must come from the list that getItemCount
        // reports.
        final ResourceItem item = displayedItems.get(position);
        ViewUtils.loadImageWithPlaceholder(holder.iv_video_thumbnail, item.getThumbnailUrl(), new ColorDrawable(ContextCompat.getColor(context, R.color.black)));

        /* Video title */
        holder.tv_video_title.setText(item.getTitle());

        // Search operation
        if (searchQuery != null) {
            // The match is found case-insensitively using US-locale lowercasing. For query "alg"
            // and title "Algebra Basics", start is 0 and end is 3, so "Alg" is shown bold in the
            // primary color.
            int startPosition = item.getTitle().toLowerCase(Locale.US).indexOf(searchQuery.toLowerCase(Locale.US));
            int endPosition = startPosition + searchQuery.length();

            if (startPosition != -1)
            {
                Spannable spanText = new SpannableString(item.getTitle());
                // A ColorStateList with a single empty state set applies the color in every state.
                final ColorStateList color = new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.colorPrimary)});
                TextAppearanceSpan highlightSpan = new TextAppearanceSpan(null, Typeface.BOLD, -1, color, null);
                spanText.setSpan(highlightSpan, startPosition, endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_video_title.setText(spanText);
            } else {
                holder.tv_video_title.setText(item.getTitle());
            }
        } else {
            holder.tv_video_title.setText(item.getTitle());
        }

        /* Video created by */
        if (TextUtils.isEmpty(item.getCreatedByName()))
            holder.tv_video_by.setVisibility(GONE);
        else {
            holder.tv_video_by.setVisibility(VISIBLE);
            holder.tv_video_by.setText("by ".concat(item.getCreatedByName()));
        }

        String tagString;
        /* Tags */
        if (tutorPresenter == null )
        {
            tagString = folderPresenter.getTagsString(item.getTags());
        }
        else {
            tagString = tutorPresenter.getTagsString(item.getTags());
        }

        if (TextUtils.isEmpty(tagString))
            holder.tv_tags.setText("No tags added");
        else
            holder.tv_tags.setText(tagString);

        // Live items show the live label and hide the duration; other items show a formatted
        // duration only when one is present.
        if (item.getIsLive() == AppConstants.TriState.YES.getValue()) {
            holder.tv_video_live.setVisibility(VISIBLE);
            holder.tv_video_duration.setVisibility(GONE);
        } else {
            if (TextUtils.isEmpty(item.getDuration()))
                holder.tv_video_duration.setVisibility(GONE);
            else {
                if (tutorPresenter != null)

                    holder.tv_video_duration.setText(tutorPresenter.getFormattedDuration(item.getDuration()));
                else {
                    holder.tv_video_duration.setText(folderPresenter.getFormattedDuration(item.getDuration()));
                }
                holder.tv_video_duration.setVisibility(VISIBLE);
            }
            holder.tv_video_live.setVisibility(GONE);
        }

        // In read-only mode, binding leaves the inactive label's visibility unchanged.
        if (!isReadOnly)
        {
            if (item.getIsHidden() == AppConstants.TriState.YES.getValue()) {
                holder.tv_inactive.setVisibility(VISIBLE);
            } else {
                holder.tv_inactive.setVisibility(GONE);
            }
        }

        // With a tutor presenter, options need both edit rights and showOptions. With the folder
        // presenter, either edit rights plus edit access, or showOptions alone, is enough.
        if (tutorPresenter != null) {
            if (tutorPresenter.canEditResources() && showOptions)
                holder.ll_video_options.setVisibility(VISIBLE);
            else
                holder.ll_video_options.setVisibility(GONE);
        }
        else {
            if ((folderPresenter.canEditResources() && folderPresenter.hasEditAccess()) || showOptions) {
                holder.ll_video_options.setVisibility(VISIBLE);
            }
            else {
                holder.ll_video_options.setVisibility(GONE);
            }
        }

    }

    /**
     * A null query restores the full list. Otherwise the titles that start with the query,
     * ignoring case, form a new list, so searching never reorders allItems.
     */
    public void searchItems(String query) {
        searchQuery = query;
        if (query != null) {
            ArrayList<ResourceItem> searchedList = new ArrayList<>();
            for (ResourceItem item : allItems) {
                if (item.getTitle().toLowerCase().startsWith(query.toLowerCase())) {
                    searchedList.add(item);
                }
            }

            displayedItems = searchedList;
        } else {
            displayedItems = allItems;
        }

        notifyDataSetChanged();
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return displayedItems.size();
    }

    public void sortItems(String sortType) {
        // Only "NAME" and "RECENT" do anything; any other value leaves the list as it is and sends
        // no notification, and a null sortType throws NullPointerException from the string switch.
        switch (sortType) {
            case "NAME":
                // Sorts displayedItems in place by title, ascending, ignoring case.
                Collections.sort(displayedItems, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareItems((ResourceItem) o1, (ResourceItem) o2);
                    }

                    private int compareItems(ResourceItem item1, ResourceItem item2) {
                        return item1.getTitle().compareToIgnoreCase(item2.getTitle());
                    }
                });
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDataChanged();
                }
                break;

            case "RECENT":
                Collections.sort(displayedItems, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareItems((ResourceItem) o1, (ResourceItem) o2);
                    }

                    private int compareItems(ResourceItem item1, ResourceItem item2) {
                        return item1.getCreatedAt().compareTo(item2.getCreatedAt());
                    }
                });
                // The list is sorted ascending by the natural order of getCreatedAt and then
                // reversed, so the largest createdAt comes first.
                Collections.reverse(displayedItems);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onDataChanged();
                }
                break;
        }
    }

    public void setShowOptions(boolean showOptions) {
        this.showOptions = showOptions;
    }

    public void setListener(VideoResourceListener listener) {
        this.listener = listener;
    }

    /**
     * The active toggle (id 141) is added only when not read-only, and its label depends on the
     * item's hidden state. Copy link (id 151) is always added, and the inflated single-option
     * entry is retitled Delete. onOptionSelected dispatches on these same ids.
     */
    private void showOptionsMenu(final ResourceItem item, View view) {
        PopupMenu popup = new PopupMenu(context, view);
        if(!isReadOnly) {
            if (item.getIsHidden() == AppConstants.TriState.NO.getValue()) {
                popup.getMenu().add(Menu.NONE, 141, Menu.NONE, "Make InActive");
            } else {
                popup.getMenu().add(Menu.NONE, 141, Menu.NONE, "Make Active");
            }
        }
        popup.getMenu().add(Menu.NONE, 151, Menu.NONE, "Copy link");
        popup.getMenuInflater().inflate(R.menu.menu_single_option, popup.getMenu());
        popup.getMenu().findItem(R.id.option_1).setTitle("Delete");
        popup.setOnMenuItemClickListener(menuItem -> onOptionSelected(item, menuItem));
        popup.show();
    }

    /**
     * Delete and the active toggle are handed to the listener, while copy link logs two analytics
     * events and copies the item's URL to the clipboard. Returning true marks every click as
     * handled.
     */
    private boolean onOptionSelected(ResourceItem item, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.option_1) {
            if (listener != null) {
                listener.onDeleteItem(item);
            }
        } else if (menuItem.getItemId() == 141) {
            if (listener != null) {
                listener.onToggleActive(item);
            }
        } else if (menuItem.getItemId() == 151) {
            AppConstants.logIntercomEvent("Video link copied");
            AppConstants.pushAnalyticsEvent(context, "Video link copied");
            CommonUtils.copyToClipboard(context, item.getUrl());
        }
        return true;
    }

    /**
     * Returns allItems when no tag in list is selected. An item is added at most once, at its first
     * selected tag. listener is called without a null
     * check here, so one must be set.
     */
    private ArrayList<ResourceItem> filterByTags(ArrayList<NameId> list) {
        // Set whenever any tag in list is selected, whether or not an item matches. It stays false
        // when allItems is empty because the loops never run, which returns allItems with a count
        // of 0.
        boolean hasTagsSelected = false;
        ArrayList<ResourceItem> filteredItems = new ArrayList<>();

        for (int i = 0; i < allItems.size(); i++) {
            // The label lets a match leave both the tag loop and the item-tag loop, so an item
            // with several selected tags is added once and the scan moves on to the next item.
            tagLoop:
            for (int j = 0; j < list.size(); j++) {

                if (list.get(j).isSelected())
                    hasTagsSelected = true;

                for (int z = 0; z < allItems.get(i).getTags().size(); z++) {
                    // A tag counts only when its id matches and the list entry is selected. For
                    // example, an item tagged {1,2} with list tags 1 and 2 both selected is added
                    // at tag 1.
                    if ((allItems.get(i).getTags().get(z).getId() == list.get(j).getId()) && (list.get(j).isSelected())) {
                        filteredItems.add(allItems.get(i));
                        hasTagMatch = true;
                        break tagLoop;
                    }
                }
            }
        }

        if (hasTagsSelected) {
            listener.onCountChanged(filteredItems.size());
            return filteredItems;
        }
        listener.onCountChanged(allItems.size());
        return allItems;
    }

    public interface VideoResourceListener {
        void onItemClick(ResourceItem item);
        void onDeleteItem(ResourceItem item);
        void onToggleActive(ResourceItem item);
        void onResultsAvailable(boolean hasResults);
        void onCountChanged(int count);
        void onDataChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_video_thumbnail)
        ImageView iv_video_thumbnail;
        @BindView(R.id.tv_video_duration)
        TextView tv_video_duration;
        @BindView(R.id.iv_play)
        ImageView iv_play;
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

        /**
         * Binding fills the view fields and attaches the thumbnail, card and options listeners;
         * the listener for the whole row is added here.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            // -1 means the holder has no adapter position, for example while it is being removed,
            // so the click is ignored instead of indexing displayedItems with it.
            if (getAdapterPosition() == -1)
                return;
            if (listener != null)
                listener.onItemClick(displayedItems.get(getAdapterPosition()));
        }

        @OnClick({R.id.iv_video_thumbnail, R.id.card_view})
        public void onPlayResourceVideoClicked() {
            if (listener != null && getAdapterPosition() != -1)
                listener.onItemClick(displayedItems.get(getAdapterPosition()));
        }

        @OnClick(R.id.iv_video_options)
        public void onResourceOptionsClicked() {
            // The popup is anchored to the options icon and acts on the item at the holder's
            // current position.
            if (listener != null && getAdapterPosition() != -1)
                showOptionsMenu(displayedItems.get(getAdapterPosition()), iv_video_options);
        }

    }

}
