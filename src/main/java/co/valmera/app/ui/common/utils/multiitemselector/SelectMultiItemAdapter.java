/*
 * Feeds a RecyclerView with selectable rows, tracks which ones are chosen, and supports text
 * filtering over them. The shown list is what gets counted and bound, and allItems is the full set
 * that filtering searches; both start as the same object until a filter publishes a new list.
 * Chosen items live in a map keyed by item id, while each item also carries its own selected flag;
 * binding copies the map into the flags whenever the map is non-empty. Row taps, select-all and
 * deselect-all update both and report to an optional SelectionListener. When enabled, rows can
 * show a phone number that opens a student detail sheet.
 */
package co.valmera.app.ui.common.utils.multiitemselector;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.Selectable;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ViewUtils;
import co.valmera.se.R;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectMultiItemAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    /**
     * A row whose id matches this item is drawn selected and ignores taps.
     */
    private Selectable lockedItem;
    private SelectionListener selectionListener;
    /**
     * Selected items keyed by id, so two items with the same id count as one selection.
     */
    private ArrayMap<String, Selectable> selectedItems;
    /**
     * Rows currently shown; replaced by the filtered result each time a filter publishes.
     */
    private ArrayList<Selectable> list;
    /**
     * Unfiltered items; filtering always searches this list, not the shown one.
     */
    private ArrayList<Selectable> allItems;
    private FilterResultListener filterResultListener = null;
    private boolean showPhoneNumbers = false;

    /**
     * With preselect false the map starts empty, so rows keep their own flags until the first
     * selection fills the map.
     */
    public SelectMultiItemAdapter(Context context, boolean preselect, ArrayList<Selectable> list) {
        this.context = context;
        this.list = list;
        allItems = list;
        selectedItems = new ArrayMap<>();
        if (preselect) {
            for (Selectable i : list) {
                if (i.isSelected()) {
                    selectedItems.put(i.getItemId(), i);
                }
            }
        }
    }

    /**
     * Same as the other constructor, plus a listener called after each published filter result.
     */
    public SelectMultiItemAdapter(Context context, boolean preselect, ArrayList<Selectable> list, FilterResultListener filterResultListener) {
        this.context = context;
        this.list = list;
        allItems = list;
        selectedItems = new ArrayMap<>();
        this.filterResultListener = filterResultListener;
        if (preselect) {
            for (Selectable i : list) {
                if (i.isSelected()) {
                    selectedItems.put(i.getItemId(), i);
                }
            }
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * While list and allItems are still one object, the second clear and fill repeat the first and
     * leave newList's contents there once. After a filter they are separate objects, and each is
     * refilled. The selection map is left as it is.
     */
    public void setList(ArrayList<? extends Selectable> newList) {
        list.clear();
        list.addAll(newList);
        if (allItems != null) {
            allItems.clear();
            allItems.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public void enablePhoneDisplay() {
        showPhoneNumbers = true;
    }

    /**
     * Works only on the shown list, so items hidden by a filter keep their state; items already
     * flagged are skipped and not reported to the listener again.
     */
    public void selectAll() {
        for (Selectable item : list) {
            if (!item.isSelected()) {
                item.setIsSelected(true);
                if (!selectedItems.containsKey(item.getItemId())) {
                    selectedItems.put(item.getItemId(), item);
                }
                if (selectionListener != null) {
                    selectionListener.onItemSelected(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirrors selectAll over the shown list: only flagged items are cleared, removed from the map
     * and reported.
     */
    public void deselectAll() {
        for (Selectable item : list) {
            if (item.isSelected()) {
                item.setIsSelected(false);
                if (selectedItems.containsKey(item.getItemId())) {
                    selectedItems.remove(item.getItemId());
                }
                if (selectionListener != null) {
                    selectionListener.onItemDeselected(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds to the map without touching the item's flag or refreshing rows; the flag follows on the
     * next bind.
     */
    public void addSelected(Selectable item) {
        selectedItems.put(item.getItemId(), item);
    }

    /**
     * Replaces the whole map with the given items keyed by id; an empty argument leaves the
     * current selection as it is. Rows are not refreshed here.
     */
    public void restoreSelected(ArrayList<Selectable> selected) {
        ArrayMap<String, Selectable> temp = new ArrayMap<>();
        for (Selectable i : selected) {
            temp.put(i.getItemId(), i);
        }
        if (temp.size() > 0) {
            selectedItems = temp;
        }
    }

    public ArrayList<Selectable> getSelectedItems() {
        // Builds a new list from the map values; the items themselves are shared, not copied.
        return new ArrayList<>(selectedItems.values());
    }

    public ArrayList<Selectable> getAllItems() {
        return allItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((SelectItemViewHolder) holder, position);
    }

    public SelectItemViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_single, parent, false);
        return new SelectItemViewHolder(view);
    }

    /**
     * Binds from the shown list, so positions refer to the possibly filtered items.
     */
    public void bindItemView(SelectItemViewHolder holder, int position) {

        Selectable item = list.get(position);

        holder.tv_name.setText(item.getItemName());
        // The map overrides the item's flag only when it holds something; with an empty map, as
        // before any tap without preselect, the flag set by the caller decides the look.
        if (selectedItems != null && selectedItems.size() > 0) {
            item.setIsSelected(selectedItems.containsKey(item.getItemId()));
        }
        // The locked row is always drawn selected with its indicator disabled, whatever its flag
        // says.
        if (lockedItem != null && item.getItemId().equals(lockedItem.getItemId())) {
            holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            holder.rl_selected.setEnabled(false);
        } else {
            if (list.get(position).isSelected()) {
                holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
            } else {
                holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
            }
            holder.rl_selected.setEnabled(true);
        }

        // Every item must be a StudentBaseModel here, because the item is cast to read its mobile
        // number.
        if (showPhoneNumbers) {
            holder.ll_student_phone.setVisibility(View.VISIBLE);
            holder.tv_student_list_mobile_no.setText(((StudentBaseModel) item).getMobile());
        }

        holder.ll_select_item_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lockedItem != null && item.getItemId().equals(lockedItem.getItemId())) {
                    return;
                } else {
                    // Tap order: flip the flag, report onItemChecked with the new state, report
                    // select or deselect and update the map, then redraw. For an unselected row
                    // the flag becomes true, onItemChecked(item, true) and then
                    // onItemSelected(item) run, and the id is added.
                    boolean old = item.isSelected();
                    item.setIsSelected(!old);
                    if (selectionListener != null) {
                        selectionListener.onItemChecked(item, item.isSelected());
                    }
                    if (old) {
                        holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_white_gray_outline));
                        if (selectionListener != null) {
                            selectionListener.onItemDeselected(item);
                        }
                        if (selectedItems.containsKey(item.getItemId())) {
                            selectedItems.remove(item.getItemId());
                        }
                    } else {
                        holder.rl_selected.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.shape_circle_filled_green));
                        if (selectionListener != null) {
                            selectionListener.onItemSelected(item);
                        }
                        if (!selectedItems.containsKey(item.getItemId())) {
                            selectedItems.put(item.getItemId(), item);
                        }
                    }
                    // Rebuilding every row makes binding re-sync the flags from the map.
                    notifyDataSetChanged();
                }
            }
        });

        // Opens the detail sheet for this row's student, relying on the same StudentBaseModel
        // cast.
        holder.ll_student_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStudentDetails((StudentBaseModel) item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so a filter that matched nothing yields zero rows.
        return list.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Selectable> filterList = new ArrayList<>();
                if (allItems == null) {
                    allItems = list;
                }
                // A null constraint leaves results.values null, which publishResults treats as no
                // change, so the shown list stays as it was.
                if (constraint != null) {
                    if (allItems != null && allItems.size() > 0) {
                        for (Selectable item : allItems) {
                            // Matching is delegated to DateUtils.matchesSearch on each item's
                            // name; for example, five items with two matches give a two-item list.
                            if (DateUtils.matchesSearch(item.getItemName(), String.valueOf(constraint))) {
                                filterList.add(item);
                            }
                        }
                    }
                    // An empty match list is still published, so a search with no hits empties the
                    // view.
                    results.values = filterList;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    // Points the shown list at the filtered result while allItems keeps the full
                    // set for the next search; Filter runs this step on the main thread after the
                    // background filtering.
                    list = (ArrayList<Selectable>) results.values;
                    notifyDataSetChanged();
                    if (filterResultListener != null) {
                        filterResultListener.onFilterPublished();
                    }
                }
            }
        };
    }

    /**
     * onItemChecked fires only on a row tap, before the select or deselect callback; bulk changes
     * report only select or deselect.
     */
    public interface SelectionListener {
        void onItemSelected(Selectable item);

        void onItemChecked(Selectable item, boolean isChecked);

        void onItemDeselected(Selectable item);
    }

    /**
     * Called after the shown list has been replaced by a filter result.
     */
    interface FilterResultListener {
        void onFilterPublished();
    }

    /**
     * 1 selects every shown row; any other value clears them.
     */
    public void setAllSelected(int select) {
        if (select == 1)
            selectAll();
        else {
            deselectAll();
        }
    }

    public boolean areAllSelected() {
        // An empty shown list counts as not all selected; otherwise every shown item's flag must
        // be set, so after a filter only the matching rows are checked.
        if (list.size() == 0) return false;
        for (Selectable item : list) {
            if (!item.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the flags on the shown list rather than the map and casts each hit to
     * StudentBaseModel, so selections hidden by a filter are left out.
     */
    public ArrayList<StudentBaseModel> getSelectedStudents() {
        ArrayList<StudentBaseModel> temp = new ArrayList<>();
        for (Selectable selectable : list) {
            if (selectable.isSelected())
                temp.add((StudentBaseModel) selectable);
        }
        return temp;
    }

    class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.rl_selected)
        RelativeLayout rl_selected;

        @BindView(R.id.ll_student_phone)
        LinearLayout ll_student_phone;

        @BindView(R.id.tv_student_list_mobile_no)
        TextView tv_student_list_mobile_no;

        @BindView(R.id.ll_select_item_top)
        LinearLayout ll_select_item_top;


        SelectItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(SelectItemViewHolder.this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that has left the adapter has no position, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) return;

            Selectable clickedDataItem = list.get(position);
        }
    }

    /**
     * Fills a bottom sheet with the student's details and shows it. The mobile number and email
     * become tappable only when non-empty, and placeholder text stands in for a missing email or
     * missing batch data.
     */
    private void showStudentDetails(final StudentBaseModel model) {
        AppConstants.trackEvent(context, "Fee Record Student details click");
        final BottomSheetDialog bottomSheet = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet_student_details, null);

        CircularImageView ivStudent = sheetView.findViewById(R.id.iv_sheet_student);
        TextView tvMobile = sheetView.findViewById(R.id.tv_sheet_student_mobile);
        TextView tvName = sheetView.findViewById(R.id.tv_sheet_student_name);
        TextView tvEmail = sheetView.findViewById(R.id.tv_sheet_student_email);
        TextView tvBatch = sheetView.findViewById(R.id.tv_sheet_student_batch);
        TextView tvDone = sheetView.findViewById(R.id.tv_sheet_done);

        ViewUtils.loadCircleImage(ivStudent, null, model.getName());

        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        if (!TextUtils.isEmpty(model.getMobile())) {
            tvMobile.setText(model.getMobile());
            tvMobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialPhone(model.getMobile());
                }
            });
        }

        if (!TextUtils.isEmpty(model.getEmail())) {
            tvEmail.setTextColor(context.getResources().getColor(R.color.royalblue));
            tvEmail.setText(model.getEmail());

            tvEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEmail(model);
                }
            });

        } else {
            tvEmail.setText("Email not available");
        }
        tvName.setText(model.getName());

        if (model.getBatchData() != null) {
            tvBatch.setText(model.getBatchData());
        } else {
            tvBatch.setText("No batches found");
        }
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    private void dialPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    /**
     * Targets one mail app by package name. resolveActivity checks that it is installed before
     * starting; if it is not, a toast is shown instead of the start failing.
     */
    public void sendEmail(StudentBaseModel model) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{model.getEmail()});
        intent.setPackage("com.google.android.gm");
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Gmail App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

}
