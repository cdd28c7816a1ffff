/*
 * Shows each co-owner setting as a tab-style row with a switch and no icon, and writes each toggle
 * back into the list's own model object before passing it to the listener. When the adapter's
 * context is a BatchSettingsActivity, a failed checkEditAccess stops that write and the listener
 * call. A shared archive flag, set through setIsArchive, decides on every bind whether the
 * switches can be used.
 */
package co.valmera.app.ui.tutor.batchdetails.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.batch.list.BatchCoownerSettingsModel
import co.valmera.se.R

class BatchCoownerSettingsAdapter(
    val mContext: Context,
    val settingsList: ArrayList<BatchCoownerSettingsModel>,
    private val listener: BatchCoownerSettingsListener
) : RecyclerView.Adapter<BatchCoownerSettingsAdapter.SettingsViewHolder>() {

    private val inflater = LayoutInflater.from(mContext)
    /**
     * 1 means archived and disables every switch; any other value leaves them enabled.
     */
    private var isArchive = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsViewHolder {
        return SettingsViewHolder(inflater.inflate(R.layout.item_batch_tabs, parent, false))
    }

    override fun onBindViewHolder(holder: SettingsViewHolder, position: Int) {
        val model = settingsList[position]
        holder.switchView.visibility = View.VISIBLE
        holder.iconView.visibility = View.GONE
        holder.labelView.text = model.name
        // A recycled holder still has the listener from its previous row, so it is cleared first;
        // otherwise setting isChecked below would write into that other row's model.
        holder.switchView.setOnCheckedChangeListener(null)
        // Only a value of exactly 1 shows as on; any other number shows as off.
        holder.switchView.isChecked = model.value == 1
        holder.labelView.setTextColor(mContext.resources.getColor(R.color.black))
        holder.switchView.setOnCheckedChangeListener { _, isChecked ->
            // Inside the settings screen, changes are only applied when editing is allowed
            when (mContext) {
                is BatchSettingsActivity -> {
                    // Returning here leaves the model value and the listener untouched.
                    if (!(mContext as BatchSettingsActivity).checkEditAccess()) return@setOnCheckedChangeListener
                }
            }

            // The switch state is stored back as 1 or 0, the same encoding the bind reads.
            model.value = if (isChecked) 1 else 0
            // The item at the position captured when this row was bound is what the listener
            // receives.
            listener.onSettingChanged(settingsList[position])

        }
        // Applied after the listener is set, so a disabled switch still shows the model's state.
        holder.switchView.isEnabled = isArchive != 1
    }

    override fun getItemCount(): Int {
        return settingsList.size
    }

    fun setIsArchive(isArchive: Int) {
        this.isArchive = isArchive
        // Rebinding every row makes the new flag reach the switches already on screen.
        notifyDataSetChanged()
    }

    interface BatchCoownerSettingsListener {
        fun onSettingChanged(model: BatchCoownerSettingsModel)
    }

    inner class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val layoutParent: LinearLayout = itemView.findViewById(R.id.ll_batch_tabs_parent)
        val labelView: TextView = itemView.findViewById(R.id.tv_batch_tabs_label)
        private val indicatorView: View = itemView.findViewById(R.id.v_batch_tabs_indicator)
        val iconView: ImageView = itemView.findViewById(R.id.iv_batch_tabs_icon)
        val switchView: Switch = itemView.findViewById(R.id.switch_batch_tab)

        init {
            layoutParent.setBackgroundResource(R.drawable.shape_rectangle_elevated)
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener

            }
        }
    }

}
