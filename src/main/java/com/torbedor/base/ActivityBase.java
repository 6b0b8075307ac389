/*
 * Base activity that sets a transparent, light status bar with content laid out behind it, stamps
 * a shared timestamp on lifecycle transitions, and forwards permission results to PermissionUtil.
 * It offers two loading UIs: a full-window LoadingDialog held in a static field shared across
 * activities, and a StateView injected into a given view that switches between loading, content
 * and retry. Multi-window state is copied into APP.isInMultiWindowMode so code without an activity
 * can read it. Resources are taken from the app-wide context.
 */
package com.torbedor.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.torbedor.network.NetWorkUtil;
import com.torbedor.ui.loading.LoadingDialog;
import com.torbedor.ui.stateview.StateView;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Util;
import com.torbedor.utils.permission.PermissionUtil;

public class ActivityBase extends AppCompatActivity {

    /**
     * Static, so it records the most recent create, resume, pause or stop of any ActivityBase, in
     * epoch milliseconds.
     */
    public static long mCurrentTime;
    /**
     * Static, so one dialog is shared by all activities while it shows; showLoading makes a new one
     * when the held one is not showing. The activity that made it releases it at onDestroy.
     */
    public static LoadingDialog loadingDialog;
    /*是否有新的Intent,只是有新Intent就为true*/
    public boolean mHasNewIntent = false;
    /**
     * Changed only through setStatusStop or direct writes; the lifecycle callbacks here leave it
     * alone.
     */
    public boolean mStatusStop;
    /**
     * Null until an initStateView overload runs; the showStateView methods do nothing before that.
     */
    public StateView mStateView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Drops the translucent status flag and lets the window paint the bar itself so the
            // transparent color applies; LAYOUT_FULLSCREEN with LAYOUT_STABLE puts content under
            // the bar, and LIGHT_STATUS_BAR asks for dark icons on it.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        recordLifeCircleTime();
    }

    public boolean customIsInMultiWindow() {
        // isInMultiWindowMode exists only from API 24; older devices report false.
        if (Build.VERSION.SDK_INT >= 24) {
            return isInMultiWindowMode();
        }
        return false;
    }

    @Override
    public Resources getResources() {
        // Returns the app-wide Resources; when the activity's own object differs,
        // Util.setFieldAllClass is asked to write them into the mResources field of both the base
        // context and this activity.
        Resources res = ContextUtils.getContext().getResources();
        if (super.getResources() != res) {
            Util.setFieldAllClass(this.getBaseContext(), "mResources", res);
            Util.setFieldAllClass(this, "mResources", res);
        }
        return res;
    }

    public void hideLoading() {
        // The reference is cleared whether or not the dialog is showing, so it keeps no activity.
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        });
    }

    public void initStateView(@NonNull View view) {
        mStateView = StateView.inject(view);

        // Retry is gated on connectivity: online, the subclass hook runs; offline, the retry view
        // is shown again so the user can try later.
        mStateView.setOnRetryClickListener(() -> {
            Context context = getApplicationContext();
            if (NetWorkUtil.isNetworkAvailable(context)) {
                stateViewOnRetryClick();
            } else {
                showStateViewRetry();
            }
        });

        mStateView.showLoading();
    }

    public boolean isStatusStop() {
        return mStatusStop;
    }

    /**
     * 刷新失败按钮点击位置
     */
    public void stateViewOnRetryClick() {

    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        APP.isInMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only ever set to true here; nothing in this class resets it.
        mHasNewIntent = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog left up by this activity goes with its window, so no later showLoading reuses it.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        recordLifeCircleTime();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is also handed to the PermissionUtil singleton along with this activity.
        PermissionUtil.getInstance().onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordLifeCircleTime();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        recordLifeCircleTime();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On gaining focus the flag is re-read, so it reflects the activity now in front rather
        // than the last one to get a mode-change callback.
        if (hasFocus && Build.VERSION.SDK_INT >= 24) {
            APP.isInMultiWindowMode = customIsInMultiWindow();
        }
    }

    public void recordLifeCircleTime() {
        mCurrentTime = System.currentTimeMillis();
    }

    public void setStatusStop(boolean statusStop) {
        this.mStatusStop = statusStop;
    }

    public void showLoading() {
        runOnUiThread(() -> {
            // A new dialog is made unless the held one is showing. It is not shown while the
            // activity is finishing, so a dying window never gets a dialog. Its owner lets
            // onDestroy release it with this activity's window.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setOwnerActivity(this);
            }
            if (!isFinishing()) {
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
            Context context = getApplicationContext();
            if (NetWorkUtil.isNetworkAvailable(context)) {
                stateViewOnRetryClick();
            } else {
                showStateViewRetry();
            }
        });
        // The custom loading layout is set before showLoading so it is what first appears.
        mStateView.setLoadingResource(loadingLayoutResource);
        mStateView.showLoading();
    }

}
