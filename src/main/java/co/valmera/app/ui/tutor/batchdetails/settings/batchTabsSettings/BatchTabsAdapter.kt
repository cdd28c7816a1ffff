/*
 * Shows a list of batch tabs as rows with a label and an on/off switch, and lets the user reorder
 * the rows by dragging. Switch changes are written straight into the list passed to the
 * constructor. Moves change the order of that same list. getTabsList hands that list back, so the
 * caller reads both the order and the active flags from one object. The drag helper drives the
 * moves through moveItem and updateTabIconVisibility.
 */
package co.valmera.app.ui.tutor.batchdetails.settings.batchTabsSettings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.batch.settings.BatchTabsOrderSettings
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.itemtouch.TabsChangeListener
import co.valmera.se.R

class BatchTabsAdapter(
        val context: Context,
        batchtabs : ArrayList<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), TabsChangeListener {

    /**
     * Holds the constructor's list itself, not a copy, so the caller's list changes along with
     * this one.
     */
    val batchTabs : ArrayList<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel>
                        = batchtabs
    /**
     * Only the exact value "ONLINE" logs the online event. Any other value logs the offline one.
     */
    var batchType: String = "OFFLINE"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createTabViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindTabHolder(holder as BatchTabViewHolder, position)
    }

    /**
     * Remembers the last non-null holder given to updateTabIconVisibility, so the first call must
     * pass a non-null holder.
     */
    private var lastHolder: RecyclerView.ViewHolder? = null

    override fun getItemCount(): Int {
        return batchTabs.size
    }

    /**
     * The row at position 0 gets no drag icon or indicator. Every other row shows the hamburger
     * icon and the indicator.
     */
    override fun updateTabIconVisibility(holder: RecyclerView.ViewHolder?, adapterPosition: Int) {
        if (holder != null) {
            lastHolder = holder
        }
        val view = lastHolder!!.itemView

        if (adapterPosition == 0) {
            // Hide icons and indicators
            view.findViewById<View>(R.id.v_batch_tabs_indicator).visibility = View.GONE
            view.findViewById<View>(R.id.iv_batch_tabs_icon).visibility = View.GONE
        } else {
            // Show icons and indicators
            view.findViewById<ImageView>(R.id.iv_batch_tabs_icon).setImageResource(R.drawable.ic_hamburger_menu)
            view.findViewById<View>(R.id.v_batch_tabs_indicator).visibility = View.VISIBLE
            view.findViewById<View>(R.id.iv_batch_tabs_icon).visibility = View.VISIBLE
        }
    }

    /**
     * The holders are compared rather than their positions. The item is removed first and then
     * inserted at the target index. Example: [A,B,C] moving 0 to 2 gives [B,C] and then [B,C,A].
     * The method always returns true.
     */
    override fun moveItem(fromPosition: RecyclerView.ViewHolder, toPosition: RecyclerView.ViewHolder): Boolean {
        val item = batchTabs[fromPosition.adapterPosition]
        if (fromPosition != toPosition) {
            batchTabs.removeAt(fromPosition.adapterPosition)
            batchTabs.add(toPosition.adapterPosition, item)
            notifyItemMoved(fromPosition.adapterPosition, toPosition.adapterPosition)
        }
        return true
    }

    fun createTabViewHolder(parent: ViewGroup, viewType: Int): BatchTabViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_batch_tabs, parent, false)
        return BatchTabViewHolder(view)
    }

    fun bindTabHolder(holder: BatchTabViewHolder, adapterPosition: Int) {

        val batch = batchTabs[adapterPosition]
        // Clearing the old listener first stops a recycled holder's previous listener from writing
        // into another item when isChecked is set below.
        holder.switchView.setOnCheckedChangeListener(null)
        // An id equal to Int.MAX_VALUE marks a locked tab. It is greyed out and its switch is
        // hidden. A null id counts as editable.
        if (batch.id == null || batch.id != Int.MAX_VALUE) {
            holder.parentLayout.isEnabled = true
            holder.parentLayout.alpha = 1f
            holder.switchView!!.visibility = View.VISIBLE
            holder.iconView!!.visibility = View.GONE
            // Here only an isActive of exactly 1 shows as on.
            holder.switchView.isChecked = batch.isActive != null && batch.isActive!! == 1

            // Writes back to the holder's current position. 1 means on and 0 means off.
            holder.switchView.setOnCheckedChangeListener { _, isChecked ->
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                if(batchType == "ONLINE"){

                    AppConstants.trackEvent(context,"Edit tabs click - online")
                }
                else{

                    AppConstants.trackEvent(context,"Edit tabs click - offline")
                }
                if (isChecked) {
                    batchTabs[pos].isActive = 1
                } else {
                    batchTabs[pos].isActive = 0
                }
            }
        } else {
            // Disable and grey out the item
            holder.parentLayout.isEnabled = false
            holder.parentLayout.alpha = 0.5f
            holder.switchView!!.visibility = View.GONE
        }
        holder.labelView.isAllCaps = true
        holder.labelView.text = batch.label
        // Sets the final switch state for both branches. A null value, or any value other than 0,
        // shows as on. For example, isActive = 2 is shown checked.
        holder.switchView.isChecked = batch.isActive==null || batch.isActive!=0
    }

    inner class BatchTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val parentLayout: LinearLayout = itemView.findViewById(R.id.ll_batch_tabs_parent)
        val labelView: TextView = itemView.findViewById(R.id.tv_batch_tabs_label)
        private val indicatorView: View = itemView.findViewById(R.id.v_batch_tabs_indicator)
        val iconView: ImageView = itemView.findViewById(R.id.iv_batch_tabs_icon)
        val switchView :Switch = itemView.findViewById(R.id.switch_batch_tab)

        init {
            // Set once when the row is created, so every bound row shares the elevated background.
            parentLayout.setBackgroundResource(R.drawable.shape_rectangle_elevated)
        }
    }

    fun getTabsList(): ArrayList<BatchTabsOrderSettings.BatchTabsBaseModel.BatchTabsModel> {
        return batchTabs
    }
}
