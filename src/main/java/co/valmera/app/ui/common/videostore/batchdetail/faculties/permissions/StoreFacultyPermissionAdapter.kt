/*
 * Renders permission rows, each with a text and an icon chosen by whether the rule is allowed.
 * RecyclerView creates rows through inflateViewHolder using one LayoutInflater built from the
 * constructor context. bindItem sets both views on each bind, and the holder exposes its views
 * only through getters.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties.permissions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.overview.faculty.FacultyPermissionTextModel
import co.valmera.se.R

class StoreFacultyPermissionAdapter(
    private val context: Context,
    private val permissionList: ArrayList<FacultyPermissionTextModel>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext = context
    /**
     * Built once here and reused for every row that is inflated.
     */
    private val inflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always returns a PermissionViewHolder.
        bindItem(holder as PermissionViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        val view: View =
            inflater.inflate(R.layout.item_store_faculty_permission, parent, false)
        return PermissionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return permissionList.size
    }

    fun bindItem(
        holder: PermissionViewHolder,
        position: Int
    ) {
        holder.getPermissionTextView().text = permissionList[position].permissionText
        // Both branches set an icon because holders are reused. Without that, an icon left over
        // from an earlier row would stay.
        if(permissionList[position].isAllowed) {
            holder.getCheckIcon().setImageResource(R.drawable.ic_check_circle)
        } else {
            holder.getCheckIcon().setImageResource(R.drawable.ic_close_cross_red_circle_24)
        }
    }

    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val checkIcon: ImageView = itemView.findViewById(R.id.iv_permissions_check)
        private val permissionTextView: TextView = itemView.findViewById(R.id.tv_permission_text)
        private val container: View = itemView.findViewById(R.id.ll_store_faculty_permission)

        fun getCheckIcon(): ImageView {
            return checkIcon
        }

        fun getPermissionTextView(): TextView {
            return permissionTextView
        }
    }
}
