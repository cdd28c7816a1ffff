/*
 * Shows batches as checkbox rows for a filter and keeps the chosen batch IDs in selectedBatches.
 * Callers load rows with setBatches and may then merge a saved selection through
 * applySelectedBatches, which also reorders the rows. Row taps and the bulk methods end in
 * updateSelectAllState, which tells the optional listener whether every batch is selected and how
 * many IDs the set holds. The list shows five rows until toggleExpanded opens it fully.
 */
package co.valmera.app.ui.tutor.feemanagement

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.se.R

class BatchFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var batches = mutableListOf<BatchList>()
    val selectedBatches = HashSet<Int>()
    /**
     * Optional, so every callback is skipped while it is null.
     */
    private var interaction:BatchFilterListener?=null

    interface BatchFilterListener{
        fun onAllSelectedChanged(isAllSelected:Boolean)
        fun onSelectedCountChanged(count:Int)
    }

    private var isExpanded = false

    fun isExpanded(): Boolean {
        return isExpanded
    }

    fun setBatches(data: List<BatchList>) {
        this.batches.clear()
        this.batches.addAll(data)
        notifyDataSetChanged()
    }

    fun setInteractionListener(interaction:BatchFilterListener){
        this.interaction=interaction
    }

    /**
     * Adds the given IDs to the current selection rather than replacing it, then marks each
     * batch's isSelected to match.
     */
    fun applySelectedBatches(selectedBatches:HashSet<Int>){
        this.selectedBatches.addAll(selectedBatches)
        val tempList = mutableListOf<BatchList>()
        tempList.addAll(batches)

        tempList.forEach {
            if(this.selectedBatches.contains(it.batchId)){
                it.setIsSelected(true)
            }else{
                it.setIsSelected(false)
            }
        }

        // Sorted by name, then selected batches are moved to the top
        tempList.sortWith(Comparator { first, second -> compareValues(first.name, second.name) })
        // Both sorts are stable, so after the second one the selected batches come first and each
        // group stays in name order. For example, selected C and A with unselected B end up as A,
        // C, B.
        tempList.sortWith(Comparator { first, second -> compareValues(second.isSelected, first.isSelected) })

        batches.clear()
        batches.addAll(tempList)

       updateSelectAllState()
        notifyDataSetChanged()
    }

    fun selectAllBatches(){
        batches.forEach {
            selectedBatches.add(it.batchId)
        }

        updateSelectAllState()

        notifyDataSetChanged()
    }

    fun clearSelectedBatches(){
        selectedBatches.clear()
        updateSelectAllState()

        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BatchFilterViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_filter_batch_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // When collapsed, at most five rows show: eight batches give 5 until toggleExpanded, then
        // 8, while five or fewer always show in full.
        if (batches.size > 5) {
            return if (isExpanded) {
                batches.size
            } else {
                5
            }
        } else {
            return batches.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val filterViewHolder = holder as BatchFilterViewHolder
        val data = batches[position]

        filterViewHolder.tvBatchName?.text = data.name
        // Tapping the name toggles the selection based on the checkbox's current state, and the
        // rebind then redraws the checkbox from selectedBatches.
        filterViewHolder.tvBatchName?.setOnClickListener {
            if (filterViewHolder.cbBatch?.isChecked == false) {
                selectedBatches.add(data.batchId)
            } else {
                selectedBatches.remove(data.batchId)
            }
            notifyItemChanged(position)
            updateSelectAllState()
        }

        filterViewHolder.cbBatch?.apply {
            // Detached first so that setting isChecked for this batch does not fire a listener
            // left over from the batch the recycled view showed before.
            setOnCheckedChangeListener(null)
            isChecked = selectedBatches.contains(data.batchId)
            setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    selectedBatches.add(data.batchId)
                } else {
                    selectedBatches.remove(data.batchId)
                }

                notifyItemChanged(position)
                updateSelectAllState()
            }
        }
    }

    fun toggleExpanded() {
        isExpanded = !isExpanded
        notifyDataSetChanged()
    }

    /**
     * isAllSelected turns false as soon as any loaded batch is missing from the set, and with no
     * batches it stays true.
     */
    private fun updateSelectAllState() {
        var isAllSelected = true
        batches.forEach {
            if (selectedBatches.contains(it.batchId)) {
                selectedBatches.add(it.batchId)
            } else {
                isAllSelected = false
                selectedBatches.remove(it.batchId)
            }
        }
        interaction?.onAllSelectedChanged(isAllSelected)
        interaction?.onSelectedCountChanged(selectedBatches.size)
    }

    fun resetSelection() {
        selectedBatches.clear()
        updateSelectAllState()
        notifyDataSetChanged()
    }

    class BatchFilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvBatchName: TextView? = view.findViewById(R.id.tv_batch_name)
        val cbBatch: CheckBox? = view.findViewById(R.id.cb_batch)
    }
}
