/*
 * Draws a horizontal track with a round thumb and, while dragging or when always enabled, a bubble
 * showing the value to two decimals. All values pass through setProgress, which clamps to min..max
 * and rounds to hundredths. Touches map x to a value between the padded ends, and the listener
 * gets each change, then on release or cancel the final value.
 */
package com.valleto.qingchao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * 浮点进度的拖动条（两位小数），滑块上方的气泡显示进度。
 * 进度左侧用 secondTrackColor，右侧用 trackColor。
 */
public class KBubbleSeekBar extends View {

    /**
     * The int argument in every callback is the float progress rounded with Math.round, so 37.46
     * arrives as 37.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(KBubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    /**
     * progress stays inside min..max after every setProgress call, including those made from
     * setMin and setMax.
     */
    private float min = 0, max = 100, progress;
    private int trackColor = 0xFFDDDDDD, secondTrackColor = 0xFF3F9BF7;
    private boolean showBubbleAlways, dragging;
    private OnProgressChangedListener listener;

    public KBubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * dp);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Re-applies the current progress so it is clamped into the new range.
     */
    public void setMin(float min) { this.min = min; setProgress(progress); }
    public void setMax(float max) { this.max = max; setProgress(progress); }
    public void setTrackColor(int color) { trackColor = color; invalidate(); }
    public void setSecondTrackColor(int color) { secondTrackColor = color; invalidate(); }
    public void setShowBubbleAlways(boolean show) { showBubbleAlways = show; invalidate(); }
    public void setOnProgressChangedListener(OnProgressChangedListener l) { listener = l; }

    public void setProgress(float p) {
        // Clamps then keeps two decimals: with range 0..100, 37.456 becomes round(3745.6) = 3746,
        // i.e. 37.46, and 120 becomes 100.
        progress = Math.round(Math.max(min, Math.min(max, p)) * 100) / 100f;
        invalidate();
    }

    /**
     * A 24dp inset on each side keeps the 8dp thumb and the 44dp-wide bubble inside the view when
     * progress is at either end.
     */
    private float left() { return getPaddingLeft() + 24 * dp; }
    private float right() { return getWidth() - getPaddingRight() - 24 * dp; }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The wanted height is 56dp plus vertical padding; resolveSize respects an exact or
        // smaller limit from the parent.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (56 * dp) + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - getPaddingBottom() - 10 * dp;
        // Linear mapping from value to x: with min 0, max 100, left 50 and right 350, progress 25
        // sits at 50 + 300 * 0.25 = 125. If max is not above min the thumb stays at the left end
        // and no division by zero happens.
        float x = max > min ? left() + (right() - left()) * (progress - min) / (max - min) : left();
        paint.setStrokeWidth(3 * dp);
        paint.setColor(secondTrackColor);
        canvas.drawLine(left(), y, x, y, paint);
        paint.setColor(trackColor);
        canvas.drawLine(x, y, right(), y, paint);
        paint.setColor(secondTrackColor);
        canvas.drawCircle(x, y, 8 * dp, paint);
        // The bubble reuses the thumb color left in the paint, then the text is drawn in white
        // over it.
        if (showBubbleAlways || dragging) {
            float top = getPaddingTop();
            canvas.drawRoundRect(x - 22 * dp, top, x + 22 * dp, top + 24 * dp, 12 * dp, 12 * dp, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(String.format(Locale.US, "%.2f", progress), x, top + 16 * dp, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float w = right() - left();
        // The inverse of the draw mapping; touches past either end are clamped by setProgress, and
        // a zero-width track gives min.
        setProgress(w > 0 ? min + (max - min) * (event.getX() - left()) / w : min);
        int action = event.getActionMasked();
        // Only DOWN and MOVE count as dragging, so UP and CANCEL end the drag and hide the bubble
        // unless showBubbleAlways is set.
        dragging = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        // Stops a scrolling parent from taking the gesture during a drag, and releases it once the
        // drag ends.
        getParent().requestDisallowInterceptTouchEvent(dragging);
        if (listener == null) return true;
        float p = progress;
        listener.onProgressChanged(this, Math.round(p), p, true);
        // Only after UP or CANCEL: the action-up callback is for a real release, while the finally
        // callback fires for both.
        if (!dragging) {
            if (action == MotionEvent.ACTION_UP) listener.getProgressOnActionUp(this, Math.round(p), p);
            listener.getProgressOnFinally(this, Math.round(progress), progress, true);
        }
        return true;
    }
}
