/*
 * Drives a frame-based animation whose clock starts on the first onCallDraw after start. Each call
 * turns elapsed time into a 0–1 fraction and, for repeats, carries leftover time into the next
 * cycle. It mirrors the fraction during REVERSE cycles, runs it through the interpolator and
 * passes it to applyTransformation. start, cancel and reset change the state that onCallDraw
 * reads.
 */
package com.torbedor.ui.animation;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * 由View的onDraw驱动的逐帧动画。每次onDraw调用onCallDraw，计算当前进度并回调
 * applyTransformation，下一帧由子类自己请求。
 */
public abstract class IreaderAnimation {
    /** 重复时从头开始 */
    public static final int RESTART = 1;
    /** 重复时反向播放 */
    public static final int REVERSE = 2;
    /** 无限重复 */
    public static final int INFINITE = -1;

    public boolean mInitialized;
    public boolean mStarted;
    /**
     * -1 means not yet stamped; onCallDraw sets it from the first frame's time.
     */
    public long mStartTime = -1;
    /**
     * A value of 0 or less makes the first frame jump straight to the end and stop, with no
     * repeats.
     */
    public long mDuration;
    public int mRepeatMode = RESTART;
    /**
     * Extra cycles after the first; 0 plays once, and INFINITE never stops on its own.
     */
    public int mRepeatCount;
    /**
     * Counts the cycles started after the first one.
     */
    public int mRepeated;
    /**
     * Toggled at each repeat in REVERSE mode; while true, the fraction is mirrored to 1 - t.
     */
    public boolean mCycleFlip;
    public Interpolator mInterpolator;

    public IreaderAnimation() {
        mInterpolator = new LinearInterpolator();
    }

    /**
     * Called from the first started onCallDraw when not yet initialized.
     */
    public void initialize() {
        mInitialized = true;
    }

    public abstract void applyTransformation(float interpolatedTime);

    public void setRepeatMode(int repeatMode) {
        mRepeatMode = repeatMode;
    }

    public void setRepeatCount(int repeatCount) {
        mRepeatCount = repeatCount;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * 开始时间在下一次onCallDraw时记录
     */
    public void start() {
        mStarted = true;
        // Resetting to -1 defers the clock to the next drawn frame, so time before the first draw
        // isn't counted.
        mStartTime = -1;
        mRepeated = 0;
        mCycleFlip = false;
    }

    public void cancel() {
        // Only stops frames; timing, repeat count and flip state remain until the next start
        // resets them.
        mStarted = false;
    }

    public void reset() {
        // Unlike start, also clears mInitialized, so initialize runs again on the next started
        // frame.
        mInitialized = false;
        mStarted = false;
        mStartTime = -1;
        mRepeated = 0;
        mCycleFlip = false;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void onCallDraw(View view) {
        if (!mStarted) {
            return;
        }
        if (!mInitialized) {
            initialize();
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (mStartTime == -1) {
            mStartTime = now;
        }
        long elapsed = now - mStartTime;
        // E.g. 250 ms into a 1000 ms duration gives t = 0.25.
        float t = mDuration > 0 ? (float) elapsed / mDuration : 1.0f;
        if (t >= 1.0f) {
            // E.g. with duration 1000 and repeat count 2, the first two overruns each start a new
            // cycle and the third ends the animation.
            if (mDuration > 0 && (mRepeatCount == INFINITE || mRepeated < mRepeatCount)) {
                // 开始新的一轮，超出的时间计入新一轮
                mRepeated++;
                if (mRepeatMode == REVERSE) {
                    mCycleFlip = !mCycleFlip;
                }
                // E.g. elapsed 1150 ms at duration 1000 moves the start forward 1000 ms, 150 ms
                // before now, and t becomes 0.15. Only one cycle is counted even if several
                // durations passed between frames.
                mStartTime = now - elapsed % mDuration;
                t = (float) (elapsed % mDuration) / mDuration;
            } else {
                // The last frame is drawn exactly at the end, or at 0 when the final cycle was
                // mirrored, and then the animation stops.
                t = 1.0f;
                mStarted = false;
            }
        }
        if (mCycleFlip) {
            t = 1.0f - t;
        }
        // Still called on the final frame after mStarted is cleared, so the subclass sees the end
        // value once.
        applyTransformation(mInterpolator.getInterpolation(t));
    }
}
