/*
 * Shows a modal tooltip anchored to a view, filled with a message and a call-to-action button
 * whose click handler is a CoachMarkClickListener given the built tooltip, the DataManager and the
 * position.
 */
package co.valmera.app.ui.tutor.grow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import co.valmera.app.databinding.GrowInstituteTooltipLayoutBinding
import co.valmera.app.data.DataManager
import co.valmera.se.R
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip
import javax.inject.Inject

class CoachMarkHelper @Inject constructor() {

    /**
     * Each call inflates a new layout and builds a new tooltip, and nothing here tracks whether
     * one is already open, so two calls show two tooltips; the click listener is attached after
     * build() because it needs the built tooltip instance.
     */
    fun showCoachMark(
        view: View?,
        coachMarkText: String,
        ctaText: String,
        backgroundColor: Int,
        dataManager: DataManager,
        position: Int,
        context: Context,
    ) {
        // Inflate the tooltip view using ViewBinding
        val tooltipView =
            GrowInstituteTooltipLayoutBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)

        // Set tooltip text
        tooltipView.msg.text = coachMarkText
        // Inside touches do not dismiss the tooltip, so apart from outside touches this button is
        // the only control on it the user can act on.
        tooltipView.gotIt.text = ctaText

        // Build the tooltip
        val tooltip = SimpleTooltip.Builder(context)
            .anchorView(view)
            .contentView(tooltipView.root, 0)
            .arrowColor(context.resources.getColor(R.color.white))
            .backgroundColor(backgroundColor)
            .dismissOnOutsideTouch(true)
            .dismissOnInsideTouch(false)
            .showArrow(false)
            .modal(true)
            .transparentOverlay(false)
            .highlightShape(1)
            .build()

        // Handle clicks on 'Got It'
        tooltipView.gotIt.setOnClickListener(
            CoachMarkClickListener(
                tooltip,
                dataManager,
                position
            )
        )

        // Show the tooltip
        tooltip.show()
    }
}
