/*
 * Handles clicks on popup menu rows by highlighting the clicked row and then passing the matching
 * item to the selection callback. The clicked view's id is turned back into a position, mapped to
 * an item with positionToItem, and given to onItemSelected. Highlighting runs before the callback.
 * If popupWindow is null or has no menu_container, the recoloring is skipped but the selection
 * still fires.
 */
package co.valmera.app.ui.common.offline.player

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.valmera.se.R

class PopupMenuClickListener<T>(
    private val positionToItem: (Int) -> T,
    private val onItemSelected: (data: T) -> Unit,
    private val idOffset: Int,
    private val popupWindow: PopupWindow?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (v != null) {
            highlightMenuItem(v)
            // Menu item ids are assigned as offset + position
            val index = v.id - idOffset
            // For example, with idOffset 100, a view with id 103 passes position 3 to
            // positionToItem.
            onItemSelected.invoke(positionToItem.invoke(index))
        }
    }

    private fun highlightMenuItem(view: View) {
        val menuItems = mutableListOf<TextView>()
        // Only the direct children of menu_container are checked, and only those that are
        // TextViews get recolored.
        val menuContainer = popupWindow?.contentView?.findViewById<LinearLayout>(R.id.menu_container)
        if (menuContainer != null) {
            val count = menuContainer.childCount
            for (i in 0 until count) {
                val menuItem = menuContainer.getChildAt(i)
                if (menuItem is TextView) {
                    menuItems.add(menuItem)
                }
            }
            applyTextColors(view as? TextView, menuItems)
        }
    }

    /**
     * All items are painted white first, and the clicked one is painted colorPrimary after that,
     * so only the clicked item stays highlighted.
     */
    private fun applyTextColors(clickedItem: TextView?, menuItems: List<TextView>) {
        menuItems.forEach { menuItem ->
            val spannableString = SpannableString(menuItem.text)
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(menuItem.context, R.color.white)
                ), 0, spannableString.length, 0
            )
            menuItem.text = spannableString
        }
        // If the clicked view is not a TextView, the safe cast gives null and every item is left
        // white.
        clickedItem?.let {
            val spannableString = SpannableString(it.text)
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(it.context, R.color.colorPrimary)
                ), 0, it.text.length, 0
            )
            it.text = spannableString
        }
    }
}
