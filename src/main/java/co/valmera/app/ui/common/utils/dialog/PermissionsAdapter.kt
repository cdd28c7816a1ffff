/*
 * Feeds a list of Permissions into a RecyclerView, one row per item showing an icon, a title and a
 * description. Rows are inflated from a single layout. Each bind reads the item at that position
 * and resolves its icon through CommonUtils with the row's context.
 */
package co.valmera.app.ui.common.utils.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.Permissions
import co.valmera.app.utils.CommonUtils
import co.valmera.se.R

/**
 * A null list is allowed and shows no rows.
 */
class PermissionsAdapter(private val list: ArrayList<Permissions>? = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_permmision, parent, false)
        return PermissionViewHolder(view)
    }

    override fun getItemCount() = list?.size ?: 0

    inner class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.iv_permissions)
        val titleView: TextView = itemView.findViewById(R.id.tv_permissions_title)
        val descriptionView: TextView = itemView.findViewById(R.id.tv_permissions_desc)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns PermissionViewHolder, so this cast holds. It also
        // smart-casts holder, which is why holder.icon compiles on the next line.
        val viewHolder = (holder as PermissionViewHolder)
        val data = list?.get(position)
        // A null item clears the icon instead of leaving a drawable from a recycled row.
        holder.icon.setImageDrawable(data?.let {
            CommonUtils.getDrawableWithTheme(it.permissionImage, holder.itemView.context)
        })
        viewHolder.titleView.text = data?.permissionTitle
        viewHolder.descriptionView.text = data?.permissionText
    }

}
