/*
 * Builds its children in code: a centred horizontal row holding spinner, icon and label, with 12dp
 * padding and a 20dp spinner and icon. setLoading chooses between spinner and icon and sets
 * clickability. setButtonEnabled sets the enabled state, clickability and alpha together.
 */
package co.valmera.app.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button-like row: an optional icon, a label and a small progress spinner shown while loading.
 * While disabled it is dimmed and takes no clicks.
 */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progress: ProgressBar
    private val icon: ImageView
    private val label: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val pad = dp(12)
        setPadding(pad, pad, pad, pad)
        val size = dp(20)
        progress = ProgressBar(context).apply {
            isIndeterminate = true
            visibility = View.GONE
            layoutParams = LayoutParams(size, size).apply { marginEnd = dp(8) }
        }
        icon = ImageView(context).apply {
            visibility = View.GONE
            layoutParams = LayoutParams(size, size).apply { marginEnd = dp(8) }
        }
        label = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            gravity = Gravity.CENTER
        }
        // Added in this order so the spinner or icon sits before the label; after setLoading at
        // most one of them is visible.
        addView(progress)
        addView(icon)
        addView(label)
    }

    /** Shows [text]; while [loading] a spinner replaces the icon and clicks are ignored. */
    @JvmOverloads
    fun setLoading(loading: Boolean, text: String, iconRes: Int = 0) {
        label.text = text
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        // iconRes 0 means no icon, and the icon is hidden while loading even when one is given.
        if (!loading && iconRes != 0) {
            icon.setImageResource(iconRes)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
        // isEnabled is taken into account, so a button disabled by setButtonEnabled(false) stays
        // unclickable when loading ends.
        isClickable = !loading && isEnabled
    }

    /** Same as [setLoading]; the name the login screen uses. */
    fun updateLabel(loading: Boolean, text: String, iconRes: Int) = setLoading(loading, text, iconRes)

    fun setButtonEnabled(enable: Boolean) {
        isEnabled = enable
        isClickable = enable
        // A disabled button is drawn at half opacity.
        alpha = if (enable) 1f else 0.5f
    }

    /**
     * Converts dp to pixels for the screen density, truncating: 12dp gives 24px at density 2.0 and
     * 18px at 1.5.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}
