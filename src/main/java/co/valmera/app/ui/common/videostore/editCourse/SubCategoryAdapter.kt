/*
 * Shows a horizontal strip of sub-category chips for one category, each chip optionally carrying a
 * remove icon. The adapter keeps the list it was given and mutates it in place. On a removal it
 * drops the item, rebinds, and then reports the owning category position and the item index to the
 * SubCategoryDeleteListener so the owner can update its own model.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.se.R

/**
 * position is the owning category's row and is sent back unchanged with every removal; maxCount
 * hides the remove icons when the list size equals it.
 */
class SubCategoryAdapter(private val position: Int, private val subCategories: ArrayList<NameId>, private val showRemove: Boolean, private val maxCount: Int, private val deleteItemListner: SubCategoryDeleteListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val subCategoryItems get() = subCategories

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        SubCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_capsule_click_to_remove_new, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SubCategoryViewHolder).bind(position)
    }

    inner class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        val removeIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_remove)

        fun bind(position: Int) {

            itemView.findViewById<TextView>(R.id.tv_name).text = subCategories[position].name

            // remove icon is shown only when enabled and the list has not reached maxCount
            when (showRemove) {
                // With a maxCount of 0 the size never equals it while there are chips, so every
                // chip shows its icon.
                true -> when (subCategories.size == maxCount) {
                    true -> {
                        removeIcon.visibility = View.GONE
                    }
                    false -> removeIcon.visibility = View.VISIBLE
                }
                else -> removeIcon.visibility = View.GONE
            }

            removeIcon.setOnClickListener {
                // Removes the first element equal to this item, redraws, and only then reports the
                // index to the listener.
                subCategories.remove(subCategories[position])
                notifyDataSetChanged()
                deleteItemListner.onSubCategoryRemoved(it.context, this@SubCategoryAdapter.position, position)
            }
        }
    }

    /**
     * The items are copied into the owned list, and the notify redraws any attached view.
     */
    fun replaceSubCategories(receipients: ArrayList<NameId>) {
        subCategories.clear()
        subCategories.addAll(receipients)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = subCategories.size

    interface SubCategoryDeleteListener {
        fun onSubCategoryRemoved(context: Context, categoryPosition: Int, subCategoryPosition: Int)
    }
}
