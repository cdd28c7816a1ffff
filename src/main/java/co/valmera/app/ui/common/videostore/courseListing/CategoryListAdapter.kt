/*
 * Shows categories as cards in a RecyclerView and tracks which ones the user has picked. A card's
 * background is light blue when the string form of its id is in selectedIds and white otherwise. A
 * tap flips that membership and then passes the category to the registered CategoryClickListener.
 * updateCategories replaces the items inside the existing list and then rebinds every row.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

class CategoryListAdapter(private var categories: ArrayList<CategoryResponse>?) :
    RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder>() {

    /**
     * Stays null until setListener is called, so taps before then still toggle the selection but
     * notify nobody.
     */
    var interactionListener: CategoryClickListener? = null
        private set

    /**
     * Ids are held as strings, so category id 7 is stored as "7". Because this is a set, tapping
     * the same category twice removes it again.
     */
    val selectedIds = hashSetOf<String>()

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return createCategoryViewHolder(parent, viewType)
    }

    fun setListener(interactionListener: CategoryClickListener) {
        this.interactionListener = interactionListener
    }

    /**
     * Copies the new items into the existing list instead of swapping the reference. If the
     * adapter was built with a null list, this call does nothing and the item count stays 0.
     */
    fun updateCategories(categories: ArrayList<CategoryResponse>) {
        this.categories?.run {
            clear()
            addAll(categories)
            notifyDataSetChanged()
        }
    }

    private fun createCategoryViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
        return CategoryViewHolder(view)
    }

    private fun bindCategory(holder: CategoryViewHolder, position: Int) {
        val categoryResponse = categories?.get(position)

        categoryResponse?.let { category ->
            if (selectedIds.contains(category.id.toString())) {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.lightblue))
            } else {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            }
            holder.heading.text = category.name
            ViewUtils.setTextColorSafe(holder.heading, "#DE0000000", "#000000")
            // The click listener is set again on every bind, so a recycled row always acts on the
            // category now bound to it.
            holder.itemView.setOnClickListener {
                // Toggle the selection state of the category and notify the listener
                if (selectedIds.contains(category.id.toString())) {
                    selectedIds.remove(category.id.toString())
                } else {
                    selectedIds.add(category.id.toString())
                }

                interactionListener?.onCategoryClick(category)

            }
        }

    }

    override fun getItemCount(): Int {
        return categories?.size ?: 0
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cardView: CardView = itemView.findViewById(R.id.cvCategory)
        val heading: TextView = itemView.findViewById(R.id.heading)

    }

    interface CategoryClickListener {
        fun onCategoryClick(category: CategoryResponse)
    }
}
