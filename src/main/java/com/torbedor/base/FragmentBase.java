/*
 * Base fragment offering the same two loading UIs as ActivityBase: a LoadingDialog kept in its own
 * static field, shared by all fragments and built for the host activity, and a StateView injected
 * into a given view with a network-checked retry. Dialog work runs through the host activity's
 * runOnUiThread, so showLoading and hideLoading do nothing while the fragment is detached.
 * Subclasses override stateViewOnRetryClick to reload once the network is back.
 */
package com.torbedor.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torbedor.network.NetWorkUtil;
import com.torbedor.ui.loading.LoadingDialog;
import com.torbedor.ui.stateview.StateView;
import com.torbedor.utils.ContextUtils;

/**
 * 所有的Fragment均应该从它继承，用于处理基础的一些业务
 */
public class FragmentBase extends Fragment {

    /**
     * Static and separate from ActivityBase.loadingDialog. All fragments share it while it shows;
     * showLoading makes a new one when the held one is not showing. It is released when the
     * activity it was made for is destroyed.
     */
    public static LoadingDialog loadingDialog;
    /**
     * Null until an initStateView overload runs; the showStateView methods skip it until then.
     */
    public StateView mStateView;


    public void hideLoading() {
        Activity activity = getActivity();
        // While detached the dialog is neither dismissed nor cleared, so it stays until a later
        // hideLoading or the host's destruction handles it.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the activity itself is destroyed, a dialog made for it goes with its window.
        Activity activity = getActivity();
        // Only when the host is destroyed too; a fragment removed from a living activity leaves
        // the shared dialog showing for others.
        if (loadingDialog != null && activity.isDestroyed() && loadingDialog.getOwnerActivity() == activity) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void initStateView(@NonNull View view) {
        mStateView = StateView.inject(view);

        // Connectivity is checked against the ContextUtils context; offline, the retry view simply
        // reappears.
        mStateView.setOnRetryClickListener(() -> {
            Context context = ContextUtils.getContext();
            if (NetWorkUtil.isNetworkAvailable(context)) {
                stateViewOnRetryClick();
            } else {
                showStateViewRetry();
            }
        });

        mStateView.showLoading();
    }

    /**
     * 刷新失败按钮点击位置
     */
    public void stateViewOnRetryClick() {

    }

    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The dialog is tied to the activity captured here, so onDestroy can match it against
            // its host.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setOwnerActivity(activity);
            }
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        });
    }

    public void showStateViewContent() {
        if (mStateView != null) {
            mStateView.showContent();
        }
    }

    public void showStateViewLoading() {
        if (mStateView != null) {
            mStateView.showLoading();
        }
    }

    public void showStateViewRetry() {
        if (mStateView != null) {
            mStateView.showRetry();
        }
    }

    public void initStateView(@NonNull View view, @LayoutRes int loadingLayoutResource) {
        mStateView = StateView.inject(view);

        mStateView.setOnRetryClickListener(() -> {
            Context context = ContextUtils.getContext();
            if (NetWorkUtil.isNetworkAvailable(context)) {
                stateViewOnRetryClick();
            } else {
                showStateViewRetry();
            }
        });
        // The custom loading layout goes in before showLoading so it is what appears first.
        mStateView.setLoadingResource(loadingLayoutResource);
        mStateView.showLoading();
    }


}
