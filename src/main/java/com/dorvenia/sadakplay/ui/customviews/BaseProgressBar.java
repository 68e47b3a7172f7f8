/*
 * Draws a two-colored bar whose filled part is progress as a share of max, filling from the top
 * down, or from the bottom up when yBottomToTop is set. Progress can be set in code or, when
 * userSeekable is on and the view is enabled, dragged by touch. onTouchEvent and handleTouchEvent
 * convert coordinates and pass them to handleTouch, which uses the touch slop to start tracking
 * and turns movement along the longer axis into progress steps. Every change of progress reaches
 * the ProgressChangeListener. Colors, text size, max and progress are saved and restored through a
 * Bundle.
 */
package com.dorvenia.sadakplay.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorvenia.sadakplay.ResourceStyleables;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseProgressBar extends View {

    /*
     * Constant value
     */
    private final int minProgress = 0;
    /**
     * These defaults are used when the matching styled attribute is absent.
     */
    private final int defaultUnfinishedColor = Color.parseColor("#CC081A27");
    private final int defaultTextColor = Color.WHITE;
    private final int defaultMax = 100;
    private final int defaultFilledColor = Color.parseColor("#01CBAD");
    /**
     * getSuffixText always returns this value.
     */
    private final String defaultSuffix = "%";
    /*
     * attributes
     */
    private RectF bounds = new RectF();
    ;
    private boolean fillVertical;
    private int max;
    private int progress = 0;
    private int finishedColor;
    private int unfinishedColor;
    private boolean circular;
    private int radius;
    private String prefixText = "";

    private Paint progressPaint = new Paint();

    /**
     * The color of progress text
     */
    private int textColor;

    /**
     * Text color used instead of textColor once progress reaches 50; see initPaints.
     */
    private int filledTextColor;

    /**
     * The size of the text (in pixels)
     */
    private float textSize;
    /**
     * 18sp converted to pixels for this display; used as the fallback text size.
     */
    private final float defaultTextSize;

    /**
     * 100dp in pixels, reported as both the suggested minimum width and the suggested minimum
     * height.
     */
    private final int minimumSize;

    private Paint textPaint;

    /**
     * Is progress reverted ie. bottom to top (true)
     */
    private boolean yBottomToTop = false;

    private boolean userSeekable;
    private float touchX;
    private float touchY;
    /**
     * Coordinate along the tracked axis at the previous step. updateProgressFromTouch measures
     * each drag from it, and stopTracking resets it to -1.
     */
    private float lastTouchPosition;
    private float mScaledTouchSlop;
    /**
     * True between startTracking and stopTracking; until it is set, a move must pass the touch
     * slop to start a drag.
     */
    private boolean tracking;

    private ProgressChangeListener seekListener;

    private Logger LOG = LoggerFactory.getLogger(BaseProgressBar.class.getSimpleName());

    public BaseProgressBar(Context context) {
        this(context, null);
    }

    public BaseProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Computed before readAttributes because that method uses it as the fallback text size.
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F, getResources().getDisplayMetrics());
        minimumSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getResources().getDisplayMetrics());

        // Reads the BaseProgress styleable, with defStyleAttr supplying theme defaults; the
        // TypedArray is recycled right after reading.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, ResourceStyleables.BaseProgress, defStyleAttr, 0);

        this.readAttributes(attributes);
        attributes.recycle();

        // Runs after the attributes are read, so the paints pick up textSize and the text color
        // chosen by progress.
        this.initPaints();

        // Minimum drag distance in pixels before a move starts tracking.
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setUserSeekable(boolean userSeekable) {
        this.userSeekable = userSeekable;
    }

    /**
     * Indices are positions in ResourceStyleables.BaseProgress, so they must follow that array's
     * order. Max is set before progress so the clamp in setProgress uses the styled max. Prefix
     * and suffix are applied only when present.
     */
    protected void readAttributes(TypedArray attributes) {
        finishedColor = attributes.getColor(5, 0);
        unfinishedColor = attributes.getColor(4, defaultUnfinishedColor);
        textColor = attributes.getColor(7, defaultTextColor);
        filledTextColor = attributes.getColor(8, defaultFilledColor);

        textSize = attributes.getDimension(6, defaultTextSize);

        userSeekable = attributes.getBoolean(2, false);

        yBottomToTop = attributes.getBoolean(3, false);

        // setMax ignores values of 0 or less; the field then stays 0, and the following
        // setProgress clamps progress to 0.
        setMax(attributes.getInt(1, defaultMax));
        setProgress(attributes.getInt(0, 0));
        if (attributes.getString(9) != null) {
            setPrefixText(attributes.getString(9));
        }
        if (attributes.getString(10) != null) {
            setSuffixText(attributes.getString(10));
        }

    }

    protected void initPaints() {

        textPaint = new TextPaint();
        ;
        // The switch point is 50 progress units, not 50 percent: with max 200, the filled text
        // color applies from 25 percent.
        if (progress >= 50) {
            textPaint.setColor(filledTextColor);
        } else {
            textPaint.setColor(textColor);
        }

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        progressPaint.setAntiAlias(true);

    }

    /**
     * Overridden so every redraw request also rebuilds the text paint; the setters rely on this to
     * apply a new text size or color.
     */
    @Override
    public void invalidate() {
        initPaints();
        super.invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps to the range 0 to max, stores the value and redraws. The listener is called only when
     * the stored value changed, and always with fromUser true, whether the change came from code
     * or from touch. Example: with max 100, setProgress(130) stores 100.
     */
    public void setProgress(int progress) {
        final int oldProgress = this.progress;
        if (progress > getMax()) {
            progress = getMax();
        } else if (progress < minProgress) {
            progress = minProgress;
        }
        this.progress = progress;
        invalidate();
        if (oldProgress != this.progress && seekListener != null) {
            seekListener.onProgressChanged(this, this.progress, true);
        }
    }

    public int getMax() {
        return max;
    }

    /**
     * Values of 0 or less are ignored; existing progress is not clamped again here.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getFilledTextColor() {
        return filledTextColor;
    }

    public void setFilledTextColor(int filledTextColor) {
        this.filledTextColor = filledTextColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getFinishedColor() {
        return finishedColor;
    }

    public void setFinishedColor(int finishedColor) {
        this.finishedColor = finishedColor;
        invalidate();
    }

    public int getUnfinishedColor() {
        return unfinishedColor;
    }

    public void setUnfinishedColor(int unfinishedColor) {
        this.unfinishedColor = unfinishedColor;
        invalidate();
    }

    public String getPrefixText() {
        return prefixText;
    }

    public void setPrefixText(String prefixText) {
        this.prefixText = prefixText;
        invalidate();
    }

    public String getSuffixText() {
        return defaultSuffix;
    }

    public void setSuffixText(String suffixText) {
        invalidate();
    }

    /**
     * Example: an empty prefix and progress 42 give "42%".
     */
    public String getDrawText() {
        return getPrefixText() + getProgress() + getSuffixText();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return minimumSize;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return minimumSize;
    }

    /**
     * Bounds take the size part of each spec; onDraw uses them as the bar's right and bottom
     * edges.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        bounds.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFillVertical(boolean fillVertical) {
        this.fillVertical = fillVertical;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filled length is a percentage of the view height. Example: progress 30 of max 60 is
        // 50 percent, so a 400px-high view fills 200px.
        final float filledHeight = getPercentage() * getHeight() / 100.0f;
        // Bottom-up mode paints the finished part at the bottom with the rest above it; otherwise
        // the finished part is at the top.
        if (yBottomToTop) {
            progressPaint.setColor(getFinishedColor());
            canvas.drawRect(0f, bounds.bottom - filledHeight, bounds.right, bounds.bottom, progressPaint);
            canvas.save();
            progressPaint.setColor(getUnfinishedColor());
            canvas.drawRect(0, 0, bounds.right, bounds.bottom - filledHeight, progressPaint);
            canvas.restore();
        } else {
            progressPaint.setColor(getFinishedColor());
            canvas.drawRect(0, 0, bounds.right, filledHeight, progressPaint);
            canvas.save();
            progressPaint.setColor(getUnfinishedColor());
            canvas.drawRect(0, filledHeight, bounds.right, bounds.bottom, progressPaint);
            canvas.restore();
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // These keys must match the ones read in onRestoreInstanceState.
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", getTextColor());
        bundle.putInt("filled_text_color", getFilledTextColor());
        bundle.putFloat("text_size", getTextSize());
        bundle.putInt("finished_stroke_color", getFinishedColor());
        bundle.putInt("unfinished_stroke_color", getUnfinishedColor());
        bundle.putInt("max", getMax());
        bundle.putInt("progress", getProgress());
        bundle.putString("suffix", getSuffixText());
        bundle.putString("prefix", getPrefixText());
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (userSeekable && isEnabled()) {
            // Y is flipped so it grows upward from the bottom edge, the direction
            // updateProgressFromTouch expects. Events are consumed only when the view is seekable
            // and enabled.
            handleTouch(event.getX(), getHeight() - event.getY(), event.getAction());
            handled = true;
        }
        return handled;
    }

    private void beginTouch(float x, float y) {
        startTracking();
        updateProgressFromTouch(x, y);
    }

    /**
     * Maps a touch from another surface of widthScreen by hScreen pixels onto this view. Example:
     * on a 1000x2000 surface, a touch at y 500 on a 400px-high view gives yn = 400 - 500/2000*400
     * = 300.
     */
    public void handleTouchEvent(MotionEvent event, int widthScreen, int hScreen) {
        if (userSeekable && isEnabled()) {

            // As the code stands, wScrn holds the view height and hScrn the view width; x is
            // scaled by the width and y by the height.
            float wScrn = getAvailableHeight();
            float hScrn = getAvailableWidth();

            float x = event.getX();
            float y = event.getY();
            float xn = 0;
            float yn = 0;
            xn = (x / widthScreen) * hScrn;
            yn = getHeight() - (y / hScreen) * wScrn;
            LOG.info("Converting x:" + event.getX() + " y:" + event.getY() + " to xn:" + xn + " yn:" + yn);
            LOG.info("widthScreen: " + widthScreen + " hScreen" + hScreen + " to " + hScrn + " " + wScrn);

            handleTouch(xn, yn, event.getAction());
        }

    }

    /**
     * Down only records the start point. A move starts tracking once it passes the touch slop, and
     * every later move updates progress. An up without a drag counts as a tap: tracking starts and
     * stops around one update measured from the down point, so an up at the down point leaves
     * progress unchanged. Cancel ends tracking without touching progress.
     */
    public void handleTouch(float x, float y, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchX = x;
                touchY = y;
                lastTouchPosition = isHorizontal() ? x : y;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgressFromTouch(x, y);
                } else {
                    // The slop is checked on x for wide views and on y for tall or square views,
                    // matching isHorizontal.
                    if (getWidth() > getHeight()) {
                        if (Math.abs(x - touchX) > mScaledTouchSlop) {
                            beginTouch(x, y);
                        }
                    } else {
                        if (Math.abs(y - touchY) > mScaledTouchSlop) {
                            beginTouch(x, y);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    updateProgressFromTouch(x, y);
                    stopTracking();
                    setPressed(false);
                } else {
                    startTracking();
                    updateProgressFromTouch(x, y);
                    stopTracking();
                    setPressed(false);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    stopTracking();
                }
                setPressed(false);
                invalidate();
                break;
        }
    }

    private int getAvailableWidth() {
        return getWidth();
    }

    private int getAvailableHeight() {
        return getHeight();
    }

    /**
     * Moves progress by the drag distance since the last step, scaled to max and tripled, instead
     * of jumping to the touch point. Example: on a horizontal bar 300px wide with max 100, a 30px
     * drag right adds 30/300*100*3 = 30. Negative coordinates are clamped to 0 first.
     */
    private void updateProgressFromTouch(float positionX, float positionY) {
        if (positionX < 0)
            positionX = 0;

        if (positionY < 0)
            positionY = 0;

        float pos = isHorizontal() ? positionX : positionY;
        float range = isHorizontal() ? (float) getAvailableWidth() : (float) getAvailableHeight();
        float dif = Math.abs(lastTouchPosition - pos);
        float progressDiff = (dif / range) * max;

        LOG.info("ProgressDiff" + progressDiff);
        progressDiff = progressDiff * 3;
        float progress = this.progress;
        LOG.info("Speed " + progressDiff);
        if (lastTouchPosition < pos) {
            progress += progressDiff;
        } else if (pos < lastTouchPosition) {
            progress -= progressDiff;
        }

        // Clamped here before rounding; setProgress clamps again.
        if (progress < 0)
            progress = 0;
        else if (progress > getMax())
            progress = getMax();

        LOG.info("Touch progress " + progress);

        // Y is flipped back to view coordinates for the hotspot, because positionY counts from the
        // bottom.
        setHotspot(positionX, getHeight() - positionY);
        setProgress(Math.round(progress));

        // Stored so that the next step measures only its own movement.
        lastTouchPosition = pos;
    }

    private void setHotspot(float x, float y) {
        final Drawable background = getBackground();
        // Drawable.setHotspot exists only from API level 21.
        if (background != null && Build.VERSION.SDK_INT >= 21) {
            background.setHotspot(x, y);
        }
    }

    private boolean isHorizontal() {
        return getWidth() > getHeight();
    }

    private void startTracking() {
        tracking = true;
        if (seekListener != null) {
            seekListener.onStartTracking(this);
        }
    }

    private void stopTracking() {
        // -1 marks that no drag is active; the next ACTION_DOWN sets a real value again.
        lastTouchPosition = -1;
        tracking = false;
        if (seekListener != null) {
            seekListener.onStopTracking(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Colors and text size are restored before initPaints so the text paint uses them, and max
        // is restored before progress so the clamp uses the restored max. Any state that is not a
        // Bundle goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.textColor = bundle.getInt("text_color");
            this.filledTextColor = bundle.getInt("filled_text_color");
            this.textSize = bundle.getFloat("text_size");
            this.finishedColor = bundle.getInt("finished_stroke_color");
            this.unfinishedColor = bundle.getInt("unfinished_stroke_color");
            initPaints();
            this.setMax(bundle.getInt("max"));
            this.setProgress(bundle.getInt("progress"));
            this.prefixText = bundle.getString("prefix");
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    public void setOnSeekBarChangeListener(ProgressChangeListener seekListener) {
        this.seekListener = seekListener;
    }

    public float getPercentage() {
        // With max 0 the raw progress is returned; otherwise, for example, progress 25 of max 50
        // gives 50.0.
        return (max == 0) ? progress : (float) (100 * progress) / max;
    }

    public void setYBottomToTop(boolean yBottomToTop) {
        this.yBottomToTop = yBottomToTop;
    }

}
