/*
 * Feeds a RecyclerView with announcement history, mixing date section rows with announcement rows
 * and, when hasHeader is set, an add-notice header in row 0. getItemViewType chooses the row kind
 * from each item's isOnlyHeader flag and status, onCreateViewHolder inflates the matching layout,
 * and bindItem fills it with text formatted by the presenter. When the header is present every
 * position is shifted by one, both when reading notices and when reporting clicks, so listeners
 * receive indexes into notices. Row taps, accept/reject taps and the header button go to three
 * separately set listeners, any of which may be null.
 */
package co.valmera.app.ui.tutor.batchdetails.announcements.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.notices.history.NoticeHistoryItem;
import co.valmera.app.ui.common.utils.ListItemClickListener;
import co.valmera.app.utils.AppConstants;
import co.valmera.se.R;

import java.util.ArrayList;

public class AnnouncementHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor's list is kept as is and later cleared and refilled in place by setNotices,
     * so the caller's list object changes too.
     */
    private ArrayList<NoticeHistoryItem> notices;
    private ListItemClickListener listener;
    private ResponseListener responseListener;
    private AnnouncementHistoryPresenter<AnnouncementHistoryView> presenter;
    private CreateNoticeListener createNoticeListener;
    private boolean hasHeader;

    /**
     * Row type codes; they are only compared with one another, never with positions.
     */
    private static final int TYPE_HEADER = 111;
    private static final int TYPE_SECTION = 121;
    private static final int TYPE_MAIN_HEADER = 131;
    private static final int TYPE_SELECTION = 141;
    private static final int TYPE_REJECTED = 151;

    AnnouncementHistoryAdapter(Context context, AnnouncementHistoryPresenter<AnnouncementHistoryView> presenter, ArrayList<NoticeHistoryItem> notices, boolean hasHeader) {
        this.context = context;
        this.notices = notices;
        this.presenter = presenter;
        this.hasHeader = hasHeader;
    }

    /**
     * The argument must be a different list object from notices, because the same object would be
     * cleared before addAll reads it and end up empty.
     */
    public void setNotices(ArrayList<NoticeHistoryItem> noticeHistoryItems) {
        notices.clear();
        notices.addAll(noticeHistoryItems);
        notifyDataSetChanged();
    }

    /**
     * position is already an index into notices; status is a TriState value, NO for reject and YES
     * for accept.
     */
    public interface ResponseListener {
        void onResponse(int status, int position);
    }

    public interface CreateNoticeListener {
        void onCreateNoticeClicked();
    }

    void setListItemClickListener(ListItemClickListener listener) {
        this.listener = listener;
    }

    public void setCreateNoticeListener(CreateNoticeListener createNoticeListener) {
        this.createNoticeListener = createNoticeListener;
    }

    public void setResponseListener(ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * For example, three notices make four rows with the header and three without it.
     */
    @Override
    public int getItemCount() {
        if (hasHeader)
            return notices.size() + 1;
        else
            return notices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, row 0 is the header and notices start at row 1
        if (hasHeader) {
            if (position == 0)
                return TYPE_MAIN_HEADER;
            else {
                // For example, row 3 reads notices.get(2).
                NoticeHistoryItem noticeHistoryItem = notices.get(position - 1);
                if (noticeHistoryItem.isOnlyHeader())
                    return TYPE_SECTION;
                else if (noticeHistoryItem.getStatus() == 0) {
                    return TYPE_SELECTION;
                } else if (noticeHistoryItem.getStatus() == 2) {
                    return TYPE_REJECTED;
                }
                return TYPE_HEADER;
            }
        } else {
            // Without the header status is ignored, so every item that is not a section heading is
            // a plain row, even one with status 0 or 2.
            NoticeHistoryItem noticeHistoryItem = notices.get(position);
            if (noticeHistoryItem.isOnlyHeader())
                return TYPE_SECTION;
            return TYPE_HEADER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            viewHolder = new AnnouncementItemViewHolder(layoutInflater.inflate(R.layout.item_notice_history, parent, false));
        } else if (viewType == TYPE_SELECTION) {
            viewHolder = new AnnouncementSelectionItemViewHolder(layoutInflater.inflate(R.layout.item_notice_history_selection, parent, false));
        } else if (viewType == TYPE_REJECTED) {
            viewHolder = new RejectedItemViewHolder(layoutInflater.inflate(R.layout.item_notice_history_rejected, parent, false));
        } else if (viewType == TYPE_SECTION) {
            viewHolder = new NoticeHeaderViewHolder(layoutInflater.inflate(R.layout.item_section, parent, false));
        } else {
            // Reached only for TYPE_MAIN_HEADER, the one code getItemViewType can return that is
            // not matched above.
            viewHolder = new MainHeaderViewHolder(layoutInflater.inflate(R.layout.item_notice_history_header, parent, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Row 0 has no notice behind it, so it is not bound; its only behaviour is the button
        // click.
        if (hasHeader) {
            if (position != 0)
                bindItem(holder, position - 1);
        } else {
            bindItem(holder, position);
        }


    }

    /**
     * Selection and rejected holders extend AnnouncementItemViewHolder, so one cast fills all
     * three announcement types; the else branch can only be a section row, which shows just the
     * formatted date.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        NoticeHistoryItem item = notices.get(position);
        if (holder.getItemViewType() == TYPE_HEADER || holder.getItemViewType() == TYPE_SELECTION || holder.getItemViewType() == TYPE_REJECTED) {
            AnnouncementItemViewHolder announcementItemViewHolder = (AnnouncementItemViewHolder) holder;
            // Set on every bind, so a recycled view always shows at most two lines.
            announcementItemViewHolder.tv_announcement_text.setMaxLines(2);
            announcementItemViewHolder.tv_announcement_text.setText(item.getDescription());
            announcementItemViewHolder.tv_announcement_details.setText(presenter.formatSubtitle(item.getTime(), item.getTutorName()));
            // getAttachments() must not be null here; an empty list hides the attachment
            // indicator.
            if (item.getAttachments().size() > 0)
                announcementItemViewHolder.ll_attachment_status.setVisibility(View.VISIBLE);
            else
                announcementItemViewHolder.ll_attachment_status.setVisibility(View.GONE);
        } else {
            NoticeHeaderViewHolder noticeHeaderViewHolder = (NoticeHeaderViewHolder) holder;
            noticeHeaderViewHolder.tv_heading.setText(presenter.formatDate(item.getTime()));
        }
    }

    public class NoticeHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_heading)
        TextView tv_heading;

        NoticeHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Plain announcement row; a tap anywhere on the row reports the notice index, so adapter
     * position 4 with the header becomes index 3.
     */
    class AnnouncementItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_announcement_text)
        TextView tv_announcement_text;

        @BindView(R.id.tv_announcement_details)
        TextView tv_announcement_details;

        @BindView(R.id.ll_attachment_status)
        LinearLayout ll_attachment_status;

        @BindView(R.id.common_layout_footer)
        View common_layout_footer;

        AnnouncementItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // getAdapterPosition() is NO_POSITION while the row is being removed or the data is
            // being refreshed, and the tap is dropped then.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (hasHeader)
                    listener.onListItemClicked(getAdapterPosition() - 1);
                else
                    listener.onListItemClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Row for a status-0 notice; its reject and accept icons report a TriState value and the
     * notice index to responseListener.
     */
    class AnnouncementSelectionItemViewHolder extends AnnouncementItemViewHolder {

        @BindView(R.id.iv_reject)
        ImageView iv_reject;

        @BindView(R.id.iv_accept)
        ImageView iv_accept;

        AnnouncementSelectionItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Replaces the row listener set by the superclass constructor with this class's own
            // onItemClick, which reports the same index.
            view.setOnClickListener(this::onItemClick);
            iv_reject.setOnClickListener(this::onRejectClick);
            iv_accept.setOnClickListener(this::onAcceptClick);
        }

        private void onItemClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (hasHeader)
                    listener.onListItemClicked(getAdapterPosition() - 1);
                else
                    listener.onListItemClicked(getAdapterPosition());
            }
        }

        /**
         * Reject sends TriState.NO and accept sends TriState.YES, each with the index corrected
         * for the header.
         */
        private void onRejectClick(View view) {
            if (responseListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (hasHeader)
                    responseListener.onResponse(AppConstants.TriState.NO.getValue(), getAdapterPosition() - 1);
                else
                    responseListener.onResponse(AppConstants.TriState.NO.getValue(), getAdapterPosition());
            }
        }

        private void onAcceptClick(View view) {
            if (responseListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                if (hasHeader)
                    responseListener.onResponse(AppConstants.TriState.YES.getValue(), getAdapterPosition() - 1);
                else
                    responseListener.onResponse(AppConstants.TriState.YES.getValue(), getAdapterPosition());
            }
        }
    }

    /**
     * Uses the plain row's fields and tap handling with its own layout and no extra views.
     */
    class RejectedItemViewHolder extends AnnouncementItemViewHolder {
        public RejectedItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shown only when hasHeader is set; its button forwards to createNoticeListener, and a tap
     * does nothing while that listener is null.
     */
    class MainHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.button_add_notice)
        Button button_add_notice;

        MainHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Wired up by the holder's binding class, which calls this method through a debounced
         * listener.
         */
        @OnClick(R.id.button_add_notice)
        public void onAddNoticeClicked() {
            if (createNoticeListener != null) {
                createNoticeListener.onCreateNoticeClicked();
            }
        }
    }
}
