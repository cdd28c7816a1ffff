/*
 * Click handler for the coach mark's button, built with the tooltip it closes and the shown-count
 * limit it stores.
 */
package co.valmera.app.ui.tutor.grow

import android.view.View
import co.valmera.app.data.DataManager
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip

/**
 * "Got it" of the Grow coach mark: counts the coach mark as shown its full number of times
 * (visibilityCount), so the home does not show it again, and closes the tooltip.
 */
class CoachMarkClickListener(
    private val tooltip: SimpleTooltip,
    private val dataManager: DataManager,
    private val visibilityCount: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Storing the limit itself rather than adding one means a single tap uses up all remaining
        // showings.
        dataManager.coachMarkShownCount = visibilityCount
        tooltip.dismiss()
    }
}
