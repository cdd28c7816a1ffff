/*
 * Lets the user pick filter values in a bottom sheet and hand them back to the screen that opened
 * it. The sheet holds the FilterItem objects it is given, and FilterAdapter draws them. Picks made
 * in the rows, Clear and the result of AllFiltersActivity all change those same objects. Filters
 * may be set before the view exists, since onViewCreated pushes the held list to the new adapter.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The filter sheet of a list screen: every filter with its first options (all of one filter open
 * in AllFiltersActivity). Apply hands the filters with the picks to the listener; Clear drops the
 * picks.
 */
class GenericFiltersSheet : BottomSheetDialogFragment(), FilterAdapter.FilterListener {

    interface GenericFiltersListener {
        fun setFilters(filters: ArrayList<FilterItem>)
    }

    private var listener: GenericFiltersListener? = null
    /**
     * Holds references to the caller's FilterItem objects, not copies, so Clear and new picks
     * change the caller's objects as well.
     */
    private val items = ArrayList<FilterItem>()
    private var adapter: FilterAdapter? = null

    fun setListener(listener: GenericFiltersListener?) {
        this.listener = listener
    }

    /**
     * Another name for setListener.
     */
    fun setFiltersListener(listener: GenericFiltersListener?) = setListener(listener)

    fun setFilterList(filters: List<FilterItem>?) {
        items.clear()
        filters?.let { items.addAll(it) }
        // Before onViewCreated the adapter is still null; the list is kept and shown once the view
        // is built.
        adapter?.updateData(items)
    }

    /**
     * Another name for setFilterList, as is setItems.
     */
    fun setFilterItems(filters: List<FilterItem>?) = setFilterList(filters)

    fun setItems(filters: List<FilterItem>?) = setFilterList(filters)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_generic_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = FilterAdapter(this)
        view.findViewById<RecyclerView>(R.id.rv_generic_filters).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GenericFiltersSheet.adapter
        }
        adapter?.updateData(items)
        view.findViewById<View>(R.id.tv_filters_clear).setOnClickListener {
            for (item in items) {
                // Clear resets every filter's picks and range in place but leaves the sheet open;
                // nothing reaches the listener until Apply.
                item.selectedIds.clear()
                item.min = 0
                item.max = 0
            }
            adapter?.updateData(items)
        }
        view.findViewById<View>(R.id.btn_filters_apply).setOnClickListener {
            // A new list holding the same FilterItem objects. Without a listener, Apply only
            // dismisses.
            listener?.setFilters(ArrayList(items))
            dismiss()
        }
    }

    override fun onOptionClicked(position: Int, item: FilterItem) {
        // The picks go as a HashMap copy, so AllFiltersActivity can change them without touching
        // the item. position comes back with the result so the filter can be found again.
        val intent = Intent(requireContext(), AllFiltersActivity::class.java)
            .putExtra(AllFiltersActivity.EXTRA_TITLE, item.name)
            .putExtra(AllFiltersActivity.EXTRA_TYPE, item.type)
            .putExtra(AllFiltersActivity.EXTRA_TYPE_ID, item.id)
            .putExtra(AllFiltersActivity.SELECTED_IDS, HashMap(item.selectedIds))
            .putExtra(AllFiltersActivity.POSITION, position)
        // REQUEST_ALL_FILTERS lets onActivityResult tell this result apart from others.
        startActivityForResult(intent, REQUEST_ALL_FILTERS)
    }

    /** Opens the sheet to its full height so every filter shows. */
    override fun onSeeAllClicked() {
        // If there is no BottomSheetDialog or sheet frame, the click does nothing.
        val sheet = (dialog as? BottomSheetDialog)?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests, a cancel or a missing intent leave the filters as they are.
        if (requestCode != REQUEST_ALL_FILTERS || resultCode != Activity.RESULT_OK || data == null) return
        val position = data.getIntExtra(AllFiltersActivity.POSITION, -1)
        val selected = data.getSerializableExtra(AllFiltersActivity.SELECTED_IDS) as? HashMap<Int, NameId> ?: return
        // A missing position arrives as -1 and fails this check. For a valid one, the picks are
        // replaced by the returned map, so options unpicked there are dropped here.
        if (position in items.indices) {
            items[position].selectedIds.clear()
            items[position].selectedIds.putAll(selected)
            adapter?.notifyItemChanged(position)
        }
    }

    companion object {
        private const val REQUEST_ALL_FILTERS = 7401
    }
}
