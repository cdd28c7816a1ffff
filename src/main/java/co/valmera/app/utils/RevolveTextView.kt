/*
 * Draws a two-line caption that hops between fixed positions on the view, showing it for about
 * three seconds out of every four. The caption and an on/off flag live in the companion object, so
 * every instance reads the same values. setText and setActive must be called before startRevolve,
 * which copies the text and starts a 4000 ms main-thread timer. Each tick rebuilds the list of
 * positions from the view size and orientation, moves to the next one, redraws and schedules a
 * 3000 ms clear. clearText cancels both pending callbacks and blanks the drawing.
 */
package co.valmera.app.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import co.valmera.se.R

class RevolveTextView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var textYCoordinate = 0f
    private var textXCoordinate = 0f
    private var currentText = ""
    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Index of the next entry of xyCoordinates to use; advance wraps it to 0 once it reaches the
     * list size.
     */
    private var counter = 0
    /**
     * Both handlers post to the main looper, so the tick and the clear run on the UI thread. They
     * are set to null on detach, after which every ?. call on them does nothing.
     */
    private var timerHandler: Handler? = Handler(Looper.getMainLooper())
    private var clearHandler: Handler? = Handler(Looper.getMainLooper())
    private val xyCoordinates = ArrayList<Pair<Float, Float>>()
    private val TAG = "REVOLVE_TEXTVIEW"

    fun clearText() {
        currentText = ""
        timerHandler?.removeCallbacksAndMessages(null)
        clearHandler?.removeCallbacksAndMessages(null)
        invalidate()
    }

    fun startRevolve() {
        // Does nothing unless setActive(true) was called; the text is copied from the shared
        // companion value at this moment.
        if (isActive) {
            currentText = text
            startTimer()
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        viewWidth = measuredWidth.toFloat()

        computeLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This checks the shared text, not currentText, so after a clear drawLines still runs and
        // draws an empty string.
        if (!TextUtils.isEmpty(text)) {
            drawLines(canvas)
        }
    }

    /**
     * Resets the drawing point to (30, 54) and rebuilds the position list; advance overwrites the
     * point right after.
     */
    private fun computeLayout() {
        val orientation = context.resources.configuration.orientation
        val startY = 54f
        val startX = 30f

        textXCoordinate = startX
        textYCoordinate = startY
        buildCoordinates(orientation, viewWidth, viewHeight, startY)
    }

    private fun drawLines(canvas: Canvas) {
        // Splitting on ":" gives at least one element even for empty text, so lines[0] always
        // exists; parts after the second are not drawn. For example, "Title:Sub" draws "Title" at
        // 35 px and "Sub" 35 px lower at 25 px.
        val lines = splitLines(currentText)
        val firstLine = lines[0]
        canvas.drawText(firstLine, textXCoordinate, textYCoordinate, createPaint(35f))
        if (lines.size > 1) {
            val secondLine = lines[1]
            canvas.drawText(secondLine, textXCoordinate, textYCoordinate + 35f, createPaint(25f))
        }
    }

    private fun splitLines(text: String): List<String> {
        return text.split(":")
    }

    private fun createPaint(size: Float): Paint {
        val paint = Paint()
        paint.textSize = size
        paint.style = Paint.Style.FILL
        paint.setShadowLayer(4f, 1f, 1f, ContextCompat.getColor(context, R.color.colorText_Black_Alpha_99))
        paint.color = ContextCompat.getColor(context, R.color.white)
        return paint
    }

    // Positions the text cycles through: top row, middle row (portrait only) and bottom row.
    private fun buildCoordinates(orientation: Int, width: Float, height: Float, startY: Float) {
        xyCoordinates.clear()
        val longestLineWidth = measureLongestLine()
        val posLeftX = 30f
        val posLeftY = 0f + startY

        // With width 1080 and a longest line of 300 px, center x is 540 - 150 = 390 and right x is
        // 1080 - 300 = 780, so the right column ends at the edge.
        val posCenterX = (width / 2) - (longestLineWidth / 2)
        val posCenterY = posLeftY

        val posRightX = width - longestLineWidth
        val posRightY = posLeftY

        val posMidLeftX = posLeftX
        // With height 600 and startY 54, the middle row sits at y 354 and the bottom row at 600 -
        // 54 = 546.
        val posMidLeftY = 0f + startY + (height / 2)

        val posMidCenterX = posCenterX
        val posMidCenterY = posLeftY + (height / 2)

        val posMidRightX = posRightX
        val posMidRightY = posLeftY + (height / 2)

        val posBotLeftX = posLeftX
        val posBotLeftY = 0f + height - startY

        val posBotCenterX = posCenterX
        val posBotCenterY = posBotLeftY

        val posBotRightX = posRightX
        val posBotRightY = posBotLeftY

        val posLeftTop = Pair(posLeftX, posLeftY)
        val posCenterTop = Pair(posCenterX, posCenterY)
        val posRightTop = Pair(posRightX, posRightY)
        val posMidLeft = Pair(posMidLeftX, posMidLeftY)
        val posMidCenter = Pair(posMidCenterX, posMidCenterY)
        val posMidRight = Pair(posMidRightX, posMidRightY)
        val posBotLeft = Pair(posBotLeftX, posBotLeftY)
        val posBotCenter = Pair(posBotCenterX, posBotCenterY)
        val posBotRight = Pair(posBotRightX, posBotRightY)

        xyCoordinates.add(posLeftTop)
        xyCoordinates.add(posCenterTop)
        xyCoordinates.add(posRightTop)
        // Portrait yields nine positions and other orientations six, ordered row by row, left to
        // right.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            xyCoordinates.add(posMidLeft)
            xyCoordinates.add(posMidCenter)
            xyCoordinates.add(posMidRight)
        }
        xyCoordinates.add(posBotLeft)
        xyCoordinates.add(posBotCenter)
        xyCoordinates.add(posBotRight)
    }

    private fun measureLongestLine(): Float {
        val lines = splitLines(text)
        // Both lines are measured with the 35 px paint, so a second line, which is drawn at 25 px,
        // counts wider than it draws.
        val paint = createPaint(35f)
        var longestLineWidth = 0f
        var line = lines[0]
        longestLineWidth = paint.measureText(line)
        if (lines.size > 1) {
            line = lines[1]
            val width = paint.measureText(line)
            if (longestLineWidth < width) {
                longestLineWidth = width
            }
        }
        return longestLineWidth
    }

    private fun advance() {
        computeLayout()
        val coords: Pair<Float, Float>
        // If the list shrank, e.g. counter 7 after rotating to landscape with six positions, the
        // else branch restarts at index 0 and leaves counter at 1.
        if (counter < xyCoordinates.size) {
            coords = xyCoordinates.get(counter)
            textXCoordinate = coords.first
            textYCoordinate = coords.second
            counter++
        } else {
            counter = 0
            coords = xyCoordinates.get(0)
            textXCoordinate = coords.first
            textYCoordinate = coords.second
            counter++
        }
        // Rearms the 4000 ms tick before the 3000 ms clear, so the text shows for about three
        // seconds and is blank for about one before the next move.
        startTimer()
        invalidate()
        scheduleClear()
    }

    private fun startTimer() {
        // Removing pending callbacks first keeps a single tick queued even when startRevolve is
        // called repeatedly.
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler?.postDelayed({
            advance()
        }, 4000L)
    }

    private fun scheduleClear() {
        clearHandler?.removeCallbacksAndMessages(null)
        // Reloads currentText from the shared text, so a setText call shows up at the next move.
        currentText = text
        clearHandler?.postDelayed({
            currentText = ""
            invalidate()
        }, 3000L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearHandler = null
        timerHandler = null
    }

    companion object {
        /**
         * Shared by every RevolveTextView instance; changing it affects all of them at their next
         * tick.
         */
        private var text = ""
        private var isActive = false
        fun setText(text: String) {
            this.text = text
        }

        fun setActive(isActive: Boolean) {
            this.isActive = isActive
        }
    }
}
