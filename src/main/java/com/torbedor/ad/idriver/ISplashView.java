/*
 * Contract for a splash-screen ad: load with a timeout, show or hide loading, and report whether
 * the ad was entered or clicked.
 */
package com.torbedor.ad.idriver;

import android.content.Intent;

/**
 * 开屏广告的接口
 */
public interface ISplashView {

    /**
     * 启动广告
     *
     * @return 是否加载广告
     */
    boolean loadAd();

    /**
     * 设置广告超时时间
     *
     * @param timeout
     */
    void setAdTimeout(long timeout);

    void startNightAnim();

    void showLoading();

    void hideLoading();

    void cancelAdListener();

    boolean isEnterAd();

    boolean isClickedAdv();

    Intent getIntent();

    void initAdManager();
}
