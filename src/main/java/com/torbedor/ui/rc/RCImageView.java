/*
 * Clips an ImageView's normal drawing to a rounded rectangle that covers the whole view,
 * rebuilding the clip path from the current size on each draw.
 */
package com.torbedor.ui.rc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView（RC = round corner），图片按圆角矩形裁剪后绘制
 */
public class RCImageView extends ImageView {
    /** 默认圆角 8dp */
    public static final int DEFAULT_RADIUS_DP = 8;

    public float mRadius;
    public Path mClipPath = new Path();
    public RectF mRect = new RectF();

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default corner radius of 8dp converted to pixels; there is no setter here, so other
        // radii go through the public field.
        mRadius = DEFAULT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Save and restore limit the clip to the image drawing, so the canvas is left unclipped
        // for whatever draws afterwards.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
