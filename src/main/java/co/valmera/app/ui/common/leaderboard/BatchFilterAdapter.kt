/*
 * Shows a checkable list of batches for a filter and keeps the chosen batch ids in selectedIds, a
 * set used by both the row handlers and the bulk methods. Every path that changes the set (a name
 * tap, a checkbox toggle, selectBatches, selectAll, clearSelection or resetSelection) ends in
 * syncSelection, which tells the listener whether all batches are chosen and how many ids the set
 * holds. Rows take their checked state from the set on each bind, so the set, not the checkbox,
 * decides what is shown.
 */
package co.valmera.app.ui.common.leaderboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.se.R

class BatchFilterAdapter : RecyclerView.Adapter<BatchFilterAdapter.BatchViewHolder>() {

    private val batches: MutableList<NameId> = mutableListOf()
    private var listener: BatchFilterListener? = null
    /**
     * setItems does not clear this set, so ids picked earlier stay selected in a new list that has
     * batches with the same ids.
     */
    val selectedIds: HashSet<Int> = HashSet()

    interface BatchFilterListener {
        fun onSelectionStateChanged(isAllSelected: Boolean)
        fun onSelectedCountChanged(count: Int)
    }

    class BatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView? = itemView.findViewById(R.id.tv_batch_name)
        val checkBox: CheckBox? = itemView.findViewById(R.id.cb_batch)
    }

    fun setItems(data: List<NameId>) {
        batches.clear()
        batches.addAll(data)
        notifyDataSetChanged()
    }

    fun setListener(listener: BatchFilterListener) {
        this.listener = listener
    }

    /**
     * Adds to the current selection instead of replacing it, then sets each batch's own selected
     * flag from the merged set; for example, {1} plus {3} over batches 1, 2, 3 gives {1, 3},
     * reports not-all and a count of 2.
     */
    fun selectBatches(batchHashSet: HashSet<Int>) {
        selectedIds.addAll(batchHashSet)
        val list:MutableList<NameId> = mutableListOf()
        list.addAll(batches)

        list.forEach {
            it.setIsSelected(when {
                selectedIds.contains(it.id) -> true
                else -> false
            })
        }
        batches.clear()
        batches.addAll(list)
        syncSelection()
        notifyDataSetChanged()
    }

    fun selectAll() {
        batches.forEach {
            selectedIds.add(it.id)
        }
        syncSelection()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        syncSelection()
        notifyDataSetChanged()
    }

    /**
     * isAllSelected starts true and turns false at the first batch whose id is not in the set, so
     * an empty list reports all selected; the count is the set's size, which includes any id in
     * the set even when no current batch has it.
     */
    private fun syncSelection() {
        var isAllSelected = true
        batches.forEach {
            when {
                selectedIds.contains(it.id) -> {
                    selectedIds.add(it.id)
                }
                else -> {
                    isAllSelected = false
                    selectedIds.remove(it.id)
                }
            }
        }
        listener?.onSelectionStateChanged(isAllSelected)
        listener?.onSelectedCountChanged(selectedIds.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        return BatchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return batches.size
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        val batch = batches[position]
        holder.nameView?.apply {
            text = batch.name
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Toggles based on what the checkbox shows now, then notifyItemChanged rebinds
                    // the row so the checkbox reads the new state from the set.
                    if (holder.checkBox?.isChecked == false) {
                        selectedIds.add(batch.id)
                    } else {
                        selectedIds.remove(batch.id)
                    }
                    notifyItemChanged(position)
                    syncSelection()
                }
            })
        }

        holder.checkBox?.apply {
            // The listener is removed before isChecked is written, so restoring a recycled row's
            // state does not fire it and change the set.
            setOnCheckedChangeListener(null)
            isChecked = selectedIds.contains(batch.id)
            setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (isChecked) {
                        selectedIds.add(batch.id)
                    } else {
                        selectedIds.remove(batch.id)
                    }
                    notifyItemChanged(position)
                    syncSelection()
                }
            })
        }
    }

    fun resetSelection() {
        selectedIds.clear()
        syncSelection()
        notifyDataSetChanged()
    }
}
