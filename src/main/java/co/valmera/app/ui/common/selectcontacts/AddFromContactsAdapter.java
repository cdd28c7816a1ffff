/*
 * RecyclerView adapter that lists contacts with a checkbox, supports single or multiple selection,
 * and filters by name or number. contacts is the list being shown. The first time the filter runs,
 * filteredContacts is pointed at that list, and publishResults later replaces contacts with a new
 * list, so filteredContacts keeps the full set that every search reads from. Selections go into
 * selectedContactsMap, keyed by mobile number. In multi-select mode each ContactModel's check flag
 * also records the selection. The view holder's onClick updates both, and the fragment reads the
 * map when the user is done.
 */
package co.valmera.app.ui.common.selectcontacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.valmera.app.data.model.contact.ContactModel;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddFromContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private Context context;
    private ArrayList<ContactModel> contacts;
    /**
     * Used only in single-select mode to decide which row is checked, compared by object identity.
     */
    private ContactModel selectedContact;
    private boolean singleSelect;
    private ArrayList<ContactModel> filteredContacts;
    /**
     * Keyed by getMobile(), so two contacts with the same number string share one entry.
     */
    private HashMap<String, ContactModel> selectedContactsMap = new HashMap<>();

    public AddFromContactsAdapter(Context context, ArrayList<ContactModel> contacts, boolean singleSelect) {
        this.context = context;
        this.contacts = contacts;
        this.singleSelect = singleSelect;
    }

    /**
     * Both lists are refilled in place, so the rows shown and the set future searches read from
     * stay in step. While filteredContacts is still null only contacts is refilled.
     */
    public void setContacts(ArrayList<ContactModel> contacts) {
        this.contacts.clear();
        this.contacts.addAll(contacts);
        if (filteredContacts != null) {
            filteredContacts.clear();
            this.filteredContacts.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, not a copy. Callers that keep the result should copy it, as the
     * fragment does.
     */
    public HashMap<String, ContactModel> getSelectedContacts() {
        return selectedContactsMap;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_add_from_contacts, parent, false);
        return new AddFromContactsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads from the displayed list, which may be a filtered subset, so positions refer to
        // filtered rows.
        ContactModel contact = contacts.get(position);
        AddFromContactsViewHolder addFromContactsViewHolder = ((AddFromContactsViewHolder) holder);

        addFromContactsViewHolder.tv_contact_name.setText(contact.getName());
        addFromContactsViewHolder.tv_contact_number.setText(contact.getMobile());
        ViewUtils.loadCircleImage(addFromContactsViewHolder.iv_contact_image, null, contact.getName());

        if (singleSelect) {
            // The == check compares references, so an equal contact held in a different
            // ContactModel object is not shown as checked.
            if (selectedContact != null && (selectedContact == contact)) {
                addFromContactsViewHolder.cb_contact_select.setChecked(true);
            } else {
                addFromContactsViewHolder.cb_contact_select.setChecked(false);
            }
        } else {
            // Multi-select reads the model's own flag. The same objects sit in the full and
            // filtered lists, so checks survive recycling and searching.
            if (contact.isCheck()) {
                addFromContactsViewHolder.cb_contact_select.setChecked(true);
            } else {
                addFromContactsViewHolder.cb_contact_select.setChecked(false);
            }
        }


        // Only the last displayed row shows the footer. For example, with 5 rows only position 4
        // shows it.
        if (position == (contacts.size() - 1))
            addFromContactsViewHolder.common_layout_footer.setVisibility(View.VISIBLE);
        else
            addFromContactsViewHolder.common_layout_footer.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the UI
        // thread, and a new Filter is built on each call.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<ContactModel> tempList = new ArrayList<>();

                // On first use this aliases the current list rather than copying it, which works
                // because publishResults swaps contacts for a new list instead of editing it.
                if (filteredContacts == null)
                    filteredContacts = contacts;

                //constraint is the text to filter against.
                //filteredContacts is the full data set to filter from
                if (constraint != null) {
                    if (filteredContacts != null && filteredContacts.size() > 0) {
                        for (ContactModel contactModel : filteredContacts) {
                            // A contact is kept when either its name or its number matches. For
                            // example, the query "55" keeps any contact whose number matches it,
                            // whatever the name.
                            boolean matchName = DateUtils.matchesQuery(contactModel.getName(), String.valueOf(constraint));
                            boolean matchMobile = DateUtils.matchesQuery(contactModel.getMobile(), String.valueOf(constraint));
                            if (matchName || matchMobile) {
                                tempList.add(contactModel);
                            }
                        }

                    }
                    // With a non-null constraint the result is always a list, empty when nothing
                    // matches. A null constraint leaves values null, and publishResults then keeps
                    // the current rows.
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    contacts = (ArrayList<ContactModel>) results.values; //result of the filtered values
                    //again notify the UI comp about the changes on the list
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Non-static inner class, so onClick reads and changes the adapter's lists, map and selection
     * fields directly.
     */
    public class AddFromContactsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_contact_image)
        CircularImageView iv_contact_image;
        @BindView(R.id.tv_contact_name)
        TextView tv_contact_name;
        @BindView(R.id.tv_contact_number)
        TextView tv_contact_number;
        @BindView(R.id.cb_contact_select)
        CheckBox cb_contact_select;
        @BindView(R.id.layout_add_from_contacts)
        LinearLayout layout_add_from_contacts;
        @BindView(R.id.common_layout_footer)
        View common_layout_footer;

        public AddFromContactsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick({R.id.layout_add_from_contacts, R.id.cb_contact_select})
        public void onClick() {
            // getAdapterPosition() returns -1 (NO_POSITION) when the row's item was removed or a
            // layout is pending. The click is then ignored instead of indexing the list with -1.
            if (getAdapterPosition() == -1)
                return;

            ContactModel contact = contacts.get(getAdapterPosition());

            // Single select keeps at most one entry in the map and rebinds every row. The other
            // rows are then unchecked, because onBindViewHolder reads selectedContact in this
            // mode.
            if (singleSelect) {
                selectedContact = contact;
                cb_contact_select.setChecked(true);
                selectedContactsMap.clear();
                contact.setCheck(true);
                selectedContactsMap.put(contact.getMobile(), contact);
                notifyDataSetChanged();
            } else {
                // Multi select toggles only this row. Its checkbox is set directly, with no
                // rebind.
                if (contact.isCheck()) {
                    selectedContactsMap.remove(contact.getMobile());
                    contact.setCheck(false);
                    cb_contact_select.setChecked(false);
                } else {
                    // If another contact with the same number string is already stored, that entry
                    // is kept rather than replaced by this one.
                    if (!selectedContactsMap.containsKey(contact.getMobile())) {
                        selectedContactsMap.put(contact.getMobile(), contact);
                    }
                    contact.setCheck(true);
                    cb_contact_select.setChecked(true);
                }
            }
        }
    }
}
