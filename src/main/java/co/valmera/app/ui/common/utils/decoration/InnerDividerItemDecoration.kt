/*
 * Paints a divider between the rows of a list. getItemOffsets reserves the divider's intrinsic
 * height below every row but the last, and onDraw fills that gap with the drawable across the
 * padded width.
 */
package co.valmera.app.ui.common.utils.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Draws [divider] below every item of a vertical list except the last. */
class InnerDividerItemDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With 5 items the limit is 4, so positions 0 to 3 get a gap. An empty or missing adapter
        // gives -1, so no row gets one.
        if (position != RecyclerView.NO_POSITION && position < (parent.adapter?.itemCount ?: 0) - 1) {
            outRect.bottom = divider.intrinsicHeight
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val lastIndex = (parent.adapter?.itemCount ?: 0) - 1
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= lastIndex) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Starts below the child's bottom margin, which is where the reserved offset begins.
            val top = child.bottom + params.bottomMargin
            divider.setBounds(left, top, right, top + divider.intrinsicHeight)
            divider.draw(canvas)
        }
    }
}
