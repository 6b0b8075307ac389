/*
 * Draws a loading indicator: two colored circles take turns growing, shrinking and trading sides
 * around the view's center. The nested BallAnimation computes each ball's x position and radius in
 * applyTransformation, writes them into the two Ball holders and posts a redraw. onDraw calls
 * onCallDraw on the animation, then paints both balls on the shared mCenterY, larger one last. The
 * visibility, window-visibility and detach callbacks start and stop the animation. The color,
 * radius and distance setters only apply while the animation is not initialized.
 */
package com.torbedor.ui.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.torbedor.ui.animation.IreaderAnimation;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Util;

/**
 * 两个小球交替缩放并左右移动的加载动画
 */
public class BallProgressBar extends View {

    /**
     * init replaces the field defaults for distance and both radii with dp-converted values, so
     * these three hold only until construction finishes.
     */
    public static final int DEFAULT_DISTANCE = 30;
    public static final int DEFAULT_ONE_BALL_COLOR = Color.parseColor("#F4C13A");
    public static final int DEFAULT_TWO_BALL_COLOR = Color.parseColor("#E1716A");
    public static final int DEFAULT_MAX_RADIUS = 20;
    public static final int DEFAULT_MIN_RADIUS = 10;
    public static final int DEFAULT_ANIMATOR_DURATION = 1000;

    //两球中心点的X轴距离
    public int mDistance = DEFAULT_DISTANCE;
    public Ball mOneBall;
    public Ball mTwoBall;
    public float mCenterX; //view的中心点X坐标
    public float mCenterY; //view的中心点Y坐标
    public float maxRadius = DEFAULT_MAX_RADIUS;
    public float minRadius = DEFAULT_MIN_RADIUS;
    /**
     * Midpoint of the two radii, computed once in init. Both balls have this radius at the start,
     * middle and end of each cycle.
     */
    public float mCenterRadius;
    public Paint mPaint;
    public BallAnimation mBallAnimation;
    public long mDuration = DEFAULT_ANIMATOR_DURATION;

    public class BallAnimation extends IreaderAnimation{

        private BallAnimation() {
        }

        /**
         * Configures infinite repeat mode and count and a decelerating interpolator before calling
         * the base initialize.
         */
        @Override
        public void initialize() {
            setRepeatMode(INFINITE);
            setRepeatCount(INFINITE);
            setInterpolator(new DecelerateInterpolator());
            super.initialize();
        }

        /**
         * Splits the time into quarters, rescales each quarter to 0..1 and interpolates with
         * evaluate. For example, take maxRadius 14, minRadius 6 (so mCenterRadius 10), mDistance
         * 20 and mCenterX 100. Time 0.125 becomes 0.5, giving radii 12 and 8 and rates -0.5 and
         * 0.5. That puts ball one at 90 and ball two at 110.
         */
        @Override
        public void applyTransformation(float interpolatedTime) {
            float oneRadius;
            float twoRadius;
            float oneXRate;
            float twoXRate;
            //根据不同时间段，计算球的半径大小和右移还是左移,0.25倍的duration内从原始半径变到最大
            if (interpolatedTime < 0.25) {
                float time = 4 * interpolatedTime;
                oneRadius = evaluate(time, mCenterRadius, maxRadius);
                twoRadius = evaluate(time, mCenterRadius, minRadius);
                oneXRate = evaluate(time, -1, 0);
                twoXRate = evaluate(time, 1, 0);
            }
            else {
                // Only a fallback: every time from 0.25 to 1 is overwritten by a block below, so
                // zero radii would appear only for a time above 1.
                oneRadius = 0;
                twoRadius = 0;
                oneXRate = -1;
                twoXRate = 1;
            }
            //从最大变回到原始半径
            if (interpolatedTime >= 0.25 && interpolatedTime < 0.5) {
                // Ball one keeps moving right past the center while ball two moves left, so by
                // time 0.5 they have swapped sides.
                float time = 4 * (interpolatedTime - 0.25f);
                oneRadius = evaluate(time, maxRadius, mCenterRadius);
                twoRadius = evaluate(time, minRadius, mCenterRadius);
                oneXRate = evaluate(time, 0, 1);
                twoXRate = evaluate(time, 0, -1);
            }
            //从原始半径变到最小
            if (interpolatedTime >= 0.5 && interpolatedTime < 0.75) {
                float time = 4 * (interpolatedTime - 0.5f);
                oneRadius = evaluate(time, mCenterRadius, minRadius);
                twoRadius = evaluate(time, mCenterRadius, maxRadius);
                oneXRate = evaluate(time, 1, 0);
                twoXRate = evaluate(time, -1, 0);
            }
            //从最小到原始半径
            if (interpolatedTime >= 0.75 && interpolatedTime <= 1) {
                // Both balls end at their starting radius and side at time 1, so the next repeat
                // begins without a jump.
                float time = 4 * (interpolatedTime - 0.75f);
                oneRadius = evaluate(time, minRadius, mCenterRadius);
                twoRadius = evaluate(time, maxRadius, mCenterRadius);
                oneXRate = evaluate(time, 0, -1);
                twoXRate = evaluate(time, 0, 1);
            }
            // mDistance is each ball's offset from the center at full rate, so at rates -1 and 1
            // the centers are 2 * mDistance apart.
            float oneBallX = mCenterX + mDistance * oneXRate;
            float twoBallX = mCenterX + mDistance * twoXRate;
            mOneBall.setCenterX(oneBallX);
            mOneBall.setRadius(oneRadius);
            mTwoBall.setCenterX(twoBallX);
            mTwoBall.setRadius(twoRadius);
            // Schedules a redraw on the next animation frame, which makes onDraw paint the new
            // values.
            ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);
        }
    }

    public BallProgressBar(Context context) {
        super(context);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BallProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Radii of 7 and 3 dp and a distance of 10 dp are converted through the context from
     * ContextUtils, not the constructor's context.
     */
    private void init(Context context) {
        //设置默认的球半径
        maxRadius = Util.dipToPixel(ContextUtils.getContext(), 7);
        minRadius = Util.dipToPixel(ContextUtils.getContext(), 3);
        //设置球之前的距离
        mDistance = Util.dipToPixel(ContextUtils.getContext(), 10);
        mOneBall = new Ball();
        mTwoBall = new Ball();
        mOneBall.setColor(DEFAULT_ONE_BALL_COLOR);
        mTwoBall.setColor(DEFAULT_TWO_BALL_COLOR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBallAnimation = new BallAnimation();

        mCenterRadius = (maxRadius + minRadius) * 0.5f;
    }

    //onDraw()里面不要创建对象
    @Override
    public void onDraw(Canvas canvas) {
        // onCallDraw runs before the ball values are read, so anything it updates is painted in
        // this same frame.
        if (mBallAnimation != null) {
            mBallAnimation.onCallDraw(this);
        }

        //根据两个球的半径判断两个球的层次关系
        if (mOneBall.getRadius() > mTwoBall.getRadius()) {
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
        }
        else {
            // On equal radii, as at the start and middle of a cycle, ball two is drawn last and
            // appears on top.
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float store, so a width of 101 gives a center of 50.
        // Both balls sit there until the first animation frame moves them.
        mCenterX = w / 2;
        mCenterY = h / 2;
        mOneBall.setCenterX(mCenterX);
        mTwoBall.setCenterX(mCenterX);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // startBallAnimation still returns early unless this view's own visibility is VISIBLE.
        if (visibility == GONE || visibility == INVISIBLE) {
            //stop
            stopBallAnimation();
        }
        else {
            //start
            startBallAnimation();
        }
    }

    /**
     * 可见性改变时启动或停止动画
     */
    @Override
    public void setVisibility(int visibility) {
        // Acts only on a real change, so repeating the current visibility neither restarts nor
        // stops the animation.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopBallAnimation();
            }
            else {
                startBallAnimation();
            }
        }
    }

    /**
     * View的窗口可见发生变化的时候会回调
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            //stop
            stopBallAnimation();
        }
        else {
            //start
            startBallAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();
    }

    /**
     * Like the radius and distance setters below, the change is dropped when mBallAnimation is
     * null or already initialized.
     */
    public void setOneBallColor(int color) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            mOneBall.setColor(color);
        }
    }

    public void setmTwoBallColor(int color) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            mTwoBall.setColor(color);
        }
    }

    public void setMinRadius(float minRadius) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            this.minRadius = minRadius;
        }
    }

    public void setMaxRadius(float maxRadius) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            this.maxRadius = maxRadius;
        }
    }

    public void setmDistance(int mDistance) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            this.mDistance = mDistance;
        }
    }

    /**
     * Always applies: it updates the existing animation and is stored for the next
     * startBallAnimation.
     */
    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
        if (mBallAnimation != null) {
            mBallAnimation.setDuration(mDuration);
        }
    }

    /**
     * Linear interpolation: evaluate(0.25, 10, 14) returns 11.
     */
    public float evaluate(float fraction, float startValue, float endValue) {
        return startValue + fraction * (endValue - startValue);
    }

    /**
     * Returns early while the view is not VISIBLE or the animation is already initialized, so
     * repeated visibility callbacks do not restart a running cycle.
     */
    public void startBallAnimation() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (mBallAnimation == null) {
            mBallAnimation = new BallAnimation();
        }
        if (mBallAnimation.isInitialized()) {
            return;
        }
        mBallAnimation.setDuration(mDuration);
        mBallAnimation.start();
        invalidate();
    }

    public void stopBallAnimation() {
        if (mBallAnimation != null) {
            mBallAnimation.cancel();
            mBallAnimation.reset();
        }
    }

    /**
     * Holds one ball's x center, color and radius. The y coordinate is shared through mCenterY.
     */
    public class Ball {
        public float mCenterX;
        public int   mColor;
        public float mRadius;

        public float getCenterX() {
            return mCenterX;
        }

        public int getColor() {
            return mColor;
        }

        public float getRadius() {
            return mRadius;
        }

        public void setCenterX(float centerX) {
            mCenterX = centerX;
        }

        public void setColor(int color) {
            mColor = color;
        }

        public void setRadius(float radius) {
            mRadius = radius;
        }
    }
}
