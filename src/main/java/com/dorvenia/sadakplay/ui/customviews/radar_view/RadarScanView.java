/*
 * Draws three evenly spaced rings and, while started, a translucent 45-degree wedge whose angle
 * comes from an InterpolatedAnimation through a TransformListener. start builds and runs the
 * animation only when none exists; stop detaches the listener, clears the animation and redraws
 * without the wedge. isStarted simply reports whether an animation exists, which onDraw uses to
 * decide on the wedge.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Radar shown while nearby senders are searched for: rings around the centre and, while started,
 * a sweep turning once every two seconds.
 */
public class RadarScanView extends View {
    private static final int RADAR_COLOR = Color.parseColor("#e9573f");
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private InterpolatedAnimation sweep;
    private float sweepAngle;

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2);
        ringPaint.setColor(RADAR_COLOR);
        sweepPaint.setColor(RADAR_COLOR);
        sweepPaint.setAlpha(90);
    }

    public void start() {
        if (sweep == null) {
            sweep = new InterpolatedAnimation();
            sweep.setDuration(2000);
            sweep.setRepeatCount(Animation.INFINITE);
            sweep.setInterpolator(new LinearInterpolator());
            sweep.setListener(new TransformListener() {
                @Override
                public void onTransform(float interpolatedTime) {
                    // Maps progress 0..1 to 0..360 degrees, for example 0.25 gives 90, and
                    // invalidate redraws with the new angle.
                    sweepAngle = 360 * interpolatedTime;
                    invalidate();
                }
            });
            startAnimation(sweep);
        }
    }

    public void stop() {
        if (sweep != null) {
            // The listener is removed first so no late callback changes the angle or redraws after
            // the sweep is gone.
            sweep.setListener(null);
            clearAnimation();
            sweep = null;
            invalidate();
        }
    }

    public boolean isStarted() {
        return sweep != null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Inset 4 px from the nearer edge; a 200x300 view gives radius 96 and rings at 32, 64 and
        // 96.
        float radius = Math.min(cx, cy) - 4;
        for (int ring = 1; ring <= 3; ring++) {
            canvas.drawCircle(cx, cy, radius * ring / 3, ringPaint);
        }
        if (isStarted()) {
            // The wedge covers the 45 degrees just behind sweepAngle, so it trails the sweep;
            // canvas angles start at three o'clock and grow clockwise.
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, sweepAngle - 45, 45, true, sweepPaint);
        }
    }
}
