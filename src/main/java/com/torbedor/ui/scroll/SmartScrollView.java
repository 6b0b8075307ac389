/*
 * A ScrollView that checks, on every scroll change, whether it is at the top or the bottom and
 * reports that to the single listener set through setScanScrollChangedListener.
 */
package com.torbedor.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动到顶部或底部时回调的ScrollView
 */
public class SmartScrollView extends ScrollView {

    public ISmartScrollChangedListener mSmartScrollChangedListener;

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mSmartScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mSmartScrollChangedListener == null) {
            return;
        }
        // The top test runs first, so content shorter than the view (scrollY stays 0) only ever
        // reports top; either callback fires again on each scroll change while the view stays at
        // that edge.
        if (getScrollY() == 0) {
            mSmartScrollChangedListener.onScrolledToTop();
        } else if (getChildCount() > 0 && getScrollY() + getHeight() >= getChildAt(0).getHeight()) {
            // Bottom means the visible window reaches the end of the first child: a 1500px child
            // in a 500px view reports once scrollY is 1000 or more.
            mSmartScrollChangedListener.onScrolledToBottom();
        }
    }
}
