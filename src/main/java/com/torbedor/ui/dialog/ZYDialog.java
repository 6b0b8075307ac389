/*
 * Builds a dialog entirely from a ZYDialogBuilder during construction. It first sets the content,
 * which is either the builder's root view or a generated frame holding its content view with
 * background, rounded corners and padding. It then sets the window attributes, then the cancel
 * behavior and listeners. Options left at ZYDialogBuilder.INVALID keep the theme's or the
 * platform's defaults. Because everything is applied once in the constructor, builder changes made
 * after construction don't affect the dialog.
 */
package com.torbedor.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 按ZYDialogBuilder的配置创建的对话框。值仍为ZYDialogBuilder.INVALID的选项不生效。
 */
public class ZYDialog extends Dialog {

    /**
     * Kept for the dialog's life; the three init methods read every option from it.
     */
    public ZYDialogBuilder mBuilder;

    public ZYDialog(ZYDialogBuilder builder) {
        super(builder.getContext(), builder.getTheme());
        mBuilder = builder;
        // Must come before initView's setContentView, since requesting a window feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initWindow();
        initListener();
    }

    public static ZYDialogBuilder newDialog(Context context) {
        return new ZYDialogBuilder(context);
    }

    private void initView() {
        View root = mBuilder.getRootView();
        // When the builder supplies a root view, it is used as is, and the builder's content view,
        // content params, background and padding are ignored.
        if (root == null) {
            FrameLayout frame = new FrameLayout(getContext());
            View content = mBuilder.getContentView();
            if (content != null) {
                FrameLayout.LayoutParams params = mBuilder.getContentParams();
                // Without builder params, the content fills the frame's width and wraps its
                // height.
                if (params == null) {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                frame.addView(content, params);
            }
            setFrameBackground(frame);
            // Padding applies only to the generated frame, in left, top, right, bottom order.
            if (mBuilder.isSetPadding()) {
                int[] padding = mBuilder.getPadding();
                frame.setPadding(padding[0], padding[1], padding[2], padding[3]);
            }
            root = frame;
        }
        // Margins apply to either kind of root, and any side left INVALID becomes 0; e.g.
        // {INVALID, 20, INVALID, 0} gives only a 20 top margin.
        if (mBuilder.isSetMargin()) {
            int[] margin = mBuilder.getMargin();
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(valid(margin[0]), valid(margin[1]), valid(margin[2]), valid(margin[3]));
            // The root always fills the width and wraps its height here, inset by the margins.
            setContentView(root, params);
        } else {
            // Without margins, the root gets the platform's default content layout params.
            setContentView(root);
        }
    }

    private static int valid(int value) {
        return value == ZYDialogBuilder.INVALID ? 0 : value;
    }

    /**
     * 圆角大于0时，颜色资源转为GradientDrawable，GradientDrawable资源设置圆角
     */
    private void setFrameBackground(View frame) {
        int resId = mBuilder.getBackgroundResource();
        // Both INVALID and 0 mean no background, since 0 is never a valid resource id.
        if (resId == ZYDialogBuilder.INVALID || resId == 0) {
            return;
        }
        float rx = mBuilder.getRadiusX();
        float ry = mBuilder.getRadiusY();
        // With no positive radius, the resource is applied unchanged.
        if (rx <= 0 && ry <= 0) {
            frame.setBackgroundResource(resId);
            return;
        }
        // The same x,y radius pair is repeated for all four corners, as GradientDrawable's
        // per-corner layout expects.
        float[] radii = new float[]{rx, ry, rx, ry, rx, ry, rx, ry};
        // A color resource can't take corner radii, so its color is painted into a new rounded
        // GradientDrawable.
        if ("color".equals(getContext().getResources().getResourceTypeName(resId))) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getContext().getResources().getColor(resId));
            drawable.setCornerRadii(radii);
            frame.setBackground(drawable);
            return;
        }
        // mutate gives this dialog its own drawable state, so setting radii doesn't alter other
        // users of the same resource.
        Drawable drawable = getContext().getResources().getDrawable(resId).mutate();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setCornerRadii(radii);
        }
        // Drawables that aren't GradientDrawable are applied without rounding.
        frame.setBackground(drawable);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the frame's own background and rounded corners show
        // through.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Gravity is applied in every case, without an INVALID check.
        window.setGravity(mBuilder.getGravity());
        WindowManager.LayoutParams lp = window.getAttributes();
        // Each attribute below is copied only when set, so unset ones keep the theme's values.
        if (mBuilder.getWindowWidth() != ZYDialogBuilder.INVALID) {
            lp.width = mBuilder.getWindowWidth();
        }
        if (mBuilder.getWindowHeight() != ZYDialogBuilder.INVALID) {
            lp.height = mBuilder.getWindowHeight();
        }
        if (mBuilder.getOffsetX() != ZYDialogBuilder.INVALID) {
            lp.x = mBuilder.getOffsetX();
        }
        if (mBuilder.getOffsetY() != ZYDialogBuilder.INVALID) {
            lp.y = mBuilder.getOffsetY();
        }
        // mDimAmount是float，INVALID以-9527.0f保存
        if (mBuilder.getDimAmount() != ZYDialogBuilder.INVALID) {
            lp.dimAmount = mBuilder.getDimAmount();
        }
        if (mBuilder.getWindowFormat() != ZYDialogBuilder.INVALID) {
            lp.format = mBuilder.getWindowFormat();
        }
        if (mBuilder.getWindowSoftInputMode() != ZYDialogBuilder.INVALID) {
            lp.softInputMode = mBuilder.getWindowSoftInputMode();
        }
        // The edited attributes take effect only once written back to the window.
        window.setAttributes(lp);
        int animationId = mBuilder.getAnimationId();
        // Animations need both the builder flag and a nonzero style id.
        if (mBuilder.getUseAnimation() && animationId != 0) {
            window.setWindowAnimations(animationId);
        }
    }

    private void initListener() {
        // setCanceledOnTouchOutside(true)会同时打开cancelable，所以先设置它
        setCanceledOnTouchOutside(mBuilder.isCanceledOnTouchOutside());
        // Applied second, so it decides the final cancelable state; e.g. outside-touch true with
        // cancelable false ends with neither the back key nor an outside tap cancelling.
        setCancelable(mBuilder.isCancelable());
        // A cancel also dismisses the dialog, so when both listeners are set, a cancel triggers
        // both of them.
        if (mBuilder.getOnCancelListener() != null) {
            setOnCancelListener(mBuilder.getOnCancelListener());
        }
        if (mBuilder.getOnDismissListener() != null) {
            setOnDismissListener(mBuilder.getOnDismissListener());
        }
        if (mBuilder.getOnKeyListener() != null) {
            setOnKeyListener(mBuilder.getOnKeyListener());
        }
    }
}
