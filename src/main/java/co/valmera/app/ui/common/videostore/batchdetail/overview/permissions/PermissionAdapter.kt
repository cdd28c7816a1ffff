/*
 * Lists resell permissions, each row showing a label, a description and a switch drawn from the
 * model's integer status. The switch is hidden for -1 or any value other than 0 and 1, unchecked
 * for 0 and checked for 1. canEdit decides what a toggle does: when it is 1 the new status is
 * stored in the model and the switch is redrawn, and otherwise the switch is put back to the
 * stored status and the model is passed to PermissionListener. updatePermissions swaps the
 * adapter's list contents and redraws every row.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.ResellPermissionModel
import co.valmera.se.R

class PermissionAdapter(
    private val context: Context,
    val permissionList: ArrayList<ResellPermissionModel>,
    private val courseResellListener: PermissionListener,
    private val canEdit: Int = 0,
    private val inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val itemView = inflater.inflate(R.layout.item_course_resell_permission, parent, false)
        return PermissionViewHolder(itemView)
    }

    override fun getItemCount(): Int = permissionList.size

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        val permissionModel = permissionList[position]

        holder.labelView.text = permissionModel.getLabel()
        holder.descriptionView.text = permissionModel.getDescription()

        // Clearing the listener first stops updateSwitch from firing the previous row's listener,
        // with its stale model, when a recycled holder is re-checked.
        holder.switchView.setOnCheckedChangeListener(null)
        updateSwitch(holder, permissionModel.getStatus())

        holder.switchView.setOnCheckedChangeListener { _, isChecked ->
            if (canEdit == 1) {
                if (isChecked) {
                    permissionModel.setStatus(1)
                } else {
                    permissionModel.setStatus(0)
                }
                // Redraws from the model, so the switch always reflects the stored status
                // (switching on gives status 1, checked).
                updateSwitch(holder, permissionModel.getStatus())
            } else {
                // The model's status is left unchanged here, so the switch returns to its stored
                // state before the listener is told.
                updateSwitch(holder, permissionModel.getStatus())
                courseResellListener.onPermissionChanged(permissionModel)
            }
        }
    }

    private fun updateSwitch(holder: PermissionViewHolder, permissionStatus: Int) {
        when (permissionStatus) {

            -1 -> {
                holder.switchView.visibility = View.INVISIBLE
            }

            0 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = false
            }

            1 -> {
                holder.switchView.visibility = View.VISIBLE
                holder.switchView.isChecked = true
            }

            else -> holder.switchView.visibility = View.INVISIBLE
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(R.id.tv_permission_name)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_permission_description)
        val switchView: Switch = itemView.findViewById(R.id.permission_switch)
    }

    interface PermissionListener {
        fun onPermissionChanged(permission: ResellPermissionModel)
    }

    /**
     * The argument must not be permissionList itself, because clear would empty it before addAll
     * copies from it.
     */
    fun updatePermissions(permission: ArrayList<ResellPermissionModel>) {
        permissionList.clear()
        permissionList.addAll(permission)
        notifyDataSetChanged()
    }
}
