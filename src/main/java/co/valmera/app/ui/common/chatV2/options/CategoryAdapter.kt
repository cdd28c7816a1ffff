/*
 * Shows categories as toggle chips and keeps track of which ones are picked. selectedCategories
 * survives setData, so a new list keeps the mark on any category equal to one already picked;
 * equality comes from Category's equals and hashCode. Each tap flips membership, reports the new
 * state to the listener and redraws all rows.
 */
package co.valmera.app.ui.common.chatV2.options

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class CategoryAdapter(
    private val context: Context,
    private val listener: CategoryToggleListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface CategoryToggleListener {
        fun onCategoryToggled(category: Category, isSelected: Boolean)
    }


    private val dataList = ArrayList<Category>(0)
    /**
     * Public so the owner can read the picks. setData never clears it, so picks from an earlier
     * list stay in it even if no row shows them.
     */
    val selectedCategories = hashSetOf<Category>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindCategory(holder as CategoryViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createCategoryViewHolder(parent, viewType)

    override fun getItemCount(): Int = dataList.size

    fun createCategoryViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_options_item, parent, false)
        return CategoryViewHolder(itemView)
    }

    fun bindCategory(holder: CategoryViewHolder, position: Int) {
        val category = dataList[position]
        with(holder) {
            tvName.text = category.name
            // Selected chips get white text on a filled background; the others get the blue text
            // on an outline.
            if (selectedCategories.contains(category)) {
                ViewUtils.setTextColorSafe(tvName, "#FFFFFF", "#FFFFFF")
                llOptions.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_dark_blue_solid_r4)
            } else {
                ViewUtils.setTextColorSafe(tvName, "#00688F", "#00688F")
                llOptions.background =
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.shape_rectangle_filled_dark_blue_outline_r4
                    )
            }

            // The click listener is set again on each bind so it captures the category now at this
            // position.
            tvName.setOnClickListener {
                if (selectedCategories.contains(category)) {
                    selectedCategories.remove(category)
                } else {
                    selectedCategories.add(category)
                }
                // The state passed is read after the change, so it is true when this tap has just
                // added the category.
                listener.onCategoryToggled(category, selectedCategories.contains(category))
                // Every row rebinds, although only this one changed.
                notifyDataSetChanged()
            }
        }
    }


    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    fun setData(list: ArrayList<Category>?) {
        list?.let {
            this.dataList.clear()
            this.dataList.addAll(list)
            notifyDataSetChanged()
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById(co.valmera.se.R.id.tvName) as TextView
        val llOptions = itemView.findViewById(co.valmera.se.R.id.llOptions) as LinearLayout
    }

}
