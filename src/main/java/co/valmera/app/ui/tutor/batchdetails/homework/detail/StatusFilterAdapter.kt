/*
 * Shows a single-choice list of status filters as radio buttons, where only the row at
 * selectedPosition is drawn checked. A tap on a row and a call to select() take the same path:
 * store the position, tell the listener, then rebind every row so the previous choice unchecks.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.homework.StatusFilterModel
import co.valmera.se.R

class StatusFilterAdapter(private val dataList: ArrayList<StatusFilterModel>, val listener: OnFilterSelectedListener) : RecyclerView.Adapter<StatusFilterAdapter.StatusFilterViewHolder>() {

    /**
     * Starts at 0, so the first filter shows as checked before the user picks anything; only the
     * adapter can change it.
     */
    var selectedPosition = 0
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusFilterViewHolder {
        return StatusFilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_filter_radio, parent, false))
    }

    override fun onBindViewHolder(holder: StatusFilterViewHolder, position: Int) {
        val data = dataList[position]
        holder.radioButton.text = data.value
        holder.radioButton.isChecked = position == selectedPosition
        // The position captured here is the one this row was bound with, and it is what the
        // listener receives.
        holder.radioButton.setOnClickListener {
            selectedPosition = position
            listener.onFilterSelected(position)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun select(position: Int) {
        selectedPosition = position
        listener.onFilterSelected(position)
        notifyDataSetChanged()
    }



    /**
     * Returns null when the list is empty; otherwise it returns the item at the stored position.
     */
    fun getSelectedItem(): StatusFilterModel? {
        return if (dataList.size > 0) {
            dataList[selectedPosition]
        } else null
    }



    class StatusFilterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val radioButton: RadioButton = itemView.findViewById(R.id.rb_item)
    }

    interface OnFilterSelectedListener {
        fun onFilterSelected(pos: Int)
    }
}
