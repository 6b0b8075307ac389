/*
 * Hot-start splash shown over a running app. It creates a SplashHelper, shows the ad view if one
 * is available, and otherwise finishes at once. The helper's timeout or ad events call
 * jumpToMainActivity, which clears the showing-ad flag and finishes, revealing the screen below.
 * The flag set through SplashAdManager.setIsShowingAd tracks whether this screen currently shows
 * an ad.
 */
package com.torbedor.ireadercartoon.splash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.torbedor.base.ActivityBase;
import com.torbedor.utils.LOG;
import com.torbedor.ireadercartoon.R;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;

/**
 * 热启动开屏页
 */
public class SplashHotActivity extends ActivityBase implements SplashHelper.SplashActionListener {
    public static final String TAG = "开屏";
    public SplashHelper mSplashHelper;
    public long mStartTime;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed so the splash cannot be left early.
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
        if(mSplashHelper != null){
            mSplashHelper.initAdManager();
            // If the ad cannot load, H_TIMEOUT ends the splash after WELCOME_ANIM_TIME, 3000 ms.
            if (!mSplashHelper.load()) {
                mSplashHelper.sendEmptyMessageDelayed(SplashHelper.H_TIMEOUT, SplashHelper.WELCOME_ANIM_TIME);
            }
        }
    }

    private void initSplashHelper() {
        mSplashHelper = new SplashHelper();
        mSplashHelper.setSplashActionListener(this);
    }

    @Override
    public boolean isActivityPause() {
        return isStatusStop();
    }

    @Override
    public void jumpToMainActivity() {
        // Unlike the cold splash, no new screen is started; clearing the flag and finishing
        // returns to the screen below.
        SplashAdManager.setIsShowingAd(false);
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartTime = System.currentTimeMillis();
        // The helper must exist before setContentView, which asks it for the ad view.
        initSplashHelper();
        setContentView();
        recordLifeCircleTime();
        setFullScreen();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSplashHelper != null) {
            // The helper drops its ad view and is cleared, so later lifecycle callbacks skip it.
            mSplashHelper.destroy();
            mSplashHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recordLifeCircleTime();
        if (mSplashHelper != null) {
            LOG.D(TAG, "已经进入广告详情页，关闭当前页面");
            mSplashHelper.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a return from a stop reaches the helper, which then ends the splash if its task has
        // finished.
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
        // The stop flag comes first, so the timeout sent next is ignored by the helper's pause
        // check while the activity is hidden.
        setStatusStop(true);
        if (mSplashHelper != null) {
            mSplashHelper.sendMessage(SplashHelper.H_TIMEOUT);
        }
        recordLifeCircleTime();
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

    private void setContentView() {
        View splashAdView = mSplashHelper.getSplashAdView(this);
        if (splashAdView != null) {
            setContentView(splashAdView);
            // The flag marks an ad as on screen until jumpToMainActivity clears it.
            SplashAdManager.setIsShowingAd(true);
        } else {
            LOG.D(TAG, "广告插件没有安装好，或者 没有配置广告策略，本次展示默认图");
            setContentView(R.layout.activity_splash);
            SplashAdManager.setIsShowingAd(false);
            // With no ad there is nothing to show, so the activity closes right away.
            finish();
        }
    }
}
