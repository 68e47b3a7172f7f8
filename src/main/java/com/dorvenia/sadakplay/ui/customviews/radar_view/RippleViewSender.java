/*
 * Text view that draws concentric fading circles behind its text, growing outward from the center
 * or, in mode 1, shrinking inward. Each constructor reads the color and stroke attributes, builds
 * the paint from them, then creates an endlessly repeating linear ObjectAnimator that drives the
 * currentProgress property by name. RippleProgressEvaluator turns elapsed time into a 0..100
 * phase, and each setCurrentProgress call invalidates the view. onDraw spaces rippleCount circles
 * evenly across that phase, using the center and radius worked out in onMeasure. startRipple and
 * stopRipple track a running flag, and detaching from the window stops the animation.
 */
package com.dorvenia.sadakplay.ui.customviews.radar_view;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.LinearInterpolator;

import com.dorvenia.sadakplay.ResourceStyleables;

public class RippleViewSender extends AppCompatTextView {

    private static final String tag = RippleViewSender.class.getSimpleName();
    private static final int DEFAULT_RIPPLE_COLOR = 0xFF3399CC;
    private Paint mPaint;

    private ObjectAnimator animator;

    private boolean stroke;

    /**
     * Used when no attributes are given or the color attribute is absent; setRippleColor replaces
     * it later.
     */
    private int rippleColor = Color.parseColor("#e9573f");

    private int centerX;
    private int centerY;
    private int maxRadius;
    /**
     * Fallback size in pixels that onMeasure uses when a dimension is not EXACTLY specified.
     */
    private int defaultSize = 250;

    private boolean running = false;
    /**
     * Ripple phase, written by the animator through setCurrentProgress and read in onDraw.
     */
    private int currentProgress = 0;
    private int rippleCount = 2;
    private TypeEvaluator evaluator;
    /**
     * Animator duration in ms; the evaluator also reads it, so elapsed time, not the 0..500 range,
     * drives progress.
     */
    int duration = 1000000;

    /**
     * 1 runs ripples inward; any other value, including the default 2, runs them outward.
     */
    private int mode = 2;

    public RippleViewSender(Context context) {
        super(context);
        // The evaluator must exist before initAnimator, which installs it on the animator; every
        // constructor keeps this order.
        this.evaluator = new RippleProgressEvaluator(this);
        readAttributes(context, null);
        initPaint();
        initAnimator();
    }

    public RippleViewSender(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.evaluator = new RippleProgressEvaluator(this);
        readAttributes(context, attrs);
        initPaint();
        initAnimator();
    }

    public RippleViewSender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.evaluator = new RippleProgressEvaluator(this);
        readAttributes(context, attrs);
        initPaint();
        initAnimator();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray types = context.obtainStyledAttributes(attrs, ResourceStyleables.RippleView);
            // Index 0 is read as the color and index 1 as the stroke flag; each keeps its field
            // default when unset.
            rippleColor = types.getColor(0, rippleColor);
            stroke = types.getBoolean(1, stroke);
            // Recycling returns the TypedArray for reuse, so it must not be read after this.
            types.recycle();
        }

    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(rippleColor);
        // Stroke mode draws 2 px outlines with the default 2 ripples; fill mode draws 3 filled
        // discs.
        if (stroke){
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2);
        }else {
            rippleCount = 3;
        }
    }

    public void setRippleColor(int rippleColor){
        this.rippleColor = rippleColor;
        // Only the paint changes; the new color shows on the next draw, which while running is the
        // next frame.
        mPaint.setColor(rippleColor);
    }

    private void initAnimator() {
        // The 0 and 500 ends are only handed to the evaluator, which ignores them.
        animator = ObjectAnimator.ofInt(this, "currentProgress", 0, 500);
        // Infinite linear repeats keep the ripple moving until stopRipple; RESTART returns the
        // fraction to 0 on each pass.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setEvaluator(evaluator);
        animator.setDuration(duration);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void startRipple() {
        // The running flag turns repeated starts or stops into no-ops.
        if (!running) {
            animator.start();
            running = true;
        }
    }

    public void stopRipple() {
        if (running) {
            // end() applies the final frame before stopping, so progress is set once more
            // (fraction 1 gives 1000000/30 % 100, about 33) and the view redraws at that phase.
            animator.end();
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        // Each animator frame lands here, so invalidating schedules an onDraw with the new phase.
        invalidate();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces text-based sizing: each side takes the exact spec size, otherwise at most
        // defaultSize; AT_MOST 400 gives 250, EXACTLY 400 gives 400.
        Log.d(tag,"width: "+widthMeasureSpec+" Height: "+heightMeasureSpec);
        int measureWidth;
        int measureHeight;

        int defaultWidth = defaultSize;
        int defaultHeight = defaultSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            measureWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            measureWidth = Math.min(defaultWidth, widthSize);
        } else {
            measureWidth = defaultWidth;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measureHeight = Math.min(defaultHeight, heightSize);
        } else {
            measureHeight = defaultHeight;
        }

        centerX = measureWidth/2;
        centerY = measureHeight/2;

        // Half the larger side, so on a non-square view the ripples are cut off along the shorter
        // side; 300x200 gives center (150,100) and radius 150.
        maxRadius = Math.max(measureWidth, measureHeight)/2;

        Log.d(tag,"ripple out view radius = "+maxRadius+"; width =" +measureWidth+"; height = "+measureHeight);

        setMeasuredDimension(measureWidth, measureHeight);
    }


    @Override
    public void onDraw(Canvas canvas) {


        for (int i=0;i<rippleCount ; i++){
            // Ripples are offset by i*100/rippleCount in integer steps; with 3 ripples and
            // progress 80 they sit at 80, 13 and 46.
            int ripple = ((currentProgress + i*100/rippleCount)%100);
            // mode 1 runs the ripples inwards instead of outwards
            if (mode == 1){
                ripple = 100 - ripple;
            }
            // Alpha falls as the ripple grows: 80 gives 255 - 204 = 51, and 0 stays fully opaque.
            mPaint.setAlpha(255 - (255 * ripple)/100);
            canvas.drawCircle(centerX, centerY, (maxRadius * ripple)/100 ,mPaint);
        }
        // Drawing the text after the circles keeps it on top of them.
        super.onDraw(canvas);

    }




    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator so it no longer updates a view that has left the window.
        if (isRunning()){
            stopRipple();
        }
    }

    /**
     * Milliseconds per progress step, read by the evaluator; 30 makes a full 100-step cycle take
     * 3000 ms.
     */
    int progressScale = 30;






}
