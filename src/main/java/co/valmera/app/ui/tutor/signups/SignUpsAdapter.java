/*
 * Lists sign-up students in a RecyclerView, where each row shows either a selection checkbox or a
 * dots button that opens a popup menu; menu choices go to a SignUpsListener. Selection is kept
 * relative to the selectAll flag: selectedContacts holds explicit picks and deselectedContacts
 * holds explicit exclusions, both keyed by student id. Checkbox changes and multi-select
 * setSelectAll go through updateSelection, which edits the maps and then reports the header state
 * through onSelectAllChanged. bindViewHolder derives each checkbox from the same flag and maps, so
 * calling notifyDataSetChanged after a change keeps every row consistent with them.
 */
package co.valmera.app.ui.tutor.signups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.data.model.signups.SignUpsStudentModel;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignUpsAdapter extends RecyclerView.Adapter {

    private SignUpsListener listener;
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<SignUpsStudentModel> usersList;
    private DetailsProvider<SignUpsHost> detailsProvider;
    private boolean showCheckboxes;
    /**
     * Base state for every row: a row is checked when this is true and the row is not excluded, or
     * when it is explicitly picked.
     */
    private boolean selectAll;
    /**
     * Changes only how setSelectAll works: per-row updates when true, a reset of both maps when
     * false.
     */
    private boolean multiSelect;
    /**
     * Values are ContactModels built from the student's name and mobile at the moment of
     * selection.
     */
    private Map<Integer, ContactModel> selectedContacts;
    private Map<Integer, ContactModel> deselectedContacts;

    public interface SignUpsListener {

        void onAddToBatchClicked(SignUpsStudentModel model);

        void onEditClicked(SignUpsStudentModel model);

        void onCallClicked(SignUpsStudentModel model);

        void onMessageClicked(SignUpsStudentModel model);

        void onAddToEnquiryClicked(SignUpsStudentModel model);

        void onItemClicked(SignUpsStudentModel model);

        void onSelectAllChanged(boolean isChecked);
    }

    SignUpsAdapter(Context mContext, ArrayList<SignUpsStudentModel> usersList, SignUpsListener listener, DetailsProvider<SignUpsHost> detailsProvider, boolean showCheckboxes) {
        this.inflater = LayoutInflater.from(mContext);
        this.usersList = usersList;
        this.mContext = mContext;
        this.detailsProvider = detailsProvider;
        this.showCheckboxes = showCheckboxes;
        this.listener = listener;
        this.selectedContacts = new HashMap<>();
        this.deselectedContacts = new HashMap<>();
    }

    /**
     * The selection maps are left untouched, so entries for removed students stay until
     * setSelectAll clears them outside multi-select.
     */
    void clearUsers() {
        usersList.clear();
        notifyDataSetChanged();
    }

    /**
     * Recomputes the header state before the refresh, because appended rows can change whether
     * everything counts as selected.
     */
    void addUsers(ArrayList<SignUpsStudentModel> usersList) {
        this.usersList.addAll(usersList);
        updateSelectAllState();
        notifyDataSetChanged();
    }

    /**
     * With both maps empty it reports selectAll unchanged. Otherwise it reports true only if every
     * listed student is picked and not excluded; for example, with ids 1 and 2 picked out of 1, 2,
     * 3 it stops at 3 and reports false. An empty or null list reports true.
     */
    void updateSelectAllState() {
        boolean shouldCheck = true;
        if (usersList != null) {
            for (SignUpsStudentModel contact : usersList) {
                // Checked inside the loop, so it acts on the first student; it is never reached
                // when the list is empty.
                if (selectedContacts.size() == 0 && deselectedContacts.size() == 0) {
                    shouldCheck = selectAll;
                    break;
                }
                if ((selectedContacts.containsKey(contact.getId()) && !deselectedContacts.containsKey(contact.getId()))) {
                    // explicitly selected and not deselected: keep checking
                } else {
                    shouldCheck = false;
                    break;
                }
            }
        }
        if (listener != null) {
            listener.onSelectAllChanged(shouldCheck);
        }
    }

    /**
     * Rows swap between the checkbox area and the dots button on the next bind.
     */
    void setCheckboxesVisible(boolean visibility) {
        this.showCheckboxes = visibility;
        notifyDataSetChanged();
    }

    /**
     * Outside multi-select this replaces the whole selection by setting the flag and clearing both
     * maps. In multi-select the flag stays as it is and each student passes through
     * updateSelection, which fires onSelectAllChanged once per student.
     */
    void setSelectAll(boolean selectAll) {
        if (!multiSelect) {
            this.selectAll = selectAll;
            this.selectedContacts.clear();
            this.deselectedContacts.clear();
        }
        if (multiSelect) {
            for (SignUpsStudentModel contact : usersList) {
                updateSelection(contact, selectAll);
            }
        }
        notifyDataSetChanged();
    }

    void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    /**
     * These are the adapter's own maps, not copies, and they mean something only together with the
     * current selectAll flag.
     */
    Map<Integer, ContactModel> getSelectedContacts() {
        return selectedContacts;
    }

    Map<Integer, ContactModel> getDeselectedContacts() {
        return deselectedContacts;
    }

    @Override
    public int getItemCount() {
        return usersList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSignUpsViewHolder(parent, viewType);
    }

    public SignUpsViewHolder createSignUpsViewHolder(ViewGroup parent, int viewType) {
        return new SignUpsViewHolder(inflater.inflate(R.layout.item_signups, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SignUpsViewHolder) holder, position);
    }

    /**
     * Fills a recycled holder, so every view's visibility and checked state is set on both
     * branches, overwriting the previous row.
     */
    public void bindViewHolder(SignUpsViewHolder holder, int position) {
        SignUpsStudentModel model = usersList.get(position);

        ViewUtils.loadCircleImage(holder.imageViewUser,
                model.getImageUrl(), model.getName());
        holder.tv_name.setText(model.getName());
        // The badge is shown only for students whose batch count is below one.
        if (model.getBatchCount() < 1) {
            holder.rl_badge.setVisibility(View.VISIBLE);
        } else {
            holder.rl_badge.setVisibility(View.GONE);
        }

        if (model.getCreatedDate() == null) {
            holder.tv_date.setVisibility(View.GONE);
        } else {
            holder.tv_date.setVisibility(View.VISIBLE);
            // Reformats the created date from the format string in date_format_Z_gmt to the one in
            // date_format_day_month_year_slash_small.
            holder.tv_date.setText(DateUtils.convertDateFormat(
                    model.getCreatedDate(),
                    mContext.getString(R.string.date_format_Z_gmt),
                    mContext.getString(R.string.date_format_day_month_year_slash_small)));
        }
        try {
            holder.tv_number.setText(model.getMobile());
        } catch (Exception e) {
            holder.tv_number.setText(model.getMobile());
            e.printStackTrace();
        }
        if (showCheckboxes) {
            holder.ll_select.setVisibility(View.VISIBLE);
            holder.iv_dots.setVisibility(View.GONE);
        } else {
            holder.ll_select.setVisibility(View.GONE);
            holder.iv_dots.setVisibility(View.VISIBLE);
        }

        // For example, selectAll true with id 7 excluded leaves the box unchecked, and selectAll
        // false with id 7 picked checks it. The listener stays attached, so a change here reaches
        // onSelectChanged. Because the value comes from the maps, updateSelection leaves them as
        // they are, but it still reports onSelectAllChanged.
        boolean shouldCheck = selectAll && !deselectedContacts.containsKey(model.getId());
        shouldCheck = shouldCheck || selectedContacts.containsKey(model.getId());
        holder.cb_select.setChecked(shouldCheck);
    }

    class SignUpsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageViewUser)
        CircularImageView imageViewUser;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.iv_dots)
        ImageView iv_dots;
        @BindView(R.id.rl_badge)
        View rl_badge;
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.ll_select)
        View ll_select;
        @BindView(R.id.cb_select)
        CheckBox cb_select;

        /**
         * Listeners are attached once per holder and find their row through getAdapterPosition
         * when an event fires, because holders are reused for other positions.
         */
        SignUpsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            imageViewUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(usersList.get(getAdapterPosition()));
                }
            });
            cb_select.setOnCheckedChangeListener((buttonView, isChecked) -> onSelectChanged(buttonView, isChecked));
            iv_dots.setOnClickListener(v -> onDotsClicked(v));
        }

        /**
         * Stores the new state on the model and records it in the selection maps.
         */
        private void onSelectChanged(CompoundButton buttonView, boolean isChecked) {
            // Events from a holder without a current adapter position are ignored.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                usersList.get(getAdapterPosition()).setSelected(isChecked);
                updateSelection(usersList.get(getAdapterPosition()), isChecked);
            }
        }

        private void onDotsClicked(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The menu is built fresh on each click, so the enquiry item reflects the organization
            // details at that moment.
            PopupMenu popupMenu = new PopupMenu(mContext, iv_dots);
            popupMenu.inflate(R.menu.menu_sign_ups);
            // The add-to-enquiry item is hidden and disabled when the organization's IsAppLite
            // value equals TriState YES.
            if (detailsProvider.getOrganizationDetails().getIsAppLite() == AppConstants.TriState.YES.getValue()) {
                popupMenu.getMenu().findItem(R.id.item_add_to_enquiry).setEnabled(false).setVisible(false);
            } else {
                popupMenu.getMenu().findItem(R.id.item_add_to_enquiry).setEnabled(true).setVisible(true);
            }
            popupMenu.setOnMenuItemClickListener(item -> onMenuItemClicked(item));
            popupMenu.show();
        }

        /**
         * Returns true for the five handled ids so the menu treats the click as consumed, and
         * false for any other item.
         */
        private boolean onMenuItemClicked(MenuItem item) {

            if (item.getItemId() == R.id.item_add_to_batch) {
                // Logs an analytics event before forwarding the add-to-batch action.
                AppConstants.trackEvent(mContext, "Add student from app downloads click");
                listener.onAddToBatchClicked(usersList.get(getAdapterPosition()));
                return true;
            } else if (item.getItemId() == R.id.item_call) {
                listener.onCallClicked(usersList.get(getAdapterPosition()));
                return true;
            } else if (item.getItemId() == R.id.item_msg) {
                listener.onMessageClicked(usersList.get(getAdapterPosition()));
                return true;
            } else if (item.getItemId() == R.id.item_edit) {
                listener.onEditClicked(usersList.get(getAdapterPosition()));
                return true;
            } else if (item.getItemId() == R.id.item_add_to_enquiry) {
                listener.onAddToEnquiryClicked(usersList.get(getAdapterPosition()));
                return true;
            }
            return false;
        }
    }

    /**
     * Checking a row adds a pick only when selectAll is off, because under select-all the row is
     * already covered, and it always removes any exclusion. Unchecking adds an exclusion only when
     * selectAll is on and always removes a pick. For example, with selectAll false, checking id 4
     * gives selected {4}, and unchecking it empties selected again without adding an exclusion.
     * The containsKey guards keep the first ContactModel stored for an id.
     */
    private void updateSelection(SignUpsStudentModel contact, boolean isChecked) {
        if (isChecked) {
            if (!selectAll && !selectedContacts.containsKey(contact.getId())) {
                ContactModel contactModel = new ContactModel(contact.getName(), contact.getMobile());
                selectedContacts.put(contact.getId(), contactModel);
            }
            deselectedContacts.remove(contact.getId());
        } else {
            if (selectAll && !deselectedContacts.containsKey(contact.getId())) {
                ContactModel contactModel = new ContactModel(contact.getName(), contact.getMobile());
                deselectedContacts.put(contact.getId(), contactModel);
            }
            selectedContacts.remove(contact.getId());
        }
        // Recomputed after every single change, so the header checkbox follows each row toggle.
        updateSelectAllState();
    }
}
