/*
 * Shows a list of filter groups, each row a header with a title, an optional "SEE ALL" link and a
 * nested list of options driven by its own FilterOptionAdapter. The whole list is replaced through
 * updateData. Taps on options come back through the OptionListener callbacks, which edit the row's
 * FilterItem in place: its selectedIds map for choices, or its min, max and current bounds for
 * ranges. Header clicks are passed on to the FilterListener supplied by the owner.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.utils.AppConstants.QuestionInputType
import co.valmera.se.R

class FilterAdapter(private val listener: FilterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), FilterOptionAdapter.OptionListener {


    /**
     * Owned by the adapter. updateData copies the entries in, so later changes to the caller's
     * list do not affect it, though the FilterItem objects themselves are shared.
     */
    private val data: ArrayList<FilterItem> = ArrayList()

    fun updateData(data: ArrayList<FilterItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHeaderHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHeader(holder as HeaderViewHolder, position)
    }

    fun createHeaderHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter_header, parent, false)
        return HeaderViewHolder(view)
    }


    fun bindHeader(holder: HeaderViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * Every bind rebuilds the row from its FilterItem, so a notifyItemChanged on a position
     * redraws the header and creates a fresh option list for it.
     */
    private fun bindItem(holder: HeaderViewHolder, position: Int) {
        val item = data[position]

        holder.titleView.text = item.name

        holder.rightOptionView.text = "SEE ALL"
        // The link appears only when more options exist than were delivered, and a null list
        // counts as 0. For example, count 12 with 5 options shows it, while count 5 with 5 options
        // hides it.
        holder.rightOptionView.visibility =
            if (item.count > item.list?.size ?: 0) View.VISIBLE else View.GONE
        holder.rightOptionView.setOnClickListener {
            listener.onOptionClicked(position, item)
        }


        // Turning off nested scrolling stops the inner list from scrolling on its own inside the
        // outer list.
        ViewCompat.setNestedScrollingEnabled(holder.filtersView, false)


        holder.belowOptionView.setOnClickListener {
            listener.onSeeAllClicked()
        }

        // A row whose list is null gets no option adapter set in this bind.
        item.list?.let { list ->

            val optionType = when (item.type) {
                "check" -> QuestionInputType.CHECK
                "radio" -> QuestionInputType.RADIO
                "range" -> QuestionInputType.RANGE
                else -> QuestionInputType.CHECK
            }

            // The row position is passed so the option adapter's callbacks can name which
            // FilterItem to update. Here the type string is matched case-sensitively, and anything
            // unrecognised falls back to CHECK.
            val optionAdapter = FilterOptionAdapter(position, true, optionType, list, this)
            optionAdapter.selectedIds = item.selectedIds
            optionAdapter.min = item.min
            optionAdapter.max = item.max

            holder.filtersView.apply {
                layoutManager = LinearLayoutManager(holder.itemView.context)
                adapter = optionAdapter
            }
        }
    }

    override fun getItemCount(): Int = data.size

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_header)
        val rightOptionView: TextView = itemView.findViewById(R.id.tv_option_header_right)
        val belowOptionView: TextView = itemView.findViewById(R.id.tv_option_header_below)
        val filtersView: RecyclerView = itemView.findViewById(R.id.rv_filters)
    }

    /**
     * For radio, the map is cleared and refilled with only the tapped item. For check, the item is
     * added or removed according to the selected flag. Other types change nothing, but the row is
     * still rebound.
     */
    override fun onItemSelected(position: Int, selectedItem: NameId, selected: Boolean) {
        if (data[position].type.equals("radio", ignoreCase = true)) {
            data[position].selectedIds.clear()
            data[position].selectedIds[selectedItem.id] = selectedItem
        } else if (data[position].type.equals("check", ignoreCase = true)) {
            if (selected) {
                data[position].selectedIds[selectedItem.id] = selectedItem
            } else {
                data[position].selectedIds.remove(selectedItem.id)
            }
        }
        notifyItemChanged(position)
    }

    /**
     * Only range rows store the values. No notify is issued, so the row is not rebound here.
     */
    override fun onRangeChanged(
        position: Int,
        min: Int,
        max: Int,
        currentMin: Int,
        currentMax: Int
    ) {
        if (data[position].type.equals("range", ignoreCase = true)) {
            data[position].min = min
            data[position].max = max
            data[position].currentMin = currentMin
            data[position].currentMax = currentMax
        }
    }

    /**
     * Implemented by the screen that owns this adapter; the adapter only forwards header clicks to
     * it.
     */
    interface FilterListener {
        fun onOptionClicked(position: Int, item: FilterItem)
        fun onSeeAllClicked()
    }


}
