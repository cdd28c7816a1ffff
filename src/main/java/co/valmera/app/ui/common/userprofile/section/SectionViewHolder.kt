/*
 * Holds the views of one section card in a profile list and gives the section its own inner list.
 * The views are looked up once when the holder is created; bindAdapter then attaches a new
 * SectionAdapter built from the section's items, flags, listener and optional footer each time it
 * is called.
 */
package co.valmera.app.ui.common.userprofile.section

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.valmera.se.R

import java.util.ArrayList

class SectionViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val sectionNameView: AppCompatTextView = itemView.findViewById(R.id.sectionName)
    val orderView: AppCompatTextView = itemView.findViewById(R.id.order)
    val headerLayout: LinearLayoutCompat = itemView.findViewById(R.id.layout_header)
    val editLayout: LinearLayoutCompat = itemView.findViewById(R.id.editLayout)
    val iconView: AppCompatImageView = itemView.findViewById(R.id.icon)
    private val editIcon: ImageView = rootView.findViewById(R.id.iv_edit)
    private val addIcon: ImageView = rootView.findViewById(R.id.iv_add)
    private val editText: TextView = rootView.findViewById(R.id.tv_edit)

    init {
        // Lets the inner list scroll along with the outer list instead of handling scrolling on
        // its own.
        recyclerView.isNestedScrollingEnabled = false
    }

    fun bindAdapter(showEdit: Boolean, showAdd: Boolean, showFooter: Boolean, sectionPosition: Int, subSectionList: ArrayList<InfoItemModel>, sectionListener: SectionListener, footerData: SectionFooterData?) {
        // Passes both the given sectionPosition and this holder's current adapterPosition, so the
        // inner adapter gets two separately sourced positions.
        recyclerView.adapter = SectionAdapter(showEdit, showAdd, showFooter, sectionPosition, adapterPosition, subSectionList, sectionListener, footerData)
    }

}
