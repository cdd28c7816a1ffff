/*
 * Shows a two-step category picker in a bottom sheet: the user toggles categories in a wrapping
 * list, and when any chosen category has subcategories the same sheet switches into subcategory
 * mode for a second pick. CategoryAdapter reports each toggle through onCategoryToggled, which
 * updates one of two selection sets and then recomputes the apply button through
 * updateApplyButton. That method also sets hasSubCategories, which applyFilter reads to decide
 * between finishing and moving on. The host fills the list by calling setCategoryResponse after
 * onViewCreated has run, and every result goes out through OptionsListener.
 */
package co.valmera.app.ui.common.chatV2.options

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.model.chatV2.Category
import co.valmera.app.data.model.chatV2.CategoryResponseModel
import co.valmera.app.utils.AppConstants
import co.valmera.se.R

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class OptionsBottomSheet(private var listener: OptionsListener? = null) : BottomSheetDialogFragment(), CategoryAdapter.CategoryToggleListener {

    private var rootView: View? = null
    private var categoryAdapter: CategoryAdapter? = null
    /**
     * Top-level picks. They survive the switch into subcategory mode, so applyFilter can merge
     * them with the subcategory picks.
     */
    private var selectedCategories = HashSet<Category>()
    val selectedSubCategories = HashSet<Category>()
    var isSubcategoryMode = false
        private set
    /**
     * Written only by updateApplyButton and read by applyFilter, so it reflects the selection as
     * of the last button refresh.
     */
    private var hasSubCategories: Boolean = false

    companion object {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A sheet the fragment manager recreates has no listener; it then reports to the host activity.
        if (listener == null) listener = context as? OptionsListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_options_bottom_sheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view

        val layoutManager = FlexboxLayoutManager(requireContext()).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.FLEX_START
        }

        val rv = view.findViewById<RecyclerView>(R.id.rvCategories).apply {
            setLayoutManager(layoutManager)
        }

        categoryAdapter = CategoryAdapter(requireContext(), this).also {
            rv.adapter = it
        }
        view.findViewById<MaterialButton>(R.id.btn_apply_filter)
            .setOnClickListener { applyFilter() }

        // Back leaves subcategory mode and discards the subcategory picks but keeps the top-level
        // set, so a later setCategoryResponse in category mode re-checks them.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            if (isSubcategoryMode) {
                selectedSubCategories.clear()
            }
            setSubcategoryMode(false)
            listener?.onBackClicked()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    /**
     * Routes the toggle to the set for the current mode. HashSet ignores a duplicate add and the
     * removal of an absent item.
     */
    override fun onCategoryToggled(category: Category, selected: Boolean) {

        if (isSubcategoryMode) {
            if (selected) {
                selectedSubCategories.add(category)
            } else {
                selectedSubCategories.remove(category)
            }

        } else {
            if (selected) {
                selectedCategories.add(category)
            } else {
                selectedCategories.remove(category)
            }
        }
        updateApplyButton()
    }

    /**
     * Grey means nothing is selected for the current mode and primary colour means something is.
     * While the view does not exist, the method returns early and changes nothing.
     */
    fun updateApplyButton() {
        val btnApplyFilter =
            rootView?.findViewById<MaterialButton>(R.id.btn_apply_filter) ?: return
        if (isSubcategoryMode) {
            if (selectedSubCategories.isEmpty()) {
                btnApplyFilter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.grayE5
                    )
                )
            } else {
                btnApplyFilter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
            }
            btnApplyFilter?.text = "Done"
        } else {
            if (selectedCategories.isEmpty()) {
                btnApplyFilter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.grayE5
                    )
                )
                hasSubCategories = false
                btnApplyFilter?.text = "Done"
            } else {
                btnApplyFilter?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
                // Stops at the first category whose hasSubCategory equals TriState.YES, leaving
                // the label Next and the flag true. If no category matches, every pass sets Done
                // and false. Example: {A with YES, B without} gives Next in either iteration
                // order.
                for (category in selectedCategories) {
                    if (category.hasSubCategory == AppConstants.TriState.YES.value) {
                        hasSubCategories = true
                        btnApplyFilter?.text = "Next"
                        return
                    } else {
                        hasSubCategories = false
                        btnApplyFilter?.text = "Done"
                    }
                }

            }
        }
    }

    /**
     * Has three outcomes: in subcategory mode it reports the merged picks, with subcategories
     * pending it steps forward, and otherwise it reports the top-level picks. An empty selection
     * in either final step shows a toast instead of calling the listener.
     */
    private fun applyFilter() {
        if (isSubcategoryMode) {
            if (selectedSubCategories.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "Please select any subcategory",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Example: categories {A, B} and subcategory {S} reach the listener as {A, B, S}.
                val categorySet = HashSet<Category>().apply {
                    addAll(selectedCategories)
                    addAll(selectedSubCategories)
                }
                listener?.onSubcategoriesSelected(categorySet)
            }
        } else if (hasSubCategories) {
            // The mode flips before the listener is told, so a setCategoryResponse made from
            // onNextStep already sees subcategory mode and starts the list unchecked.
            setSubcategoryMode(true)
            listener?.onNextStep(selectedCategories)

        } else if (!hasSubCategories) {
            if (selectedCategories.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    "Please select any category",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                listener?.onCategoriesSelected(selectedCategories)
            }
        }



    }


    /**
     * Swaps the content for the progress bar. Both this method and hideLoading do nothing before
     * onViewCreated.
     */
    fun showLoading() {
        rootView?.let {
            val progressBar =
                it.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.VISIBLE

            val llContent = it.findViewById<LinearLayout>(R.id.llContent)
            llContent.visibility = View.GONE
        }
    }

    fun hideLoading() {
        rootView?.let {
            val progressBar =
                it.findViewById<ProgressBar>(R.id.progressBar)
            progressBar.visibility = View.GONE

            val llContent = it.findViewById<LinearLayout>(R.id.llContent)
            llContent.visibility = View.VISIBLE
        }
    }


    /**
     * A heading is replaced only when it is non-empty, so a blank heading keeps the previous text.
     */
    fun setCategoryResponse(categoryResponse: CategoryResponseModel.CategoryResponse?) {
        rootView?.let { root ->
            if (!TextUtils.isEmpty(categoryResponse?.heading)) {
                root.findViewById<TextView>(R.id.title).text = categoryResponse?.heading
            }

            if (!TextUtils.isEmpty(categoryResponse?.subHeading)) {
                root.findViewById<TextView>(R.id.subTitle).text = categoryResponse?.subHeading
            }
        }
        // The adapter's check marks are reset before new data arrives. Back in category mode, the
        // earlier top-level picks are restored, while a subcategory list always starts with none
        // checked.
        categoryAdapter?.selectedCategories?.clear()
        if (!isSubcategoryMode) {
            categoryAdapter?.selectedCategories?.addAll(selectedCategories)
        }
        categoryAdapter?.setData(categoryResponse?.categories)
        updateApplyButton()
    }

    /**
     * Only the flag and the back arrow change here. The button label and the list change only on a
     * later toggle or setCategoryResponse. requireView throws if no view exists.
     */
    private fun setSubcategoryMode(isSub: Boolean) {
        isSubcategoryMode = isSub
        if (isSub) {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivBack).visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OptionsListener {
        fun onDismissed()
        fun onCategoriesSelected(selectedCategories: HashSet<Category>)
        fun onNextStep(selectedCategories: HashSet<Category>)
        fun onSubcategoriesSelected(selectedSubCategories: HashSet<Category>)
        fun onBackClicked()
    }
}
