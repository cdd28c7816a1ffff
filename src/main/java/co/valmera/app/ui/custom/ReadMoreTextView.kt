/*
 * Keeps the whole text in fullText and renders either all of it or its first trimLength characters
 * plus an ellipsis. toggle flips the trimmed flag and re-renders, and the flag survives later
 * setText calls.
 */
package co.valmera.app.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows a long text cut to its first trimLength characters (with "…") until it
 * is toggled open; setting text keeps the full text.
 */
class ReadMoreTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    val trimLength = 150

    private var fullText: CharSequence = ""
    private var trimmed = true

    val originalLength: Int
        get() = fullText.length

    fun isTrimmed(): Boolean = trimmed && originalLength > trimLength

    fun toggle() {
        trimmed = !trimmed
        show()
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        // Called by the superclass constructor too, before the fields are set.
        @Suppress("SENSELESS_COMPARISON")
        if (fullText == null) {
            super.setText(text, type)
            return
        }
        fullText = text ?: ""
        show(type)
    }

    private fun show(type: TextView.BufferType? = TextView.BufferType.NORMAL) {
        // super.setText skips this class's override, which would otherwise replace fullText with
        // the cut text. Example: 200 characters show as 150 plus … until toggled, while exactly
        // 150 show whole.
        val shown = if (isTrimmed()) fullText.subSequence(0, trimLength).toString() + "…" else fullText
        super.setText(shown, type)
    }
}
