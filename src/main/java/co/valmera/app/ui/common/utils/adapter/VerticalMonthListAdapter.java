/*
 * Lists day models by their text and shows an indicator only on the row whose date equals
 * selectedDate, ignoring case. Selection is kept as a date string rather than an index. A click
 * stores the row's date, informs the listener if one is set, and rebinds every row. Clicking the
 * date that is already selected does nothing.
 */
package co.valmera.app.ui.common.utils.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.calendarview.VerticalDayModel;
import co.valmera.se.R;

import java.util.ArrayList;

public class VerticalMonthListAdapter extends RecyclerView.Adapter<VerticalMonthListAdapter.VerticalDateViewHolder> {
    private ArrayList<VerticalDayModel> days = new ArrayList<>();

    /** No row is selected until one is clicked. */
    private String selectedDate = "";

    private OnDateSelectedListener listener;

    @Override
    public VerticalMonthListAdapter.VerticalDateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month_list, parent, false);
        return new VerticalMonthListAdapter.VerticalDateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VerticalMonthListAdapter.VerticalDateViewHolder holder, final int pos) {
        VerticalDayModel currentDay = days.get(pos);

        // getDayText supplies the visible label even though the view is named tv_month.
        holder.tv_month.setText(currentDay.getDayText());

        if (selectedDate.equalsIgnoreCase(currentDay.getDate())) {
            holder.view_selection.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same layout
            // whether or not they are selected.
            holder.view_selection.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class VerticalDateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_month)
        TextView tv_month;

        @BindView(R.id.view_selection)
        View view_selection;

        VerticalDateViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignores clicks while the holder has no adapter position, such as during removal.
            if (getAdapterPosition() == -1) return;

            String date = days.get(getAdapterPosition()).getDate();
            // A repeat click on the selected date returns early, with no listener call and no
            // rebind.
            if (selectedDate.equals(date)) {
                return;
            }
            // Shown at once on the clicked row; the rebind below then hides the indicator on the
            // previously selected row.
            view_selection.setVisibility(View.VISIBLE);
            VerticalMonthListAdapter.this.selectedDate = date;

            // The listener is optional, and the selection still changes when none is set.
            if (listener != null) listener.onDateSelected(date);

            notifyDataSetChanged();
        }
    }

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }
}
