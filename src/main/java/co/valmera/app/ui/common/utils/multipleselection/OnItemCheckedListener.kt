/*
 * Reports an item whose checked state changed, together with its new state.
 */
package co.valmera.app.ui.common.utils.multipleselection

import co.valmera.app.ui.base.Selectable

interface OnItemCheckedListener {
    fun onItemChecked(selectable: Selectable, checked: Boolean)
}
