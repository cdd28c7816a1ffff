// Stand-in for circleprogress 1.2's DonutProgress (com.github.lzyzsd.circleprogress): a ring filled to progress/max with a text in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progress;
    private int max = 100;
    private String text;

    public DonutProgress(Context context) {
        super(context);
    }

    /**
     * The style attributes in attrs go only to View, so the library's colour, width and text
     * attributes have no effect.
     */
    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps progress above max to max (150 with max 100 gives 100), whereas the library wraps
        // it with % (150 gives 50).
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0f, 360f, false, paint);
        paint.setColor(Color.rgb(66, 145, 241));
        canvas.drawArc(oval, -90f, 360f * progress / max, false, paint);
        // With no text set nothing is drawn in the middle, while the library shows the progress
        // with its prefix and suffix.
        if (text != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(oval.height() / 3f);
            canvas.drawText(text, oval.centerX(), oval.centerY() + paint.getTextSize() / 3f, paint);
        }
    }
}
