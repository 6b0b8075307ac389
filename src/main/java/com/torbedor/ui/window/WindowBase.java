/*
 * Gives AbsWindow a layout inflated from window_base with a title bar and a bottom bar, both
 * LinearLayouts that callers fill through the add methods. Gradient shadow strips can edge either
 * bar, and a touch in the gap between them closes the window. Enter and close animations run on
 * the bottom bar only, and animing blocks overlapping starts. The close animation carries the
 * shared listener, so onClose fires when it ends.
 */
package com.torbedor.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torbedor.ui.R;
import com.torbedor.utils.ContextUtils;

public abstract class WindowBase extends AbsWindow {
    public LinearLayout mTitleBarLayout;
    public int mBackgroundId;
    public LinearLayout mButtomLayout;
    /**
     * Either animation sets this to true, but only the end of the enter animation clears it. After
     * an animated close starts, further enter or close animations are ignored.
     */
    public boolean animing = false;
    //底部是否需要阴影渐变显示
    public boolean isNeedBottomShow = false;

    public WindowBase(Context context) {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 给底部区域设置默认背景
     */
    public void addBottomBackground() {
        // The default color is applied only if setButtomBackground has not stored a resource and a
        // global context is available.
        Context context = ContextUtils.getContext();
        if (mBackgroundId == 0 && context != null) {
            mButtomLayout.setBackgroundColor(context.getResources().getColor(R.color.read_menu_bg));
        }
    }

    /**
     * 给底部区域设置背景
     *
     * @param view
     */
    public void addBottomBackground(View view) {
        Context context = ContextUtils.getContext();
        if (mBackgroundId == 0 && context != null) {
            view.setBackgroundColor(context.getResources().getColor(R.color.read_menu_bg));
        }
    }

    /**
     * Index -1 appends the view. With isNeedBottomShow set, a shadow strip is inserted at index 0,
     * above all bottom content, when the first view is added.
     */
    public void addButtom(View buttom) {
        addButtom(buttom, -1);
        // The child count equals 1 only right after the first view is added, so the shadow is
        // inserted once, at the top of the bottom bar.
        if (isNeedBottomShow && mButtomLayout.getChildCount() == 1) {
            addButtonShadow(0);
        }
    }

    public void addButtonShadow(int index) {
        Context context = ContextUtils.getContext();
        if (context == null) {
            return;
        }

        // The strip fades from transparent at its top to translucent black at its bottom edge,
        // darkening toward the bottom content.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                0x00000000, 0x19000000});
        View sectionBottomBorderView = new View(getContext());
        sectionBottomBorderView.setBackground(gradientDrawable);
        LinearLayout.LayoutParams sectionBottomBorderViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.dp_6));
        addButtom(sectionBottomBorderView, sectionBottomBorderViewLp, index);
    }

    public void addButtom(View buttom, int index) {
        mButtomLayout.setVisibility(View.VISIBLE);
        // An index of -1 appends to the end of the bottom bar.
        mButtomLayout.addView(buttom, index);
    }

    public void addButtom(View buttom, LinearLayout.LayoutParams params, int index) {
        mButtomLayout.setVisibility(View.VISIBLE);
        mButtomLayout.addView(buttom, index, params);
    }

    public void addTitleBar(View bar) {
        mTitleBarLayout.setVisibility(View.VISIBLE);
        // Existing children are cleared so the title bar holds only the newest bar view.
        mTitleBarLayout.removeAllViews();
        mTitleBarLayout.addView(bar);
    }

    public void addTitleBarAndBg(View bar, LinearLayout.LayoutParams params) {
        addTitleBar(bar, params);
        // The color must be set after addTitleBar, because that call clears the title layout's
        // background. It is set even when addTitleBar returned early for lack of a context.
        mTitleBarLayout.setBackgroundColor(Color.parseColor("#252020"));
    }

    public void addTitleBar(View bar, LinearLayout.LayoutParams params) {
        Context context = ContextUtils.getContext();
        if (context == null) {
            return;
        }

        mTitleBarLayout.setVisibility(View.VISIBLE);
        mTitleBarLayout.removeAllViews();
        mTitleBarLayout.addView(bar, params);

        // The shadow is added inside the title layout below the bar, dark at its top and fading
        // downward.
        if (isNeedShadow()) {
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x19000000, 0x00000000});
            View sectionTopBorderView = new View(getContext());
            sectionTopBorderView.setBackgroundDrawable(gradientDrawable);
            LinearLayout.LayoutParams sectionTopBorderViewLp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(
                            R.dimen.dp_6));
            mTitleBarLayout.addView(sectionTopBorderView, sectionTopBorderViewLp);
        }

        // The title layout's background is cleared on every call, so a background set earlier
        // through setTitleBarBackground is dropped.
        if (mTitleBarLayout.getBackground() != null) {
            mTitleBarLayout.setBackground(null);
        }
    }

    /**
     * Subclasses override this to add title bars without the shadow strip.
     */
    public boolean isNeedShadow() {
        return true;
    }

    @Override
    public void build(int id) {
        // Drawing is enabled so that onDraw runs for subclasses. super.build then applies the id
        // and padding.
        setWillNotDraw(false);
        super.build(id);
        // isNeedBottomShow must be set before build; when it is set, the default bottom background
        // is skipped.
        if (!isNeedBottomShow) {
            addBottomBackground();
        }
    }

    // 触摸点落在标题栏或底部栏区域时返回 true，落在两者之间的空白区域时返回 false
    @Override
    public boolean contains(float x, float y) {
        int buttomBarTop;
        int titleBarBottom = 0;
        // Only y is checked. If the title bar is hidden its bottom counts as 0. For example, with
        // a title bar 120 px high and the bottom bar top at 1500, y=800 returns false (the window
        // closes) while y=50 returns true.
        if (mTitleBarLayout.getVisibility() == View.VISIBLE) {
            titleBarBottom = mTitleBarLayout.getMeasuredHeight();
        }
        // Taps inside the bottom bar's top padding are counted as part of the gap.
        buttomBarTop = mButtomLayout.getTop() + mButtomLayout.getPaddingTop();

        if (y > titleBarBottom && y < buttomBarTop) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public View getBottomView() {
        return mButtomLayout;
    }

    public View getTopView() {
        return mTitleBarLayout;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mInflater.inflate(R.layout.window_base, this, true);
        // These fields are assigned during the superclass constructor and have no initializers, so
        // the subclass field initialization that follows leaves them intact.
        mTitleBarLayout = this.findViewById(R.id.window_title_bar);
        mButtomLayout = this.findViewById(R.id.window_buttom_bar);
    }

    @Override
    public void onCloseAnimation() {
        if (animing) {
            return;
        }
        animing = true;
        Context context = getContext();
        // Only the bottom bar is animated; the title bar animates only if a subclass also calls
        // onCloseTitleAnimation.
        Animation closeAnimation = AnimationUtils.loadAnimation(context, R.anim.options_panel_exit);
        onCloseButtomAnimation(closeAnimation);
    }

    public void onCloseButtomAnimation(Animation animation) {
        animation.setAnimationListener(mAnimationListener);
        mButtomLayout.startAnimation(animation);
    }

    public void onCloseTitleAnimation(Animation animation) {
        // No listener is attached, so the end of this animation does not trigger onClose.
        mTitleBarLayout.startAnimation(animation);
    }

    @Override
    public void onEnterAnimation() {
        if (animing) {
            return;
        }
        animing = true;
        Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.options_panel_enter);
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This is the only place animing is cleared.
                animing = false;
            }
        });
        onStartButtomAnimation(enterAnimation);
    }

    public void onStartButtomAnimation(Animation animation) {
        mButtomLayout.startAnimation(animation);
    }

    public void onStartTitleAnimation(Animation animation) {
        mTitleBarLayout.startAnimation(animation);
    }

    public void setButtomBackground(int resId) {
        mBackgroundId = resId;
        // The stored id stops addBottomBackground from later replacing this resource with the
        // default color.
        mButtomLayout.setBackgroundResource(resId);
    }

    public void setNeedBottomShow(boolean needBottomAnim) {
        isNeedBottomShow = needBottomAnim;
    }

    public void setTitleBarBackground(int resId) {
        mTitleBarLayout.setBackgroundResource(resId);
    }
}
