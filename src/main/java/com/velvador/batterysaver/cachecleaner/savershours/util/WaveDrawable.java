/*
 * Fills its bounds below a sine-shaped surface and slides that surface sideways. A ValueAnimator
 * runs a phase from 0 to 1 every 1500 ms and keeps repeating; each update stores the phase and
 * asks for a redraw. draw then rebuilds the shape from the current bounds, so whoever sets the
 * bounds decides the fill level.
 */
package com.velvador.batterysaver.cachecleaner.savershours.util;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

/**
 * A translucent wave that fills its bounds below a wavy surface at their top and moves sideways
 * while animated.
 */
public class WaveDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** Wavelength in pixels; the wave's height is a tenth of it. */
    private final int size;
    private float phase;

    public WaveDrawable(int color, int size) {
        // The size is at least 1, so the division in draw never divides by zero.
        this.size = Math.max(size, 1);
        paint.setColor(color);
        // Alpha is set after the colour, because setColor also replaces the alpha; 90 of 255 keeps
        // the wave see-through.
        paint.setAlpha(90);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A phase of 0 to 1 moves the wave by one full wavelength per cycle.
                phase = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
    }

    public void setWaveInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void startAnimation() {
        // Without this check, a call while it is running would restart the animation from phase 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // With size 200 the amplitude is 20, and the surface line sits 20 px below the top. The
        // crests then touch bounds.top and the troughs reach top + 40.
        float amplitude = size / 10f;
        float surface = bounds.top + amplitude;
        path.reset();
        path.moveTo(bounds.left, bounds.bottom);
        // Samples every 4 px; when the width is not a multiple of 4, the last sample falls short
        // of the right edge and the next lineTo closes the gap.
        for (int x = bounds.left; x <= bounds.right; x += 4) {
            // Phase adds to the position in wavelengths, so the wave slides sideways as the phase
            // grows.
            double radians = 2 * Math.PI * ((x - bounds.left) / (double) size + phase);
            path.lineTo(x, surface + amplitude * (float) Math.sin(radians));
        }
        path.lineTo(bounds.right, bounds.bottom);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Overrides the 90 set in the constructor.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
