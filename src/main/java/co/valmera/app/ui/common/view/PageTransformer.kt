/*
 * Maps each page's distance from the centre to its alpha and scale during ViewPager2 scrolls.
 */
package co.valmera.app.ui.common.view

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** Fades and slightly shrinks pages as they move away from the centre. */
class PageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        // Capped at 1, so position 0.5 gives alpha 0.75 and scale 0.95, and pages farther out stay
        // at 0.5 and 0.9.
        val offset = abs(position).coerceAtMost(1f)
        page.alpha = 1f - offset * 0.5f
        val scale = 1f - offset * 0.1f
        page.scaleX = scale
        page.scaleY = scale
    }
}
