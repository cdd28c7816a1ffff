/*
 * Shows a cancelable bottom sheet listing MyBottomSheetDTO rows. One data list object lasts for
 * the fragment's life: setData and showWithData replace its contents in place, and the adapter
 * built in onCreateView reads that same list. Items set before the view exists and items set after
 * it both appear. Tapping a row dismisses the sheet before handing the item to the listener.
 */
package co.valmera.app.ui.common.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.common.utils.decoration.SpacingItemDecoration
import co.valmera.app.ui.common.utils.visibilityOf
import co.valmera.se.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The list comes from setData or showWithData. Picking a row closes the sheet and reports that row
 * together with the tag the sheet was shown under. Every constructor value has a default, so the
 * fragment manager can recreate the sheet; a recreated sheet has no list or listener.
 */
class BottomSheetFragment(
    private val supportFragmentManager: FragmentManager? = null,
    private val listener: BottomSheetListener? = null,
    private var showAspectInfo: Boolean = false
) : BottomSheetDialogFragment(), View.OnClickListener {

    private var data: ArrayList<MyBottomSheetDTO> = arrayListOf()
    private var adapter: BottomSheetAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater.inflate(R.layout.layout_bottom_sheet, container, false)

        val rvBottomSheet: RecyclerView = view.findViewById(R.id.recyclerView)
        adapter = BottomSheetAdapter(data = data) {
            dismiss()
            // getOrNull drops a tap whose position is -1 or past the end of the list instead of
            // throwing.
            data.getOrNull(it)?.let { item -> listener?.onBottomSheetItemClick(item, tag) }
        }
        rvBottomSheet.adapter = adapter
        val spacing = ValmeraApplication.context.resources.getDimension(R.dimen.aya_24dp).toInt()
        rvBottomSheet.addItemDecoration(SpacingItemDecoration(spacing, 1))
        view.findViewById<View>(R.id.tv_image_aspect_info).visibility = visibilityOf(showAspectInfo)
        view.findViewById<View>(R.id.tv_cancel).setOnClickListener(this)

        return view
    }

    fun setData(arrayList: ArrayList<MyBottomSheetDTO>) {
        // Copying first keeps the items when the caller passes this sheet's own list, which
        // clear() would otherwise empty.
        val items = ArrayList(arrayList)
        this.data.clear()
        this.data.addAll(items)
        // Before onCreateView the adapter is null, and the new items are picked up when it is
        // built.
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> dismiss()
        }
    }

    fun showWithData(data: ArrayList<MyBottomSheetDTO>, tag: String) {
        val items = ArrayList(data)
        this.data.clear()
        this.data.addAll(items)
        // Without a fragment manager the list is still replaced but nothing is shown.
        supportFragmentManager?.let { this.show(it, tag) }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
