/*
 * Draws a full ring in one colour and, over it, an arc in another colour whose start and length in
 * degrees come from setProgress. The stroke width and the arc's box are recomputed on every draw
 * from the view's current size.
 */
package com.velvador.batterysaver.cachecleaner.savershours.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with an arc over it that shows a progress in degrees.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int angle, startAngle, barColor, rimColor;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param angle      length of the arc in degrees, 0 to 360
     * @param startAngle where the arc begins, in degrees clockwise from three o'clock
     * @param barColor   colour of the arc
     * @param rimColor   colour of the ring under it
     */
    public void setProgress(int angle, int startAngle, int barColor, int rimColor) {
        this.angle = angle;
        this.startAngle = startAngle;
        this.barColor = barColor;
        this.rimColor = rimColor;
        // Asks for a redraw so the new arc shows.
        invalidate();
    }

    public int getProgress() {
        return angle;
    }

    public void resetProgress() {
        // Keeps the start angle and colours, so only the arc disappears.
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side: a 240 x 240 view gets 20 px.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        // The box is inset by a full stroke, so the stroke, centred on the path, stays inside the
        // view with room to spare.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(rimColor);
        // The rim is drawn first, so the arc covers it.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(barColor);
        canvas.drawArc(oval, startAngle, angle, false, paint);
    }
}
