/*
 * Shows UserType options as tappable rows whose look follows a selection map owned by the
 * listener. The adapter keeps no selection of its own: it reads and writes the listener's map,
 * keyed by UserType id, and asks the listener whether taps may toggle. After a toggle it reports
 * the row and its new state back to the listener, then rebinds every row.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.chatV2.filters.UserType
import co.valmera.app.utils.ViewUtils
import co.valmera.se.R

/**
 * The context is used only to load the two background drawables.
 */
class AppDownloadsFilterAdapter(
    private var context: Context,
    private var items: List<UserType>,
    val listener: ItemSelectionListener
) :
    RecyclerView.Adapter<AppDownloadsFilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.ll_appDownloads_option)
        val textView: TextView = itemView.findViewById(R.id.tv_option_text)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_appdownloads_filter, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val userType = items[position]
        holder.textView.text = userType.name
        // Highlighting is recomputed from the listener's map on every bind, so the map alone
        // decides how a row looks.
        if (listener.getSelectedMap().contains(userType.id)) {
            // Both colour arguments are the same value here, and the unselected branch below does
            // the same with its own value.
            ViewUtils.setTextColorSafe(holder.textView, "#009AE0","#009AE0")
            holder.layout.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_lightblue_outline_blue_r6)
        } else {
            ViewUtils.setTextColorSafe(holder.textView, "#999999","#999999")
            holder.layout.background =
                    ContextCompat.getDrawable(context, R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }
        holder.textView.setOnClickListener {
            // Taps do nothing unless multi-select is on.
            if (listener.isMultiSelect()) {
                if (listener.getSelectedMap().contains(userType.id)) {
                    listener.getSelectedMap().remove(userType.id)
                } else {
                    // The value stored is the UserType itself, keyed by its id. If two items share
                    // an id they share one map entry, so selecting either highlights both.
                    listener.getSelectedMap().put(userType.id , items[position])
                }
                // This reports the state after the toggle, read back from the map.
                listener.onItemChecked(position, listener.getSelectedMap().contains(userType.id))
                // Every row is rebound so highlighting always matches the map.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The row count is the size of the list given at construction, because the adapter never
     * replaces or changes that list.
     */
    override fun getItemCount() = items.size

    /**
     * The implementer owns all selection state. The adapter only reads and writes it through these
     * three calls.
     */
    interface ItemSelectionListener {
        fun onItemChecked(position: Int, isChecked: Boolean)
        /**
         * The adapter mutates this map in place, so implementations must return the live map
         * rather than a copy.
         */
        fun getSelectedMap(): HashMap<Int, UserType>
        /**
         * When this returns false, the rows are display-only and keep whatever highlight the map
         * already gives them.
         */
        fun isMultiSelect(): Boolean
    }
}
