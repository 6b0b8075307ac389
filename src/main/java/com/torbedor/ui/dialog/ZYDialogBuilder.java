/*
 * Collects the settings for a ZYDialog in public fields. Each setter returns the builder, so calls
 * can be chained, and create() hands the builder itself to the ZYDialog constructor. Many numeric
 * fields start at the sentinel INVALID to mean "not set". A few getters replace that sentinel or
 * combine fields: getTheme and getAnimationId supply default styles, getBackgroundResource lets
 * the transparent flag win, and getContentView inflates a layout when no view was given.
 */
package com.torbedor.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torbedor.ui.R;

import java.util.Arrays;

public class ZYDialogBuilder {

    /**
     * Sentinel for unset values. The constructor stores it in theme, type, window format, dim
     * amount, soft input mode, window size, offsets, animation id and content layout id, and in
     * every margin slot. getTheme, getAnimationId and getContentView compare against it to pick a
     * default.
     */
    public static final int INVALID = -9527;

    /**
     * Returned by getBackgroundResource whenever mIsTransparent is true, whatever
     * mBackgroundResource holds.
     */
    public static final int RESOURCE_TRANSPARENT = android.R.color.transparent;
    public int      mBackgroundResource;
    public boolean  mCanceledOnTouchOutside;
    public Context  mContext;
    public Object   mExtInfo;
    public boolean  mHideNavigationBar;
    public boolean  mImmersive;
    public boolean  mIsCancelable;
    public boolean  mIsTransparent;
    public boolean  mUseAnimation;
    public float    mDimAmount;
    public int      mAnimationId;
    public int      mGravity;
    public int      mOffsetX;
    public int      mOffsetY;
    public float    mRadiusX;
    public float    mRadiusY;
    public int      mThemeResource;
    public int      mWindowFormat;
    public int      mWindowHeight;
    public int      mWindowSoftInputMode;
    public int      mWindowWidth;
    /**
     * Holds left, top, right, bottom in that order, as written by setPadding. It starts as zeros,
     * and mIsSetPadding tells whether setPadding was called.
     */
    public final int[] mPadding;
    /**
     * Uses the same left, top, right, bottom order as mPadding, but every slot starts at INVALID
     * rather than zero. mIsSetMargin is the matching flag.
     */
    public final int[] mMargin;
    public View     mContentView;
    public int      mContentViewResourceId;
    /**
     * Stays null until setContentHeight creates it, so getContentParams can return null.
     */
    public FrameLayout.LayoutParams mContentParams;
    public View     mRootView;
    public DialogInterface.OnCancelListener    mOnCancelListener;
    public DialogInterface.OnDismissListener   mOnDismissListener;
    public DialogInterface.OnKeyListener       mOnKeyListener;
    public OnZYClickListener                   mOnZYClickListener;
    public OnZYItemClickListener               mOnZYItemClickListener;
    public OnZYCommonListener                  mOnZYCommonListener;
    public OnZYKeyListener                     mOnZYKeyListener;
    public OnZYShowListener                    mOnZYShowListener;

    /**
     * Sets the defaults: bottom gravity, cancelable by back and by touch outside, animated, on a
     * white background. A null context is rejected with a NullPointerException.
     */
    public ZYDialogBuilder(Context context) {
        mThemeResource = INVALID;
        mZYType = INVALID;
        mWindowFormat = INVALID;
        mDimAmount = INVALID;
        mWindowSoftInputMode = INVALID;
        mWindowWidth = INVALID;
        mWindowHeight = INVALID;
        mMargin = new int[4];
        mIsSetMargin = false;
        mPadding = new int[4];
        mIsSetPadding = false;
        mGravity = Gravity.BOTTOM;
        mCanceledOnTouchOutside = true;
        mIsCancelable = true;
        mUseAnimation = true;
        mAnimationId = INVALID;
        mIsTransparent = false;
        mBackgroundResource = android.R.color.white;
        mOffsetX = INVALID;
        mOffsetY = INVALID;
        mRadiusX = 0;
        mRadiusY = 0;
        mContentViewResourceId = INVALID;
        mContentParams = null;

        if (context == null) {
            throw new NullPointerException("Context may not be null");
        }
        mContext = context;
        // The new int array is zero-filled, so this marks all four margins as unset, while padding
        // stays at zero.
        Arrays.fill(mMargin, INVALID);
    }

    public int mZYType;

    public boolean mIsSetMargin;

    public boolean mIsSetPadding;

    /**
     * Tests the vertical gravity bits in the order top, bottom, center and returns the first
     * matching style, or 0. For Gravity.BOTTOM (0x50), 0x50 & TOP (0x30) gives 0x10, which is not
     * TOP; 0x50 & BOTTOM gives 0x50, so the bottom style is chosen. For Gravity.CENTER (0x11) both
     * earlier tests fail and the center style wins. Gravity.LEFT alone matches none and yields 0.
     */
    private int getAnimationResource(int gravity) {
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            return R.style.Animation_ZYDialog_Top;
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            return R.style.Animation_ZYDialog_Bottom;
        }
        else if ((gravity & Gravity.CENTER) == Gravity.CENTER) {
            return R.style.Animation_ZYDialog_Center;
        }
        return 0;
    }

    /**
     * An explicit view takes precedence over a layout id. The inflated view has no parent and is
     * not stored back into a field. So each call with only a layout id inflates a fresh view, and
     * with neither set the result is null.
     */
    private View getView(Context context, int viewResourceId, View view) {
        if (view != null){
            return view;
        }
        if (viewResourceId != INVALID) {
            view = LayoutInflater.from(context).inflate(viewResourceId, null);
        }
        return view;
    }

    /**
     * The dialog receives this builder object itself, not a copy, so later setter calls change the
     * object it holds.
     */
    public ZYDialog create() {
        return new ZYDialog(this);
    }

    /**
     * An explicit setAnimationId wins. Otherwise the style follows mGravity, so the default
     * Gravity.BOTTOM gives the bottom animation.
     */
    public int getAnimationId() {
        if (mAnimationId == INVALID) {
            return getAnimationResource(mGravity);
        }
        return mAnimationId;
    }

    public int getBackgroundResource() {
        return (getIsTransparent() ? RESOURCE_TRANSPARENT : mBackgroundResource);
    }

    public FrameLayout.LayoutParams getContentParams() {
        return mContentParams;
    }

    public View getContentView() {
        return getView(mContext, mContentViewResourceId, mContentView);
    }

    public Context getContext() {
        return mContext;
    }

    public float getDimAmount() {
        return mDimAmount;
    }

    public Object getExtInfo() {
        return mExtInfo;
    }

    public int getGravity() {
        return mGravity;
    }

    public boolean getHideNavigationBar() {
        return mHideNavigationBar;
    }

    public boolean getIsTransparent() {
        return mIsTransparent;
    }

    /**
     * Returns the live array, so a caller's writes change the builder's margins without setting
     * mIsSetMargin.
     */
    public int[] getMargin() {
        return mMargin;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return mOnCancelListener;
    }

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public DialogInterface.OnKeyListener getOnKeyListener() {
        return mOnKeyListener;
    }

    public OnZYClickListener getOnZYClickListener() {
        return mOnZYClickListener;
    }

    public OnZYCommonListener getOnZYCommonListener() {
        return mOnZYCommonListener;
    }

    public OnZYItemClickListener getOnZYItemClickListener() {
        return mOnZYItemClickListener;
    }

    public OnZYKeyListener getOnZYKeyDownListener() {
        return mOnZYKeyListener;
    }

    public OnZYShowListener getOnZYShowListener() {
        return mOnZYShowListener;
    }

    /**
     * Also the live array; the values reflect the latest setPadding call.
     */
    public int[] getPadding() {
        return mPadding;
    }

    public float getRadiusX() {
        return mRadiusX;
    }

    public float getRadiusY() {
        return mRadiusY;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Falls back to the dialog_default style when setTheme was never called. Passing INVALID to
     * setTheme restores that fallback.
     */
    public int getTheme() {
        if (mThemeResource == INVALID) {
            return R.style.dialog_default;
        }
        return mThemeResource;
    }

    public boolean getUseAnimation() {
        return mUseAnimation;
    }

    public int getWindowFormat() {
        return mWindowFormat;
    }

    public int getWindowHeight() {
        return mWindowHeight;
    }

    public int getWindowSoftInputMode() {
        return mWindowSoftInputMode;
    }

    public int getWindowWidth() {
        return mWindowWidth;
    }

    public boolean isCancelable() {
        return mIsCancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    public boolean isImmersive() {
        return mImmersive;
    }

    public boolean isSetMargin() {
        return mIsSetMargin;
    }

    public boolean isSetPadding() {
        return mIsSetPadding;
    }

    /**
     * Passing INVALID returns getAnimationId to the gravity-derived style.
     */
    public ZYDialogBuilder setAnimationId(int animation) {
        mAnimationId = animation;
        return this;
    }

    public ZYDialogBuilder setBackgroundResource(int backgroundResource) {
        mBackgroundResource = backgroundResource;
        return this;
    }

    public ZYDialogBuilder setCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
        return this;
    }

    public ZYDialogBuilder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        mCanceledOnTouchOutside = isCanceledOnTouchOutside;
        return this;
    }

    public ZYDialogBuilder setContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * The first call creates full-width params with the given height and bottom gravity. Later
     * calls change only the height and keep the existing width and gravity.
     */
    public ZYDialogBuilder setContentHeight(int height) {
        if (mContentParams == null) {
            mContentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height, Gravity.BOTTOM);
        } else {
            mContentParams.height = height;
        }
        return this;
    }

    public ZYDialogBuilder setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public ZYDialogBuilder setExtInfo(Object extInfo) {
        mExtInfo = extInfo;
        return this;
    }

    /**
     * Unless setAnimationId was called, this also picks the default animation through
     * getAnimationId.
     */
    public ZYDialogBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    public ZYDialogBuilder setHideNavigationBar(boolean hideNavigationBar) {
        mHideNavigationBar = hideNavigationBar;
        return this;
    }

    public ZYDialogBuilder setOffsetX(int offsetX) {
        mOffsetX = offsetX;
        return this;
    }

    public ZYDialogBuilder setOffsetY(int offsetY) {
        mOffsetY = offsetY;
        return this;
    }

    public ZYDialogBuilder setOnCancelListener(
            DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

    public ZYDialogBuilder setOnDismissListener(
            DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
        return this;
    }

    public ZYDialogBuilder setOnZYClickListener(OnZYClickListener onZYClickListener) {
        mOnZYClickListener = onZYClickListener;
        return this;
    }

    public ZYDialogBuilder setOnZYCommonListener(OnZYCommonListener onZYCommonListener) {
        mOnZYCommonListener = onZYCommonListener;
        return this;
    }

    public ZYDialogBuilder setOnZYItemClickListener(OnZYItemClickListener onZYItemClickListener) {
        mOnZYItemClickListener = onZYItemClickListener;
        return this;
    }

    public ZYDialogBuilder setOnZYKeyCallbackListener(OnZYKeyListener onZYKeyListener) {
        mOnZYKeyListener = onZYKeyListener;
        return this;
    }

    /**
     * Raising mIsSetPadding lets readers tell an explicit zero padding from the default zeros.
     */
    public ZYDialogBuilder setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
        mIsSetPadding = true;
        return this;
    }

    /**
     * One value serves as both the x and y corner radius.
     */
    public ZYDialogBuilder setRadius(float radius) {
        mRadiusX = radius;
        mRadiusY = mRadiusX;
        return this;
    }

    public ZYDialogBuilder setRootView(View rootView) {
        mRootView = rootView;
        return this;
    }

    public ZYDialogBuilder setTheme(int themeResource) {
        mThemeResource = themeResource;
        return this;
    }

    /**
     * When true, getBackgroundResource returns RESOURCE_TRANSPARENT and ignores
     * setBackgroundResource.
     */
    public ZYDialogBuilder setTransparent(boolean isTransparent) {
        mIsTransparent = isTransparent;
        return this;
    }

    public ZYDialogBuilder setUseAnimation(boolean needAnimation) {
        mUseAnimation = needAnimation;
        return this;
    }

    public ZYDialogBuilder setWindowFormat(int format) {
        mWindowFormat = format;
        return this;
    }

    public ZYDialogBuilder setWindowWidth(int width) {
        mWindowWidth = width;
        return this;
    }

}
