/*
 * Shows bottom-sheet rows, each a title with an optional left icon, read by index from the list it
 * is given, which it keeps rather than copies. Tapping a title reports the holder's current
 * adapter position to the listener, and the caller maps that position back to its list.
 */
package co.valmera.app.ui.common.bottomSheet

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.se.R

class BottomSheetAdapter(
    private val data: ArrayList<MyBottomSheetDTO>,
    private val listener: (index: Int) -> Unit
) : RecyclerView.Adapter<BottomSheetAdapter.BottomSheetViewHolder>() {

    override fun onBindViewHolder(holder: BottomSheetViewHolder, position: Int) {
        holder.titleView.text = data[position].title

        // The icon is a drawable resource id drawn on the left of the title; rows without one skip
        // the call.
        data[position].icon?.let {
            holder.titleView.apply {
                this.setCompoundDrawablesWithIntrinsicBounds(it, 0, 0, 0)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BottomSheetViewHolder {
        return BottomSheetViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_bottom_sheet, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class BottomSheetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title)

        init {
            titleView.setOnClickListener {
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while a row is removed or
                // rebound, so the listener has to bounds-check it.
                listener(adapterPosition)
            }
        }
    }
}
