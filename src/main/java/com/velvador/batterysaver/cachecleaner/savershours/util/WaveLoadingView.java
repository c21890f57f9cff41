/*
 * Shows a level in percent as a white wave filling a circle, with a border drawn over it.
 * startWave creates the WaveDrawable once, registers this view as its callback and starts it; each
 * frame the wave invalidates the view. onDraw then clips to the circle and sets the wave's bounds
 * from the level before drawing it. Until startWave is called, only the border is drawn.
 */
package com.velvador.batterysaver.cachecleaner.savershours.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A circle filled with a moving wave up to a level in percent, inside a border.
 */
public class WaveLoadingView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private WaveDrawable wave;
    private int level;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /** Level of the wave, 0 to 100. */
    public void setProgressValue(int level) {
        this.level = level;
        invalidate();
    }

    public int getProgressValue() {
        return level;
    }

    public void startWave() {
        if (wave == null) {
            // The wavelength is half the width, and at least 100 px since the width counts as at
            // least 200. It is fixed by the width at the first call.
            wave = new WaveDrawable(Color.WHITE, Math.max(getWidth(), 200) / 2);
            wave.setWaveInterpolator(new LinearInterpolator());
            // The callback lets the wave's invalidateSelf redraw this view.
            wave.setCallback(this);
        }
        wave.startAnimation();
    }

    public void stopWave() {
        if (wave != null) {
            wave.stopAnimation();
        }
    }

    @Override
    protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
        // The view only redraws for drawables it recognizes here; without this, the wave's
        // invalidations would be ignored.
        return who == wave || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (wave != null) {
            clip.reset();
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
            // Save and restore limit the circular clip to the wave, so the border is not clipped.
            canvas.save();
            canvas.clipPath(clip);
            // The wave's top sits at (100 − level)% of the height: level 40 in a 300 px view puts
            // it at 180.
            wave.setBounds(0, (int) (getHeight() * (100 - level) / 100f), getWidth(), getHeight());
            wave.draw(canvas);
            canvas.restore();
        }
        // The radius is reduced by half the 4 px stroke, so the border stays inside the view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - 2, borderPaint);
    }
}
