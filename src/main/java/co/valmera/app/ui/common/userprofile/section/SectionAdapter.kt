/*
 * Adapter for the rows of one info section. Field rows and the footer share one layout and are
 * told apart only by position. Each bind sets the visibility of the value and the icon in both
 * branches, so a recycled row never keeps the other type's state. Every tap reports the
 * sectionPosition to the SectionListener: a footer tap goes to onAddClicked, and a field tap goes
 * to onEditSection or onItemClicked.
 */
package co.valmera.app.ui.common.userprofile.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/**
 * The fields of one profile info section (name and value, with the field's icon); with a footer,
 * a last row offers to add to the section.
 */
class SectionAdapter(
    private val showEdit: Boolean,
    private val showAdd: Boolean,
    private val showFooter: Boolean,
    private val sectionPosition: Int,
    private val holderPosition: Int,
    private val items: ArrayList<InfoItemModel>,
    private val listener: SectionListener,
    private val footerData: SectionFooterData?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * All three conditions are needed: showFooter, showAdd and non-null footer data. Otherwise the
     * list holds only fields.
     */
    private val hasFooter: Boolean
        get() = showFooter && showAdd && footerData != null

    /**
     * For example, 4 items with a footer give 5 rows, and the footer sits at position 4.
     */
    override fun getItemCount(): Int = items.size + if (hasFooter) 1 else 0

    /**
     * Every position past the items is the footer, which exists only when hasFooter holds.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_FIELD else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is ignored; both kinds of row inflate the same layout.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_profile_info_field, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val name = holder.itemView.findViewById<TextView>(R.id.tv_field_name)
        val value = holder.itemView.findViewById<TextView>(R.id.tv_field_value)
        val icon = holder.itemView.findViewById<ImageView>(R.id.iv_field_icon)
        if (getItemViewType(position) == TYPE_FOOTER) {
            name.text = "+ Add"
            value.visibility = View.GONE
            icon.visibility = View.GONE
            holder.itemView.setOnClickListener { listener.onAddClicked(sectionPosition) }
            return
        }
        val item = items[position]
        name.text = item.subSectionName
        value.visibility = View.VISIBLE
        // A null or empty value shows "-".
        value.text = if (item.value.isNullOrEmpty()) "-" else item.value
        if (item.iconUrl.isNullOrEmpty()) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            // The icon is shown first, and the helper may hide it again.
            ViewUtils.loadImageHideIfEmpty(icon, item.iconUrl)
        }
        holder.itemView.setOnClickListener {
            // A tap opens the edit only when the adapter allows edits and the field's
            // isValueEditable is 1. The position sent with onItemClicked is the one captured when
            // the row was bound.
            if (showEdit && item.isValueEditable == 1) listener.onEditSection(sectionPosition)
            else listener.onItemClicked(sectionPosition, position)
        }
    }

    companion object {
        private const val TYPE_FIELD = 0
        private const val TYPE_FOOTER = 1
    }
}
