/*
 * Displays category names in a RecyclerView and filters them by search text. It keeps two lists:
 * categories, the rows currently shown, and categoriesSearch, the set each filter pass scans.
 * updateCategories refills both from a fresh load. The filter's background pass builds a new
 * matching list, and publishResults swaps it in as categories and reports its size to the
 * listener.
 */
package co.valmera.app.ui.common.videostore.categoryListing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.categories.GetCategoryResponseModel
import co.valmera.app.utils.DateUtils
import co.valmera.se.R
import kotlinx.android.synthetic.main.layout_category_listing.view.*

class CategoryListingAdapter(
    private var categories: ArrayList<GetCategoryResponseModel.Category>,
    private var categoriesSearch: ArrayList<GetCategoryResponseModel.Category>,
    private val categoryItemListener: CategoryItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_category_listing,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = categories.size

    // The click lambda reads categories at tap time with the position captured at bind.
    // notifyDataSetChanged after each swap rebinds the rows, so the position indexes the current
    // list.
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val titleView = (viewHolder as CategoryViewHolder).getTitleView()
        titleView.text = categories[position].name
        titleView.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0, R.drawable.ic_chevron_right_gray, 0
        )
        titleView.setOnClickListener {
            categoryItemListener.onCategoryClick(categories[position])
        }
    }

    // Clears and refills both lists, which drops any earlier filter result, so the full load is
    // shown whatever text is in the search box.
    fun updateCategories(categories: ArrayList<GetCategoryResponseModel.Category>) {
        this.categories.clear()
        this.categoriesSearch.clear()
        this.categories.addAll(categories)
        this.categoriesSearch.addAll(categories)
        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                val filtered: ArrayList<GetCategoryResponseModel.Category> = ArrayList()
                if (categoriesSearch == null)
                    categoriesSearch = categories
                // A null constraint leaves results.values null, which publishResults ignores,
                // keeping the current rows.
                constraint?.let {
                    if (categoriesSearch.isNotEmpty()) {
                        // Scans categoriesSearch, not categories, so both narrowing and widening a
                        // query work. After "mat" and then "ma", "ma" is matched against the full
                        // list.
                        for (category: GetCategoryResponseModel.Category in categoriesSearch) {
                            if (DateUtils.matchesSearch(category.name, it.toString()))
                                filtered.add(category)
                        }
                    }
                    results.values = filtered
                }
                return results
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                if (results.values != null) {
                    // Replaces the list reference rather than copying into it, so categories
                    // becomes the filtered list while categoriesSearch is left as it was.
                    categories = results.values as ArrayList<GetCategoryResponseModel.Category>
                    categoryItemListener.onCountUpdate(categories.size)
                    notifyDataSetChanged()
                }
            }

        }
    }

    inner class CategoryViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val titleView: TextView = v.tv_title_category

        fun getTitleView() = titleView
    }

    // Implemented by the host screen to receive row taps and the size of each filtered result.
    interface CategoryItemListener {
        fun onCategoryClick(category: GetCategoryResponseModel.Category)
        fun onCountUpdate(count: Int)
    }

}
