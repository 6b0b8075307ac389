/*
 * Provides a RelativeLayout base for overlay windows that close on a touch outside the area that
 * subclasses report through contains, on the back key, or when close is called. close either
 * starts a subclass close animation or reports to mListenerWindow at once; when an animation
 * carries mAnimationListener, the report comes when it ends. Every constructor runs init, which
 * sets up the inflater, the gesture detector and a touch listener that feeds it. On build and on
 * multi-window changes, adjustPadding makes room for the navigation bar; calls are throttled and
 * the padding is applied after a short delay.
 */
package com.torbedor.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.DeviceInfor;

/**
 * Subclasses supply contains, onCloseAnimation and onEnterAnimation; the touch handling and
 * closing logic here depend on all three.
 */
public abstract class AbsWindow extends RelativeLayout {
    public LayoutInflater mInflater;
    public ListenerWindow mListenerWindow;
    public ListenerWindowStatus mListenerWindowStatus;
    public ListenerWindowStatusCompat mListenerWindowStatusCompat;
    /**
     * adjustPadding only ever resets paddingTop to 0; it never computes a nonzero value for it.
     */
    public int paddingTop; // 上边的移动
    public int paddingRight; // 右边的移动
    public int paddingBottom; // 底部的移动
    /**
     * The detector receives events only through the touch listener set in init, and only while
     * mFocus is true.
     */
    public BaseGestureDetector mBaseGestureDetector;
    //是否沉浸式
    public boolean isImmersive = false;
    // 是否支持动画的开关
    public boolean mEnableAnimation;
    // 是否支持点击事件
    public boolean mFocus;
    // 是否不需要PaddingTop
    public boolean noPaddingTop = false;
    // 是否不需要PaddingBottom
    public boolean noPaddingBottom = false;
    // 是否是竖屏的标志
    public boolean mIsScreenPortrait = true;
    // 最近一次调用adjustPadding方法时间戳
    public long mTimeStamp = 0;
    // 底部导航栏高度
    public int mSystemWindowInsetBottom;
    // 是否动画结束
    public boolean isAnimationEnd = true;

    /**
     * Listener for close animations. isAnimationEnd stays false while the animation runs, and
     * mListenerWindow is told through onClose once it ends.
     */
    public Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        // The flag is reset before onClose so that the listener already sees isAnimationEnd as
        // true.
        public void onAnimationEnd(Animation animation) {
            setAnimationEnd();
            if (AbsWindow.this.mListenerWindow != null) {
                AbsWindow.this.mListenerWindow.onClose(AbsWindow.this.getId(), AbsWindow.this);
            }

        }

        public void onAnimationRepeat(Animation animation) {}

        public void onAnimationStart(Animation animation) {
            setAnimationStart();
        }
    };

    /**
     * Each constructor calls init, and a subclass override of init runs here, before the
     * subclass's own field initializers.
     */
    public AbsWindow(Context context) {
        super(context);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void setAnimationEnd() {
        this.isAnimationEnd = true;
    }

    private void setAnimationStart() {
        this.isAnimationEnd = false;
    }

    public void addRoot(View root) {
        addView(root);
    }

    public void addRoot(View root, LinearLayout.LayoutParams params) {
        addView(root, params);
    }

    /**
     * <p>
     * Title: adjustPadding
     * </p>
     * <p>
     * Description: 自适应屏幕导航栏
     * </p>
     **/
    public void adjustPadding() {
        // Calls within 500 ms of the previous accepted call are dropped. For example, build at
        // t=1000 and resetByMultiWindow at t=1300 leave the padding from the first call. Because
        // mTimeStamp starts at 0, the first call always passes.
        if ((System.currentTimeMillis() - mTimeStamp) < 500) {
            return;
        }
        mTimeStamp = System.currentTimeMillis();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // Padding is kept only if a top activity exists, the window is immersive, the device has a
        // navigation bar and noPaddingBottom is false; otherwise all padding drops to zero.
        // noPaddingTop is not read here.
        if (activity != null && isImmersive && DeviceInfor.hasNavigationBar(getContext()) && !noPaddingBottom) {
            // In portrait or unspecified orientation the bar is treated as bottom-mounted and uses
            // the inset passed to setSystemWindowInsetBottom, which must be set first. Any other
            // orientation puts the bar's height on the right instead.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                paddingBottom = mSystemWindowInsetBottom;
                paddingRight = 0;
            } else {
                paddingRight = DeviceInfor.getNavigationBarHeight(activity);
                paddingBottom = 0;
            }
        } else {
            paddingTop = 0;
            paddingRight = 0;
            paddingBottom = 0;
        }
        // The Runnable reads the fields when it runs 100 ms later, so any change to them in that
        // window is what gets applied. Left padding is always 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setPadding(0, paddingTop, paddingRight, paddingBottom);
            }
        }, 100);
    }

    /**
     * Called by the gesture listener when a down event falls outside contains or is null.
     */
    public void backToRead() {
        close();
    }

    public void build(int id) {
        setId(id);
        adjustPadding();
    }

    /**
     * With animation enabled, onClose is reported only if the subclass animation attaches
     * mAnimationListener, for example via onCloseAnimation(View, Animation).
     */
    public void close() {
        if (mEnableAnimation) onCloseAnimation();
        else if (mListenerWindow != null) mListenerWindow.onClose(getId(), this);
    }

    public void closeWithoutAnimation() {
        if (mListenerWindow != null) {
            mListenerWindow.onClose(getId(), this);
        }
    }

    /**
     * Return true when the point lies on the window's own content; returning false makes the next
     * down event close the window.
     */
    public abstract boolean contains(float x, float y);

    public View getBottomView() {
        return null;
    }

    public void disableAnimation() {
        mEnableAnimation = false;
    }

    public void disableFocus() {
        mFocus = false;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public void enableAnimation() {
        mEnableAnimation = true;
    }

    public void enableFocus() {
        mFocus = true;
    }

    public LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    public ListenerWindowStatus getListenerWindowStatus() {
        return mListenerWindowStatus;
    }

    public ListenerWindowStatusCompat getListenerWindowStatusCompat() {
        return mListenerWindowStatusCompat;
    }

    public abstract void onCloseAnimation();

    /**
     * Attaching the shared listener makes onClose fire when this animation ends. A null view
     * returns before anything starts, so no onClose comes from this path.
     */
    public void onCloseAnimation(View anim, Animation animation) {
        if (anim == null) {
            return;
        }
        animation.setAnimationListener(mAnimationListener);
        anim.startAnimation(animation);
    }

    public abstract void onEnterAnimation();

    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Back is consumed and closes the window, animated if enabled; other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.close();

            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    /**
     * The listener is told before the enter animation starts, so it sees the window opening rather
     * than opened.
     */
    public void onOpen() {
        if (mListenerWindow != null) mListenerWindow.onOpen(getId(), this);
        if (mEnableAnimation) onEnterAnimation();
    }

    /**
     * No listener is attached here, so isAnimationEnd is not touched by open animations.
     */
    public void onOpenAnimation(View anim, Animation animation) {
        if (anim == null) {
            return;
        }
        anim.startAnimation(animation);
    }

    public void openWithoutAnimation() {
        if (mListenerWindow != null) {
            mListenerWindow.onOpen(getId(), this);
        }
    }

    /**
     * This is subject to the same 500 ms throttle as build.
     */
    public void resetByMultiWindow(boolean isImmersive) {
        this.isImmersive = isImmersive;
        adjustPadding();
    }

    public void setBackground(int res) {
        setBackgroundResource(res);
    }

    public void setListenerWindow(ListenerWindow listenerWindow) {
        mListenerWindow = listenerWindow;
    }

    public void setListenerWindowStatus(ListenerWindowStatus listenerWindowStatus) {
        mListenerWindowStatus = listenerWindowStatus;
    }

    public void setListenerWindowStatusCompat(ListenerWindowStatusCompat listenerWindowStatusCompat) {
        mListenerWindowStatusCompat = listenerWindowStatusCompat;
    }

    /**
     * 设置底部系统窗口的高度
     *
     * @param bottom
     */
    public void setSystemWindowInsetBottom(int bottom) {
        mSystemWindowInsetBottom = bottom;
    }

    public boolean isAnimationEnd() {
        return this.isAnimationEnd;
    }

    public boolean isEnableAnimation() {
        return this.mEnableAnimation;
    }

    /**
     * <p>
     * Title: init
     * </p>
     * <p>
     * Description: 初始化控件
     * </p>
     *
     * @param context
     */
    public void init(Context context) {
        mFocus = true;
        // The cloned inflater is bound to this window's context and is used by subclasses such as
        // WindowBase.init.
        mInflater = LayoutInflater.from(context).cloneInContext(context);
        mEnableAnimation = true;
        mBaseGestureDetector = new BaseGestureDetector(new BaseSimpleOnGestureListener());
        // While mFocus is true every touch is consumed and passed to the detector; when it is
        // false the listener returns false and touches go on to normal view handling.
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (mFocus) {
                    mBaseGestureDetector.onTouchEvent(event);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * <p>
     * Description: 最基础的手势类
     */
    public class BaseSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        private BaseSimpleOnGestureListener() {
        }

        /**
         * Returning true from onDown keeps the detector tracking the gesture; a null event closes
         * the window just as an outside touch does.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            if (event != null) {
                if (!contains(event.getX(), event.getY())) {
                    backToRead();
                }
            } else {
                backToRead();
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Taps are consumed without further action; closing is decided only in onDown.
            return true;
        }
    }

    /**
     * It only forwards to GestureDetector, so it can serve as a hook for overriding touch
     * handling.
     */
    public class BaseGestureDetector extends GestureDetector {
        public BaseGestureDetector(OnGestureListener listener) {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return super.onTouchEvent(event);
        }
    }
}
