/*
 * Backs a RecyclerView of selectable items with a text filter and a selection that survives
 * filtering. The full list stays in data, while filteredData holds the rows shown. The selection
 * lives in a map keyed by itemId; it is seeded from items flagged isSelected and from
 * addSelectedItems, and each row's checkbox callback updates it. Binding reads the checked state
 * from that map, so recycled rows and refiltered lists show the right marks.
 */
package co.valmera.app.ui.common.utils.multipleselection

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import co.valmera.se.R

class MultipleSelectionAdapter(private val data: ArrayList<Selectable>) : RecyclerView.Adapter<MultipleSelectionViewHolder>() {

    private val selectedItemsMap = HashMap<String, Selectable>()
    private val filteredData = ArrayList<Selectable>()

    private var listener: OnCountChangedListener? = null

    /**
     * Only the first selected item for a given id is kept, and filter("") then fills filteredData
     * with every item before any listener can be set.
     */
    init {
        for (item in data) {
            if (item.isSelected) {
                if (!selectedItemsMap.containsKey(item.itemId)) {
                    selectedItemsMap[item.itemId] = item
                }
            }
        }
        filter("")
    }

    /**
     * Returns the live map itself, which the activity reads when done is pressed.
     */
    fun getSelectedItemsMap():HashMap<String, Selectable> {
        return selectedItemsMap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultipleSelectionViewHolder {
        return MultipleSelectionViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_multiple_selectable_item_with_image, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return filteredData.size
    }

    override fun onBindViewHolder(holder: MultipleSelectionViewHolder, position: Int) {
        val item = filteredData[position]
        holder.bind(item, selectedItemsMap.containsKey(filteredData[position].itemId), object: OnItemCheckedListener {
            override fun onItemChecked(selectable: Selectable, checked: Boolean) {
                if (checked) {
                    selectedItemsMap[selectable.itemId] = selectable
                } else {
                    selectedItemsMap.remove(selectable.itemId)
                }
            }
        })
    }

    /**
     * Later items overwrite earlier ones with the same id, and no existing entry is removed.
     */
    fun addSelectedItems(selectedItems: ArrayList<Selectable>) {
        for (item in selectedItems) {
            selectedItemsMap[item.itemId] = item
        }
    }

    /**
     * Matching is a case-insensitive substring test on itemName, so "lab" keeps "Chem Lab 2" and
     * drops "Physics"; the listener gets the visible row count before the list is redrawn.
     */
    fun filter(query: String) {
        if (TextUtils.isEmpty(query)) {
            filteredData.clear()
            filteredData.addAll(data)
        } else {
            filteredData.clear()
            for (item in data) {
                if (item.itemName.contains(query, true)) {
                    filteredData.add(item)
                }
            }
        }
        listener?.onCountChanged(filteredData.size)
        notifyDataSetChanged()
    }

    fun setOnCountChangedListener(listener:OnCountChangedListener) {
        this.listener = listener
    }

    interface OnCountChangedListener {
        fun onCountChanged(count: Int)
    }
}
