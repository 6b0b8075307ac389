/*
 * Cold-start splash screen that gates startup on the privacy agreement. onCreate reads whether the
 * agreement was already given; only then are the ad SDK and a SplashHelper created and a splash ad
 * view considered, otherwise the default layout is shown along with the privacy dialog. Once the
 * view is attached to a window, the helper loads the ad or schedules a 3000 ms timeout, and the
 * helper calls back into jumpToMainActivity. Every jump to MainActivity waits for FinishNotifier
 * to report finished, either at once or through a registered listener.
 */
package com.torbedor.ireadercartoon.splash;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.ireadercartoon.MainActivity;
import com.torbedor.ireadercartoon.R;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.AppStartEventUtil;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import app.ad.AdSdkManager;

import app.lifecycle.FinishNotifier;

import app.tortazo.PrivacyDialogHelper;

import app.privacy.PrivacyHook;

/**
 * 启动页
 */
public class SplashActivity extends ActivityBase implements SplashHelper.SplashActionListener {

    public static final String TAG = "开屏";
    public View mSplashAdView;

    /**
     * Set only when the user presses a privacy dialog button; the finish listener moves on to the
     * main screen only after that.
     */
    public boolean isClickedDialog;//点击dialog任意按钮
    public Intent mIntent;
    public Dialog mPrivacyDialog;
    public SplashHelper mSplashHelper;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both down and up events of the back key are consumed so back cannot leave the splash.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void init() {
        // The helper is null when privacy was not yet agreed, so no ad is loaded then.
        if (mSplashHelper != null) {
            mSplashHelper.initAdManager();
            if (!mSplashHelper.load()) {
                // Without a loaded ad, the H_TIMEOUT message ends the splash after
                // WELCOME_ANIM_TIME, 3000 ms.
                mSplashHelper.sendEmptyMessageDelayed(SplashHelper.H_TIMEOUT, SplashHelper.WELCOME_ANIM_TIME);
            }
        }
    }

    private void initIntent() {
        mIntent = getIntent();
    }

    private void initSplashHelper(boolean isAgreePrivacyDialog) {
        if (!isAgreePrivacyDialog) {
            return;
        }
        mSplashHelper = new SplashHelper();
        mSplashHelper.setSplashActionListener(this);
    }

    private void initThirdSdk(boolean isAgreePrivacyDialog) {
        if (!isAgreePrivacyDialog) {
            return;
        }
        AdSdkManager.init(IreaderApplication.getInstance());
    }

    @Override
    public boolean isActivityPause() {
        return isStatusStop();
    }

    @Override
    public void jumpToMainActivity() {
        safeJumpToMainActivity();
    }

    private void jumpBookShelfActivity() {
        // The main screen is started before this activity finishes; the splash slides out while
        // the new screen enters with no animation.
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(0, R.anim.push_right_out);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading waits until the content view is attached, so the ad view set in onCreate is
        // already in a window.
        init();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
            // Dismissing and showing the dialog again makes it lay out anew for the changed
            // configuration.
            mPrivacyDialog.dismiss();
            mPrivacyDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The agreement state is read before super.onCreate, and for users who already agreed the
        // ad SDK is initialized before it as well.
        boolean isAgreePrivacyDialog = PrivacyDialogHelper.isNetWarnShown();
        initThirdSdk(isAgreePrivacyDialog);
        super.onCreate(savedInstanceState);
        setCurrActivity();
        initIntent();
        initSplashHelper(isAgreePrivacyDialog);
        setSplashContentView(isAgreePrivacyDialog);
        setFullScreen();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This must follow setSplashContentView, because it reads mSplashAdView to decide whether
        // to jump directly.
        showPrivacyDialog(isAgreePrivacyDialog);
        SplashHelper.checkUserLaunchAfterUpdate(this);
        if(NetwarnConfirm.isAgreePrivacyDialog()){
            tryToReportColdStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setCurrActivity();
        if (mSplashHelper != null) {
            mSplashHelper.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a return from a stop passes this check, and then the helper ends the splash if its
        // task has finished.
        if (isStatusStop()) {
            setStatusStop(false);
            if (mSplashHelper != null) {
                mSplashHelper.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The stop flag is set before the timeout is sent, so the helper's isActivityPause check
        // sees the activity as paused and does not jump while it is hidden.
        setStatusStop(true);
        if (mSplashHelper != null) {
            mSplashHelper.sendMessage(SplashHelper.H_TIMEOUT);
        }
        recordLifeCircleTime();
    }

    private void safeJumpToMainActivity() {
        // If startup work is not done yet, the jump is handed to the finish listener instead of
        // happening now.
        if (FinishNotifier.finished) {
            jumpBookShelfActivity();
        } else {
            FinishNotifier.setOnFinishListener(this::jumpBookShelfActivity);
        }
    }

    private void setCurrActivity() {
        APP.setCurrActivity(this);
    }

    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(//
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE //
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION//
                        | View.SYSTEM_UI_FLAG_IMMERSIVE//
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY//
        );
    }

    private void setSplashAdContentView() {
        mSplashAdView = mSplashHelper.getSplashAdView(this);
        if (mSplashAdView != null) {
            setContentView(mSplashAdView);
        } else {
            LOG.D(TAG, "广告插件没有安装好，或者 没有配置广告策略，本次展示默认图");
            setContentView(R.layout.activity_splash);
        }
    }

    private void setSplashContentView(boolean isAgreePrivacyDialog) {
        if (isAgreePrivacyDialog) {
            // The ad view is used only for agreed users launched from the desktop launcher with
            // cold-launch ads enabled; otherwise the default splash layout is shown.
            if (SplashHelper.isNeedShowColdSplashAd(mIntent)) {
                setSplashAdContentView();
            } else {
                setContentView(R.layout.activity_splash);
            }
        } else {
            setContentView(R.layout.activity_splash);
        }
    }

    private void showPrivacyDialog(boolean isAgreePrivacyDialog) {
        if (!isAgreePrivacyDialog) {
            if (mPrivacyDialog != null && mPrivacyDialog.isShowing()) {
                return;
            }
            // Registered before the dialog is created: when startup work finishes, it hides the
            // loading indicator and continues only if a button was already pressed.
            FinishNotifier.setOnFinishListener(() -> {
                hideLoading();
                if (isClickedDialog) {
                    jumpBookShelfActivity();
                }
            });
            mPrivacyDialog = PrivacyDialogHelper.createPrivacyDialog(this, (btnType, extra) -> {
                // Button type 11 takes the agreeing branch; any other type is treated as
                // disagreement.
                if (btnType == 11) {
                    PrivacyDialogHelper.markNetWarnShown();
                    PrivacyHook.agreePrivacy(getApplication());
                    tryToReportColdStart();
                } else {
                    //用户不同意隐私协议
                    PrivacyHook.disagreePrivacy(getApplication());
                    SPHelperTemp.getInstance().setBoolean("net_warn_disagree_key", true);
                    PrivacyDialogHelper.netWarnFlag = true;
                }
                SPHelper.getInstance().setBoolean("has_click_privacy_dialog", true);
                isClickedDialog = true;
                SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
                // Either answer leads to the main screen; if startup is still running, loading is
                // shown and the finish listener above performs the jump.
                if (FinishNotifier.finished) {
                    jumpBookShelfActivity();
                } else {
                    showLoading();
                }
            });
        } else if (mSplashAdView == null) {
            // Agreed users with no splash ad go straight on without waiting for the timeout.
            PrivacyDialogHelper.netWarnFlag = true;
            safeJumpToMainActivity();
        }
    }

    private void tryToReportColdStart() {
        String userName = ZYLoginUtil.getVisitorId();
        // Without a visitor id, the report is postponed by 1200 ms on the current handler, and it
        // is skipped if there is no handler.
        if(TextUtils.isEmpty(userName)){
            Handler currHandler = HandlerUtil.getCurrHandler();
            if(currHandler != null){
                currHandler.postDelayed(AppStartEventUtil::tryReportAppStartCold, 1200);
            }
        } else {
            AppStartEventUtil.tryReportAppStartCold();
        }
    }
}
