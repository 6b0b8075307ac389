/*
 * Draws an indeterminate spinner: one arc whose start angle and length are both worked out from
 * the animation clock on every draw, so no animator or stored animation state is kept. The
 * constructor sets up a rounded stroke paint. onDraw fits a centered square inside the padding,
 * draws the arc in it, then schedules the next frame while the view is attached and shown.
 */
package com.torbedor.ui.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

/**
 * 不确定进度的转圈：一段圆弧一边旋转一边伸缩
 */
public class MaterialProgressBar extends View {
    /** 旋转一圈的时长 */
    public static final int ROTATE_DURATION = 1333;
    /** 圆弧伸缩一次的时长 */
    public static final int SWEEP_DURATION = 1000;
    /**
     * Arc length bounds in degrees; the sweep moves linearly from one to the other and back.
     */
    public static final float MIN_SWEEP = 20f;
    public static final float MAX_SWEEP = 280f;

    public Paint mPaint;
    public RectF mArcRect = new RectF();
    public int mProgressColor = Color.parseColor("#F4C13A");
    /**
     * Stroke width in pixels (3dp), used both for the paint and to inset the arc rectangle.
     */
    public float mStrokeWidth;

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mProgressColor);
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Position within the current 1333 ms turn, mapped to degrees; for example, now % 1333 =
        // 666 gives about 179.9°.
        float startAngle = (now % ROTATE_DURATION) * 360f / ROTATE_DURATION;
        // 圆弧在 MIN_SWEEP 与 MAX_SWEEP 之间来回伸缩
        float phase = (now % (2 * SWEEP_DURATION)) / (float) SWEEP_DURATION;
        // Triangle wave over a 2000 ms cycle: phase 0.5 and phase 1.5 both give 0.5, so the arc
        // grows for one second and shrinks during the next.
        float fraction = phase <= 1f ? phase : 2f - phase;
        // Linear between the bounds: fraction 0.5 gives 20 + 260 × 0.5 = 150°.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * fraction;

        // Largest square that fits the content area; for example, content of 100×60 gives size 60,
        // and the centering below sets left = paddingLeft + 20.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // The stroke is centered on the arc path, so insetting by half its width keeps the whole
        // stroke inside the square.
        float inset = mStrokeWidth / 2f;
        mArcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(mArcRect, startAngle, sweep, false, mPaint);

        // The next frame is queued only while the view is on screen; once it is hidden the loop
        // stops and resumes only when something invalidates the view again.
        if (isAttachedToWindow() && isShown()) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
