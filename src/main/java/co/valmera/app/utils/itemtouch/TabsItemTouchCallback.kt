/*
 * Adapts ItemTouchHelper's callbacks to a TabsChangeListener. Only vertical drags are allowed and
 * swipes never are. Each move is passed on, and the listener gets the dragged holder when a drag
 * starts and null once the row is released.
 */
package co.valmera.app.utils.itemtouch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** Lets the batch tabs be reordered by dragging them up and down; no swiping. */
class TabsItemTouchCallback(private val listener: TabsChangeListener) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
        listener.moveItem(viewHolder, target)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the drag state is forwarded here. The idle state after a drop arrives with a null
        // holder and is handled in clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.updateTabIconVisibility(viewHolder, viewHolder?.adapterPosition ?: RecyclerView.NO_POSITION)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Runs once the interaction with the row is over, so the listener gets null along with the
        // row's final adapter position.
        listener.updateTabIconVisibility(null, viewHolder.adapterPosition)
    }
}
