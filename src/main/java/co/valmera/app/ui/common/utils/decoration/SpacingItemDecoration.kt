/*
 * Adds the full spacing before every item except the first. It goes on the left when horizontal
 * and on top for any other orientation value.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [spacing] pixels between neighbouring items along [orientation]
 * (RecyclerView.HORIZONTAL = 0, RecyclerView.VERTICAL = 1); the first item gets none before it.
 */
class SpacingItemDecoration(private val spacing: Int, private val orientation: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Covers both the first item and NO_POSITION (-1) views.
        if (position <= 0) return
        if (orientation == RecyclerView.HORIZONTAL) outRect.left = spacing else outRect.top = spacing
    }
}
