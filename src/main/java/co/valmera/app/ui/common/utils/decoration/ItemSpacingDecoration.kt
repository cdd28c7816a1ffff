/*
 * Spaces items evenly. The first and last items get the full spacing at the list ends, and each
 * side between two items gets half, so two neighbours add up to the full gap.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps [spacing] pixels around the list ends and between items along [orientation]
 * (RecyclerView.HORIZONTAL = 0, RecyclerView.VERTICAL = 1).
 */
class ItemSpacingDecoration(private val spacing: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isLast = position == (parent.adapter?.itemCount ?: 0) - 1
        if (orientation == RecyclerView.HORIZONTAL) {
            // With spacing 16 a middle gap is 8 + 8 = 16. An odd 15 gives 7 + 7 = 14 by integer
            // division. A single item is both first and last, so it gets 16 on both sides.
            outRect.left = if (position == 0) spacing else spacing / 2
            outRect.right = if (isLast) spacing else spacing / 2
        } else {
            outRect.top = if (position == 0) spacing else spacing / 2
            outRect.bottom = if (isLast) spacing else spacing / 2
        }
    }
}
