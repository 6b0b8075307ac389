/*
 * Draws a two-ball loading indicator in which the balls swap sides while trading size.
 * BallAnimation computes each ball's center X and radius from a time fraction, stores them in the
 * two Ball objects and requests a new frame; onDraw then paints both balls on the shared mCenterY.
 * Visibility, window visibility and detach callbacks start or stop the single BallAnimation. Every
 * setter except setmDuration takes effect only while that animation is not initialized.
 */
package com.torbedor.ui;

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
 * @Description 小球刷新loading
 */
public class BallProgressBar extends View {
    public static final int DEFAULT_ANIMATOR_DURATION = 1000;
    public static final int DEFAULT_ONE_BALL_COLOR = Color.parseColor("#F4C13A");
    public static final int DEFAULT_TWO_BALL_COLOR = Color.parseColor("#E1716A");
    /**
     * These numbers are not pixel sizes as written: init divides the min radius and distance by 3
     * and converts the results from dp.
     */
    public static final int DEFAULT_MIN_RADIUS = 10;
    public static final int DEFAULT_MAX_RADIUS = 20;
    public static final int DEFAULT_DISTANCE = 30;

    public Paint mPaint;
    public Ball mOneBall, mTwoBall;
    /**
     * mCenterRadius is the middle radius that both balls pass through; mCenterX and mCenterY come
     * from the view size in onSizeChanged.
     */
    public float mCenterRadius, mCenterX, mCenterY;
    /**
     * These starting values are replaced in init by dp-converted sizes.
     */
    public float maxRadius = DEFAULT_MAX_RADIUS;
    public float minRadius = DEFAULT_MIN_RADIUS;
    public int mDistance = DEFAULT_DISTANCE;
    public long mDuration = DEFAULT_ANIMATOR_DURATION;

    public BallAnimation mBallAnimation;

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

    private void init(Context context) {
        // The conversion uses ContextUtils.getContext(), not the context passed to the
        // constructor.
        maxRadius = Util.dipToPixel(ContextUtils.getContext(), 7);
        // Integer division: 10 / 3 gives 3 and 30 / 3 gives 10, so the min radius is 3 dp and the
        // distance 10 dp, while the max radius is 7 dp.
        minRadius = Util.dipToPixel(ContextUtils.getContext(), DEFAULT_MIN_RADIUS / 3);
        mDistance = Util.dipToPixel(ContextUtils.getContext(), DEFAULT_DISTANCE / 3);
        mOneBall = new Ball();
        mTwoBall = new Ball();
        mOneBall.setColor(DEFAULT_ONE_BALL_COLOR);
        mTwoBall.setColor(DEFAULT_TWO_BALL_COLOR);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBallAnimation = new BallAnimation();
        // Computed only here, so later setMaxRadius or setMinRadius calls do not move this
        // midpoint; for example, radii of 7 px and 3 px give 5 px.
        mCenterRadius = (maxRadius + minRadius) * 0.5f;
    }

    /**
     * Accepted only while the animation is not initialized; after that the call is silently
     * ignored. The other gated setters below follow the same rule.
     */
    public void setMaxRadius(float maxRadius) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            this.maxRadius = maxRadius;
        }
    }

    public void setMinRadius(float minRadius) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            this.minRadius = minRadius;
        }
    }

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

    /**
     * Unlike the other setters, this applies at any time and also forwards the value to the
     * animation if one exists.
     */
    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
        if (mBallAnimation != null) {
            mBallAnimation.setDuration(mDuration);
        }
    }

    public void setmDistance(int mDistance) {
        if (mBallAnimation != null && !mBallAnimation.isInitialized()) {
            this.mDistance = mDistance;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Acts only on an actual change, so setting the same visibility twice neither stops nor
        // starts the animation again.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
            if (visibility == GONE || visibility == INVISIBLE) {
                stopBallAnimation();
            } else {
                startBallAnimation();
            }
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, so a width of 101 gives a center of 50. Both balls are placed at the
        // center until the animation moves them; Y is not stored per ball.
        mCenterX = w / 2;
        mCenterY = h / 2;
        mOneBall.setCenterX(mCenterX);
        mTwoBall.setCenterX(mCenterX);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // startBallAnimation still checks this view's own visibility, so a visible change reported
        // here does not start a view that is itself hidden.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == GONE || visibility == INVISIBLE) {
            stopBallAnimation();
        } else {
            startBallAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The animation is given this view first, so any ball state it updates in this pass is
        // what gets drawn.
        if (mBallAnimation != null) {
            mBallAnimation.onCallDraw(this);
        }
        // The larger ball is drawn last so that it covers the smaller one where they overlap; on
        // equal radii, ball two ends up on top.
        if (mOneBall.getRadius() > mTwoBall.getRadius()) {
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
        } else {
            mPaint.setColor(mOneBall.getColor());
            canvas.drawCircle(mOneBall.getCenterX(), mCenterY, mOneBall.getRadius(), mPaint);
            mPaint.setColor(mTwoBall.getColor());
            canvas.drawCircle(mTwoBall.getCenterX(), mCenterY, mTwoBall.getRadius(), mPaint);
        }
    }

    /**
     * Cancels and then resets the same animation object, which is kept so startBallAnimation can
     * reuse it.
     */
    public void stopBallAnimation() {
        if (mBallAnimation != null) {
            mBallAnimation.cancel();
            mBallAnimation.reset();
        }
    }

    public void startBallAnimation() {
        // Requires this view itself to be VISIBLE; the callers invoke this for any visibility
        // other than GONE or INVISIBLE.
        if (getVisibility() != VISIBLE) {
            return;
        }
        if (mBallAnimation == null) {
            mBallAnimation = new BallAnimation();
        }
        // Returns early for an initialized animation, so repeated visibility callbacks do not call
        // start again.
        if (mBallAnimation.isInitialized()) {
            return;
        }
        // The duration is applied before start, so a value given to setmDuration while no
        // animation existed still takes effect.
        mBallAnimation.setDuration(mDuration);
        mBallAnimation.start();
        invalidate();
    }

    /**
     * Animation that drives both balls through a cycle of four quarters; its constructor is
     * private, so only BallProgressBar creates it.
     */
    public class BallAnimation extends IreaderAnimation {
        private BallAnimation() {
        }

        @Override
        public void initialize() {
            // Repeat mode and repeat count both get INFINITE, and the interpolator is set before
            // the base class initializes.
            setRepeatMode(INFINITE);
            setRepeatCount(INFINITE);
            setInterpolator(new DecelerateInterpolator());
            super.initialize();
        }

        @Override
        public void applyTransformation(float interpolatedTime) {

            float valueOne = -1.0f;
            float valueTwo = 1.0f;

            float radiusOne = 0;
            float radiusTwo = 0;


            // Each quarter of interpolatedTime is rescaled to 0..1 in time. Trace at 0.125: time =
            // 0.5, so ball one's radius is halfway from mCenterRadius to maxRadius at offset -0.5,
            // while ball two mirrors it at +0.5 with a radius halfway toward minRadius.
            if (interpolatedTime < 0.25) {

                float time = interpolatedTime * 4;

                radiusOne = evaluate(time, mCenterRadius, maxRadius);
                radiusTwo = evaluate(time, mCenterRadius, minRadius);

                valueOne = evaluate(time, -1.0f, 0.0f);
                valueTwo = evaluate(time, 1.0f, 0.0f);

            }
            // Second quarter: ball one shrinks back to mCenterRadius as it moves to +1 and ball
            // two grows back as it moves to -1, so at 0.5 they have swapped sides at equal size.
            if (interpolatedTime >= 0.25 && interpolatedTime < 0.5) {

                float time = (interpolatedTime - 0.25f) * 4;

                radiusOne = evaluate(time, maxRadius, mCenterRadius);
                radiusTwo = evaluate(time, minRadius, mCenterRadius);

                valueOne = evaluate(time, 0.0f, 1.0f);
                valueTwo = evaluate(time, 0.0f, -1.0f);

            }

            // Third quarter mirrors the first with the roles swapped: ball two grows to maxRadius
            // as both meet at the center at 0.75.
            if (interpolatedTime >= 0.5 && interpolatedTime < 0.75) {

                float time = (interpolatedTime - 0.5f) * 4;

                radiusOne = evaluate(time, mCenterRadius, minRadius);
                radiusTwo = evaluate(time, mCenterRadius, maxRadius);

                valueOne = evaluate(time, 1.0f, 0.0f);
                valueTwo = evaluate(time, -1.0f, 0.0f);

            }

            // The inclusive bound lets 1.0 map to offsets -1 and +1 with mCenterRadius, the same
            // state as at 0, so the loop joins without a jump. A fraction outside 0..1 matches no
            // branch and leaves both radii at 0 with offsets -1 and +1.
            if (interpolatedTime >= 0.75 && interpolatedTime <= 1f) {

                float time = (interpolatedTime - 0.75f) * 4;

                radiusOne = evaluate(time, minRadius, mCenterRadius);
                radiusTwo = evaluate(time, maxRadius, mCenterRadius);

                valueOne = evaluate(time, 0.0f, -1.0f);
                valueTwo = evaluate(time, 0.0f, 1.0f);

            }

            // Offsets are scaled by mDistance: with mCenterX 50 and mDistance 10, an offset of
            // -0.5 puts ball one at 45.
            float radiusOneCenterX = mCenterX + mDistance * valueOne;
            float radiusTwoCenterX = mCenterX + mDistance * valueTwo;

            mOneBall.setCenterX(radiusOneCenterX);
            mOneBall.setRadius(radiusOne);

            mTwoBall.setCenterX(radiusTwoCenterX);
            mTwoBall.setRadius(radiusTwo);

            // Schedules the next frame so that onDraw paints the new values.
            ViewCompat.postInvalidateOnAnimation(BallProgressBar.this);
        }
    }

    /**
     * Linear interpolation: fraction 0 gives start, and fraction 1 gives end. For example, evaluate(0.5, 10,
     * 20) = 15.
     */
    public float evaluate(float fraction, float startValue, float endValue) {
        return startValue + fraction * (endValue - startValue);
    }

    /**
     * Per-ball state that the animation and onSizeChanged write and onDraw reads; the vertical
     * position comes from the view's mCenterY.
     */
    public class Ball {
        public float mRadius;
        public int mColor;
        public float mCenterX;

        public float getRadius() {
            return mRadius;
        }

        public int getColor() {
            return mColor;
        }

        public float getCenterX() {
            return mCenterX;
        }

        public void setCenterX(float centerX) {
            this.mCenterX = centerX;
        }

        public void setRadius(float radius) {
            this.mRadius = radius;
        }

        public void setColor(int color) {
            this.mColor = color;
        }
    }
}
