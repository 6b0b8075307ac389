/*
 * Decides whether the splash ad may be shown and tracks whether one is on screen, mostly through
 * static state. Cold-launch checks compare the last ad time stored in SPHelper with a minute
 * interval from AdUtil. Warm-launch checks compare against ActivityBase.mCurrentTime and can ask
 * the ad plugin proxy for the interval. The splash view and the interval query both go through an
 * AdProxy from ProxyFactory, and hot-start observers are passed to the AppLifecycleManager
 * singleton.
 */
package com.torbedor.ireadercartoon.splash.ad.splashAdManager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.ad.ADConst;
import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.ad.proxy.AdProxy;
import com.torbedor.ad.util.AdUtil;
import com.torbedor.base.ActivityBase;
import com.torbedor.utils.LOG;
import com.torbedor.plugin.module.idriver.Callback;
import com.torbedor.plugin.module.proxy.ProxyFactory;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelper;

public class SplashAdManager {
    /**
     * Process-wide flag written by setIsShowingAd and read by isShowingAd; it starts false.
     */
    public static boolean mIsShowingAd;

    public static final int MILLISECOND_ONE_MIN = 60 * 1000;
    public static final String TAG = "开屏";

    public ISplashView getSplashView(final Context context, final Handler handler) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        // When no AdProxy can be created the caller gets null instead of a view, so callers must
        // handle a missing splash view.
        if (proxy != null) {
            return proxy.getSplashView(context, handler);
        }
        return null;
    }

    public static boolean isShowAd() {
        return AdUtil.isShowAd(ADConst.POS_SPLASH);
    }

    /**
     * 是否可以冷启动校验（距上次展示超过冷启动时间间隔）
     */
    public static boolean isColdLaunchAdEnable() {
        SPHelper sph = SPHelper.getInstance();
        // The stored value is in seconds and is scaled to milliseconds; a missing key reads 0, so
        // the difference becomes the whole current epoch time and the check passes.
        long adColdLastTime = sph.getInt(ADConst.KEY_SP_LAST_SHOW_AD_TIME, 0) * 1000L;
        long nowTime = System.currentTimeMillis();
        // Math.abs makes a stored time in the future count as a distance too. Example: a 5 minute
        // interval is 300000 ms, and a last show 200 s ago gives 200000, so the result is false.
        long diffValues = Math.abs(nowTime - adColdLastTime);
        long intervalTime = AdUtil.getColdIntervalTime() * (long) MILLISECOND_ONE_MIN;
        boolean bIsCanShowAd = (diffValues >= intervalTime);
        LOG.D(TAG, "获取冷启动时间间隔  : " + intervalTime);
        LOG.D(TAG, "上次展示时间  : " + Util.getTimeStrYYDHMS(adColdLastTime));
        LOG.D(TAG, "本次时间  : " + Util.getTimeStrYYDHMS(nowTime));
        LOG.D(TAG, "时间差  : " + diffValues);
        LOG.D(TAG, "是否可以展示广告  : " + bIsCanShowAd);
        return (bIsCanShowAd);
    }

    /**
     * 是否可以热启动广告校验
     */
    public static boolean isWarmLaunchAdEnable() {
        final long nowTime = System.currentTimeMillis();
        // The gap is measured from ActivityBase.mCurrentTime, not from the last ad shown.
        long diffValues = Math.abs(nowTime - ActivityBase.mCurrentTime);

        // A one-element array lets the anonymous callback write the interval back. The
        // millisecond conversion below uses whatever value is present once transact returns.
        final int warmIntervalMinutes[] = new int[1];
        warmIntervalMinutes[0] = AdUtil.getHotIntervalTime();
        // Zero or below from AdUtil means no usable interval, so the default is used unless the
        // proxy's reply replaces it.
        if ((warmIntervalMinutes[0] <= 0)) {
            warmIntervalMinutes[0] = ADConst.DEFAULT_TIME_WARM_AD_INTERVAL;
            AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
            if (proxy != null) {
                Bundle bundle = new Bundle();
                bundle.putString(ADConst.COMMAND, ADConst.GET_WARM_INTERVAL_TIME);
                proxy.transact(bundle, new Callback() {
                    @Override
                    public void onReply(Bundle bundle, Object... objs) {
                        if (bundle != null) {
                            // A reply bundle without this key gives 0 from getInt, which makes the
                            // interval 0 and lets the ad show.
                            warmIntervalMinutes[0] = bundle.getInt(ADConst.GET_WARM_INTERVAL_TIME);
                        } else {
                            warmIntervalMinutes[0] = ADConst.DEFAULT_TIME_WARM_AD_INTERVAL;
                        }
                    }
                });
            }
        }

        long warmIntervalTime = warmIntervalMinutes[0] * MILLISECOND_ONE_MIN;
        // Same as diff >= interval, so an exact match is allowed: a 3 minute interval is 180000
        // ms, and a gap of 180000 ms passes.
        boolean bIsCanShowAd = !(diffValues < warmIntervalTime);

        LOG.D(TAG, "获取热启动时间间隔  : " + warmIntervalTime);
        LOG.D(TAG, "时间差  : " + diffValues);
        LOG.D(TAG, "是否可以展示广告  : " + bIsCanShowAd);

        return (bIsCanShowAd);
    }

    public static void setIsShowingAd(boolean isShowingAd) {
        SplashAdManager.mIsShowingAd = isShowingAd;
    }

    public static boolean isShowingAd() {
        return mIsShowingAd;
    }

    public static void registerHotSplashObserver(AppLifecycleManager.Callback callback) {
        AppLifecycleManager.getInstance().register(callback);
    }

    public static void unRegisterHotSplashObserver(AppLifecycleManager.Callback callback) {
        AppLifecycleManager.getInstance().unregister(callback);
    }
}
