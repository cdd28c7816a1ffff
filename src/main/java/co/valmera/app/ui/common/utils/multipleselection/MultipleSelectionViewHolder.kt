/*
 * Binds one row's name and checkbox and reports checkbox changes to the listener passed to bind.
 */
package co.valmera.app.ui.common.utils.multipleselection

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.base.Selectable
import co.valmera.se.R

class MultipleSelectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val nameView: TextView? = itemView.findViewById(R.id.tv_selectable_name)

    private val checkBox: CheckBox? = itemView.findViewById(R.id.cb_selectable)

    /**
     * Tapping anywhere on the row toggles the checkbox, which fires the change listener set in
     * bind.
     */
    init {
        itemView.setOnClickListener {
            checkBox?.let { it.isChecked = !it.isChecked }
        }
    }

    fun bind(item: Selectable, checked: Boolean, onItemSelectedListener: OnItemCheckedListener) {
        nameView?.text = item.itemName

        // The old listener is removed before the checked state is set, so restoring a recycled row
        // does not report a change for the item it showed before.
        checkBox?.let { it.setOnCheckedChangeListener(null) }
        checkBox?.isChecked = checked
        checkBox?.setOnCheckedChangeListener { _, isChecked ->
            onItemSelectedListener.onItemChecked(item, isChecked)
        }
    }
}
