/*
 * A full-size overlay that shows either a loading layout or a retry layout above the content, or
 * hides itself to reveal the content. inject adds it to a container. Each show method inflates its
 * layout once on first use and then switches which child is visible. A click on the retry layout
 * switches back to loading before calling the listener. Changing the loading resource discards the
 * inflated view, so the next showLoading inflates the new layout.
 */
package com.torbedor.ui.stateview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.torbedor.ui.R;

/**
 * 盖在内容上的状态层：加载中、加载失败（点击重试）、显示内容（隐藏自身）。
 * 各状态的布局在第一次显示时才加载。
 */
public class StateView extends FrameLayout {

    public int mLoadingResource = R.layout.ui_state_loading;
    public int mRetryResource = R.layout.ui_state_retry;
    public View mLoadingView;
    public View mRetryView;
    public OnRetryClickListener mRetryClickListener;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public StateView(Context context) {
        super(context);
        // Starts hidden, so the content shows until a show method is called.
        setVisibility(GONE);
        // 盖住内容时不让点击穿透到下面
        setClickable(true);
    }

    /**
     * 把StateView加到view（不是ViewGroup时加到它的父布局）的最上层
     */
    public static StateView inject(View view) {
        // A view that is not a ViewGroup must have a parent; the overlay is added as the last
        // child, so it draws above the existing children.
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        StateView stateView = new StateView(view.getContext());
        parent.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void setLoadingResource(@LayoutRes int loadingResource) {
        mLoadingResource = loadingResource;
        // Dropping the old view makes the next showLoading inflate the new resource; if loading
        // was on screen, the layer shows nothing until another show call.
        if (mLoadingView != null) {
            removeView(mLoadingView);
            mLoadingView = null;
        }
    }

    public void showLoading() {
        if (mLoadingView == null) {
            // The layout is inflated with this view as parent only to get layout params, without
            // attaching; it is then added once and reused by later calls.
            mLoadingView = LayoutInflater.from(getContext()).inflate(mLoadingResource, this, false);
            addView(mLoadingView);
        }
        showView(mLoadingView);
    }

    public void showRetry() {
        if (mRetryView == null) {
            mRetryView = LayoutInflater.from(getContext()).inflate(mRetryResource, this, false);
            mRetryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loading is shown before the listener is notified, so the retry layout goes
                    // away even if the listener does nothing else.
                    showLoading();
                    if (mRetryClickListener != null) {
                        mRetryClickListener.onRetryClick();
                    }
                }
            });
            addView(mRetryView);
        }
        showView(mRetryView);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    private void showView(View view) {
        setVisibility(VISIBLE);
        // Moves the layer to the end of its parent's children, so it stays above views added after
        // inject.
        bringToFront();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Exactly one child is visible; the other stays GONE but is kept for reuse.
            child.setVisibility(child == view ? VISIBLE : GONE);
        }
    }
}
