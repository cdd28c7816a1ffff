/*
 * Shows an editable list of course categories, each row holding a horizontal strip of its
 * sub-categories drawn by a nested SubCategoryAdapter. The adapter changes the category list it
 * was given in place when rows are added, removed or updated, then rebinds every row with
 * notifyDataSetChanged. Choosing a category or its sub-categories is handed to a
 * CategoryItemListener, and the host sends the result back through updateCategory and
 * updateSubCategories by row position. Sub-category removals come back through
 * onSubCategoryRemoved, and while readOnly is set each edit attempt shows a toast instead.
 */
package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel.CategoryResponse
import co.valmera.se.R

class CategoryAdapter(receipients: ArrayList<CategoryResponse>, categoryItemListener: CategoryItemListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SubCategoryAdapter.SubCategoryDeleteListener {

    /**
     * This is the same list object passed to the constructor, and every edit here mutates it
     * directly, so the caller's list reflects the changes.
     */
    private var categories = receipients
    private var listener = categoryItemListener
    /**
     * Checked inside the click handlers and when bind sets the add button's visibility, so
     * changing it only affects that visibility after the rows are bound again.
     */
    var readOnly = false

    /**
     * Returns the live backing list, not a copy.
     */
    val categoryList get() = categories

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_categories, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = (holder as CategoryViewHolder).bind(position)

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val categoryView: View = itemView.findViewById(R.id.tv_category)
        val titleView: TextView = itemView.findViewById(R.id.tv_title_category)
        val removeView: TextView = itemView.findViewById(R.id.tv_remove)
        val categoryLayout: RelativeLayout = itemView.findViewById(R.id.ll_categories)
        val subCategoryList: RecyclerView = itemView.findViewById(R.id.rv_sub_category)
        val addSubCategoryIcon: ImageView = itemView.findViewById(R.id.iv_add_sub_categories)
        val addCategoryButton: Button = itemView.findViewById(R.id.btn_add_categories)
        val emptySubCategoriesView: TextView = itemView.findViewById(R.id.tv_empty_subcategories)
        val emptyCategoriesView: TextView = itemView.findViewById(R.id.tv_empty_categories)

        fun bind(position: Int) {

            // Titles are 1-based, so position 0 shows "Category 1".
            val categNo = position + 1
            titleView.text = "Category $categNo"
            // A new nested adapter is built on each bind and filled with a copy of this category's
            // sub-categories. It reports removals back here with this row's position, has remove
            // icons enabled and uses a maxCount of 0.
            val subCategoryAdapter = SubCategoryAdapter(position, ArrayList(), true, 0, this@CategoryAdapter)
            categories[position].subCat?.let { subCategoryAdapter.replaceSubCategories(it) }

            val layoutManager = LinearLayoutManager(subCategoryList.context, RecyclerView.HORIZONTAL, false)
            subCategoryList.layoutManager = layoutManager
            subCategoryList.adapter = subCategoryAdapter
            categoryView.findViewById<ImageView>(R.id.iv_remove).visibility = View.GONE
            categoryView.findViewById<TextView>(R.id.tv_name).text = categories[position].name
            // Every row that gets bound is flagged as selected on its model.
            categories[position].isSelected = true
            categoryLayout.setOnClickListener {
                if (!readOnly)
                    // The list is not changed here; the listener only receives the row position.
                    listener.onCategoryRemoveRequested(position)
                else
                    Toast.makeText(itemView.context, "You can't change categories", Toast.LENGTH_SHORT).show()
            }

            when (position) {
                // The first category never offers the remove control.
                0 -> removeView.visibility = View.GONE
                else -> removeView.visibility = View.VISIBLE
            }
            removeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete, 0, 0, 0)
            removeView.compoundDrawablePadding = 5
            removeView.setOnClickListener {
                if (!readOnly) {
                    // At least one category is kept; with a single row left, a toast is shown
                    // instead of removing it.
                    if (categories.size > 1) {
                        categories.remove(categories[position])
                        notifyDataSetChanged()
                    } else
                        Toast.makeText(itemView.context, "Must have atleast one category", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(itemView.context, "You can't change categories", Toast.LENGTH_SHORT).show()
                }
            }


            addCategoryButton.visibility =
                if (!readOnly) {
                    // The button appears only on the last row and only while there are at most
                    // three rows. With 2 rows, row 2 has categNo 2 equal to the size and position
                    // 1 below 2, so it shows. With 3 rows, the last row has position 2, so it is
                    // hidden.
                    if (categNo == categories.size && position < 2) View.VISIBLE else View.GONE
                } else {

                    View.GONE
                }
            addCategoryButton.setOnClickListener {
                if (!readOnly) {
                    // The new row is a placeholder with id -1, an empty name and an empty
                    // sub-category list; id -1 is what makes bind show the empty-category view for
                    // it.
                    categories.add(CategoryResponse().apply {
                        subCat = ArrayList()
                        name = ""
                        id = -1
                    })
                    notifyDataSetChanged()
                } else {
                    Toast.makeText(itemView.context, "You can't change categories", Toast.LENGTH_SHORT).show()
                }
            }


            emptySubCategoriesView.setOnClickListener {
                if (!readOnly) {
                    with(categories[position]) {
                        // Passes the category id, row position and current sub-categories to the
                        // listener. Nothing is sent when subCat or id is null, while a
                        // placeholder's id of -1 is still sent.
                        subCat?.let { listener.onSubCategoriesChanged(id ?: return@setOnClickListener, position, it) }
                    }
                } else {
                    Toast.makeText(itemView.context, "You can't change sub-categories", Toast.LENGTH_SHORT).show()
                }
            }

            addSubCategoryIcon.setOnClickListener {
                if (!readOnly) {
                    with(categories[position]) {
                        subCat?.let { listener.onSubCategoriesChanged(id ?: return@setOnClickListener, position, it) }
                    }
                } else {
                    Toast.makeText(itemView.context, "You can't change sub-categories", Toast.LENGTH_SHORT).show()
                }
            }

            // Visibility is decided from the nested adapter's copy, which matches this category's
            // subCat after the earlier replace.
            val isSubListEmpty = subCategoryAdapter.subCategoryItems.isNullOrEmpty()

            if (isSubListEmpty) {
                emptySubCategoriesView.visibility = View.VISIBLE
                subCategoryList.visibility = View.GONE
            } else {
                emptySubCategoriesView.visibility = View.GONE
                subCategoryList.visibility = View.VISIBLE
            }

            with(categories[position]) {
                // An id of -1 marks a placeholder row that has no chosen category yet.
                if (id == -1) {
                    categoryView.findViewById<TextView>(R.id.tv_name).visibility = View.GONE
                    emptyCategoriesView.visibility = View.VISIBLE
                } else {
                    categoryView.findViewById<TextView>(R.id.tv_name).visibility = View.VISIBLE
                    emptyCategoriesView.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Called by the nested adapter after it has removed the chip from its own copy. This removes
     * the same index from the model and rebinds all rows, which also rebuilds the nested adapters.
     */
    override fun onSubCategoryRemoved(context: Context, categoryPosition: Int, subCategoryPosition: Int) {
        if (!readOnly) {
            categories[categoryPosition].subCat?.removeAt(subCategoryPosition)
            notifyDataSetChanged()
        } else {
            Toast.makeText(context, "You can't change sub-categories", Toast.LENGTH_SHORT).show()
        }
    }

    interface CategoryItemListener {
        fun onSubCategoriesChanged(categoryId: Int, position: Int, subCategories: ArrayList<NameId>)
        fun onDuplicateCategory(name: String)
        fun onCategoryRemoveRequested(position: Int)
    }

    /**
     * Places the chosen category into a row. If any existing row already has the same id, only the
     * listener is told the name. Otherwise the row takes the new id and name, and its
     * sub-categories are reset to an empty list.
     */
    fun updateCategory(position: Int, originalCategory: CategoryResponse) {

        var isDuplicate = false
        categories.forEach {
            if (it.id == originalCategory.id) {
                isDuplicate = true
                return@forEach
            }
        }

        if (isDuplicate) {
            originalCategory.name?.let { listener.onDuplicateCategory(it) }
        } else {
            categories[position].id = originalCategory.id
            categories[position].name = originalCategory.name
            categories[position].subCat = ArrayList()
            notifyDataSetChanged()
        }
    }

    fun updateSubCategories(position: Int, selectedSubCat: ArrayList<NameId>) {
        // The row's sub-category list is replaced in place; when subCat is null nothing changes
        // apart from the rebind.
        categories[position].subCat?.clear()
        categories[position].subCat?.addAll(selectedSubCat)
        notifyDataSetChanged()
    }

    override fun getItemCount() = categories.size

    /**
     * Copies the given items into the owned list instead of swapping the reference, so the list
     * passed at construction stays the one backing the adapter.
     */
    fun replaceCategories(receipients: ArrayList<CategoryResponse>) {
        categories.clear()
        categories.addAll(receipients)
        notifyDataSetChanged()
    }
}
