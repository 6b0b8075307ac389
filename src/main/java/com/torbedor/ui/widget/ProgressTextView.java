/*
 * A TextView that paints its own rounded background in three layers: the base color over the whole
 * view, then the progress color clipped to the left mProgress fraction of the width, then the
 * centered text from the superclass on top. Each setter stores its value and invalidates the view.
 * mProgress is read as a fraction from 0 to 1.
 */
package com.torbedor.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 带进度的按钮：圆角底色上，左边progress比例的部分画进度色，文字居中画在上面
 */
public class ProgressTextView extends TextView {

    /**
     * Colors default to 0, which is fully transparent, until they are set.
     */
    public int mBgColor;
    public int mProgressColor;
    public int mProgressTextColor;
    /**
     * Corner radius in pixels, used for both color layers.
     */
    public int mRadius;
    public boolean mInstallShowFullStyle;
    public float mProgress;
    public Paint mPaint;
    public RectF mRect = new RectF();

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setGravity(Gravity.CENTER);
    }

    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        mProgressColor = progressColor;
        invalidate();
    }

    public void setProgressTextColor(int progressTextColor) {
        mProgressTextColor = progressTextColor;
        setTextColor(progressTextColor);
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setInstallShowFullStyle(boolean installShowFullStyle) {
        mInstallShowFullStyle = installShowFullStyle;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        mRect.set(0, 0, width, getHeight());
        // In full style, the whole button takes the progress color when progress has not started
        // (≤ 0) or is finished (≥ 1); without full style, progress 0 clips to zero width and only
        // the background shows.
        if (mInstallShowFullStyle && (mProgress <= 0 || mProgress >= 1)) {
            // 未开始或已完成时整个按钮为进度色
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
        } else {
            mPaint.setColor(mBgColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.save();
            // Fills from the left up to width × progress: a 200px button at 0.3 fills 0 to 60px.
            // Drawing the same rounded rectangle under the clip keeps the left corners rounded and
            // cuts the right edge straight.
            canvas.clipRect(0, 0, width * mProgress, getHeight());
            mPaint.setColor(mProgressColor);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
            canvas.restore();
        }
        // The text is drawn last so it stays above both color layers.
        super.onDraw(canvas);
    }
}
