/*
 * Shows a list of UserType filters as checkable rows in a RecyclerView. Selection is held in a map
 * from UserType id to UserType, which the caller can supply through setSelectedUsers. Tapping a
 * row, when the clickable provider allows it, toggles that map entry, reports the position and
 * this adapter's type to the OnCheckChangeListener, and rebinds the row. Binding reads the checked
 * state back from the map, so the map, not the checkbox, is the source of truth. Unless showAll is
 * set, at most five rows are shown.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.chatV2.filters.UserType;
import co.valmera.se.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterCheckboxAdapter extends RecyclerView.Adapter<FilterCheckboxAdapter.MainViewHolder> {

    private final Context context;
    private List<UserType> userTypes;
    private final int type;
    private final boolean showAll;
    private final OnCheckChangeListener checkChangeListener;
    public CheckBoxClickableProvider clickableProvider;
    private final List<UserType> allItems = new ArrayList<>();
    /**
     * Presence of an id means that row is checked; setSelectedUsers stores the caller's map by
     * reference, so row taps change the caller's map too.
     */
    private HashMap<Integer, UserType> selectedUsers = new HashMap<>();

    FilterCheckboxAdapter(Context context, List<UserType> userTypes, int type, boolean showAll, OnCheckChangeListener checkChangeListener, CheckBoxClickableProvider clickableProvider) {
        this.context = context;
        this.userTypes = userTypes;
        this.type = type;
        this.showAll = showAll;
        this.clickableProvider = clickableProvider;
        this.checkChangeListener = checkChangeListener;
        allItems.addAll(userTypes);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_filter_checkbox, parent, false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        holder.filterName.setText(userTypes.get(position).getName());
        // Checked state comes from the map each time a row is bound, so recycled holders never
        // keep a previous row's tick.
        holder.filterCheckBox.setChecked(selectedUsers.get(userTypes.get(position).getId()) != null);
    }

    @Override
    public int getItemCount() {
        // Without showAll the list is capped at five: 12 filters show 5 rows, and 3 filters show
        // 3.
        if (showAll) {
            return userTypes.size();
        } else {
            return Math.min(userTypes.size(), 5);
        }
    }

    public void setSelectedUsers(HashMap<Integer, UserType> selectedUsers) {
        this.selectedUsers = selectedUsers;
        // The whole list is rebound because any row's checked state may have changed.
        notifyDataSetChanged();
    }

    interface CheckBoxClickableProvider{
        boolean isCheckBoxClickable();
    }

    /** Rows are always clickable; each row click is reported. */
    public interface OnItemClickListener extends CheckBoxClickableProvider {
        void onItemClick();

        @Override
        default boolean isCheckBoxClickable() {
            onItemClick();
            return true;
        }
    }

    public interface OnCheckChangeListener {
        /**
         * p is the adapter position of the tapped row, and type is the value given to the
         * adapter's constructor.
         */
        void onCheckChanged(int p, int type,boolean isChecked);
    }

    class MainViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_name)
        TextView filterName;
        @BindView(R.id.filter_checkbox)
        CheckBox filterCheckBox;
        @BindView(R.id.root_ll)
        LinearLayout root_ll;

        MainViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row takes the tap and decides the toggle itself.
            root_ll.setOnClickListener(this::onRootClick);
        }

        private void onRootClick(View v) {
            // When the provider returns false the tap is ignored; an OnItemClickListener provider
            // always returns true after reporting the click.
            if(clickableProvider.isCheckBoxClickable()){
                // The toggle follows the checkbox as last bound from the map. For example, a
                // checked row for id 7 removes key 7 and reports false.
                if (filterCheckBox.isChecked()) {
                    selectedUsers.remove(userTypes.get(getAdapterPosition()).getId());
                    checkChangeListener.onCheckChanged(getAdapterPosition(), type, false);
                } else {
                    selectedUsers.put(userTypes.get(getAdapterPosition()).getId(), userTypes.get(getAdapterPosition()));
                    checkChangeListener.onCheckChanged(getAdapterPosition(), type, true);
                }

                // Rebinding the row makes the checkbox show the updated map entry.
                notifyItemChanged(getAdapterPosition());
            }
        }
    }
}
