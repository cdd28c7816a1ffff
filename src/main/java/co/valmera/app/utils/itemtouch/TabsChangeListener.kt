/*
 * Lists what TabsItemTouchCallback calls during a drag. moveItem is called for each swap of two
 * rows, and its result becomes onMove's answer. updateTabIconVisibility is called as dragging
 * starts and ends.
 */
package co.valmera.app.utils.itemtouch

import androidx.recyclerview.widget.RecyclerView

/** Told of a drag of the batch tabs list. */
interface TabsChangeListener {

    fun moveItem(fromPosition: RecyclerView.ViewHolder, toPosition: RecyclerView.ViewHolder): Boolean

    /** The dragged row (null when the drag ends) and its position. */
    fun updateTabIconVisibility(holder: RecyclerView.ViewHolder?, adapterPosition: Int)
}
