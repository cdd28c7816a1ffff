/*
 * Shows a flat list of HomeworkDateItem entries in a RecyclerView: entries flagged as header-only
 * render as month headings and the rest as homework rows. The list passed to the constructor is
 * the one that clear and addItems change, and each change redraws every row via
 * notifyDataSetChanged. Row binding asks the presenter whether the viewer is a tutor, to choose
 * whether the status goes into tv_submissions or into a tinted tv_hw_status badge. Row taps report
 * the tapped item to an optional click listener.
 */
package co.valmera.app.ui.tutor.batchdetails.homework;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.homework.HomeworkDateItem;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.Locale;

public class HomeworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private HomeworkClickListener clickListener;
    private Context context;
    private ArrayList<HomeworkDateItem> items;
    private HomeworkPresenter<HomeworkRole> helper;

    /**
     * Keeps the caller's list rather than a copy, so later clear and addItems calls also change
     * that list for the caller.
     */
    HomeworkAdapter(Context context, HomeworkPresenter<HomeworkRole> helper, ArrayList<HomeworkDateItem> items) {
        this.context = context;
        this.helper = helper;
        this.items = items;
    }

    public void setOnHomeworkClickListener(HomeworkClickListener listener) {
        clickListener = listener;
    }

    public void clear() {

        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the final entry; with an empty list the index is -1 and ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public HomeworkDateItem getLastItem() {
        return items.get(items.size() - 1);
    }

    /**
     * Appends the whole batch after the current entries, so earlier positions stay the same, then
     * refreshes every row.
     */
    public void addItems(ArrayList<HomeworkDateItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {

        // 1221 marks a month header row, 1121 a homework row
        if (items.get(position).isOnlyHeader()) {
            return 1221;
        } else {
            return 1121;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);

        // Any view type other than 1121 falls through to the section layout, so header rows use
        // item_section.
        if (viewType == 1121) {
            final View view = inflater.inflate(R.layout.item_batch_homework, parent, false);
            return new HomeworkItemViewHolder(view);
        } else {
            final View view = inflater.inflate(R.layout.item_section, parent, false);
            return new HomeworkHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HomeworkDateItem item = items.get(position);

        if (holder.getItemViewType() == 1121) {
            HomeworkItemViewHolder viewHolder = (HomeworkItemViewHolder) holder;
            viewHolder.tv_homework_name.setText(item.getTopic());

            // Each branch sets the visibility of both status views, so the row shows exactly one
            // of them whatever state a recycled holder had before.
            if (helper.isTutor()) {
                viewHolder.tv_hw_status.setVisibility(View.GONE);
                viewHolder.tv_submissions.setVisibility(View.VISIBLE);
                viewHolder.tv_submissions.setText(item.getStatus());
            } else {
                viewHolder.tv_submissions.setVisibility(View.GONE);
                viewHolder.tv_hw_status.setVisibility(View.VISIBLE);
                viewHolder.tv_hw_status.setText(item.getStatus());
                // The badge background is tinted with the item's colour string; Color.parseColor
                // throws IllegalArgumentException if that string is not a recognised colour.
                ViewUtils.tintDrawable(viewHolder.tv_hw_status.getBackground(), Color.parseColor(item.getStatusColor()));
            }

            viewHolder.tv_assignee_name.setText(
                    String.format(Locale.getDefault(), "by %s", item.getTutorName()));

            // Passes a day, short month, year and 12-hour time pattern with an AM/PM marker to
            // DateUtils.formatDate.
            viewHolder.tv_time.setText(DateUtils.formatDate(item.getSubmissionDate(), "dd MMM yyyy, hh:mm aa"));

            // Only the row at the final position shows the footer: with 5 items, position 4 shows
            // it and positions 0 to 3 hide it, and the else branch resets recycled holders. If the
            // last entry is a header, no footer appears at all.
            if (position == items.size() - 1) {
                viewHolder.common_layout_footer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.common_layout_footer.setVisibility(View.GONE);
            }
        } else {
            HomeworkHeaderViewHolder viewHolder = (HomeworkHeaderViewHolder) holder;
            // Header rows show the item's sort date, formatted by the presenter as month and year.
            viewHolder.tv_heading.setText(helper.getFormattedDate(item.getSortByDateLong(), "MMM yyyy"));
        }
    }

    public interface HomeworkClickListener {
        void onHomeworkClicked(HomeworkDateItem item);
    }

    class HomeworkItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_homework_name)
        TextView tv_homework_name;

        @BindView(R.id.tv_submissions)
        TextView tv_submissions;

        @BindView(R.id.tv_assignee_name)
        TextView tv_assignee_name;

        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.tv_hw_status)
        TextView tv_hw_status;

        @BindView(R.id.common_layout_footer)
        View common_layout_footer;

        HomeworkItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(this::onItemClicked);
        }

        /**
         * getAdapterPosition returns -1 while the holder has no valid position, for example during
         * a pending data change, so the tap is ignored then, just as it is when no listener is
         * set.
         */
        private void onItemClicked(View view) {
            if (clickListener != null && getAdapterPosition() != -1)
                clickListener.onHomeworkClicked(items.get(getAdapterPosition()));
        }
    }

    class HomeworkHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_heading)
        TextView tv_heading;

        HomeworkHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
