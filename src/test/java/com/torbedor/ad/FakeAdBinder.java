/*
 * Provides an IAdBinder that tests assign as the binder of the AdProxy returned by
 * ProxyFactory.createProxy. Its public fields let a test set answers and read back what happened:
 * showAd decides isShowAd, posManager is what getAdPosManager returns, strategyCalls logs each
 * loadAdStrategy call, and lastSplashView holds the newest splash view. The other interface
 * methods do nothing or return null.
 */
package com.torbedor.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.torbedor.ad.idriver.IAdBinder;
import com.torbedor.ad.idriver.IAdPosManager;
import com.torbedor.ad.idriver.IAdView;
import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.ad.proxy.AdProxy;
import com.torbedor.plugin.module.idriver.Callback;
import com.torbedor.plugin.module.proxy.ProxyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the ad plugin (pluginwebdiff_ctad), which does not ship: bound into the AdProxy
 * that ProxyFactory hands out, it answers isShowAd and hands out a splash View.
 */
public class FakeAdBinder implements IAdBinder {

    /**
     * Read on every isShowAd call, so a test can flip it between calls; params is ignored.
     */
    public boolean showAd = true;
    /**
     * Null until a test assigns it; getAdPosManager returns it whatever the arguments.
     */
    public IAdPosManager posManager;
    /**
     * Each entry is pos and params joined by a pipe, so pos home with params {} is logged as
     * home|{}.
     */
    public final List<String> strategyCalls = new ArrayList<>();
    /**
     * Overwritten by each getSplashView call, so it holds only the latest view.
     */
    public SplashView lastSplashView;

    /**
     * Creates the binder and assigns it to the mBinder field of the proxy that
     * ProxyFactory.createProxy returns.
     */
    public static FakeAdBinder bind() {
        FakeAdBinder fake = new FakeAdBinder();
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        proxy.mBinder = fake;
        return fake;
    }

    /** The plugin's splash ad: a View that reports to the handler it was given. */
    public static class SplashView extends View implements ISplashView {
        /**
         * Stored as given, so a test can reach the handler the caller passed in.
         */
        public final Handler handler;
        /**
         * Set by the test; isClickedAdv reports it back.
         */
        public boolean clicked;

        public SplashView(Context context, Handler handler) {
            super(context);
            this.handler = handler;
        }

        /**
         * loadAd always reports success, and the remaining splash callbacks do nothing.
         */
        @Override public boolean loadAd() { return true; }
        @Override public void setAdTimeout(long timeout) { }
        @Override public void startNightAnim() { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void cancelAdListener() { }
        @Override public boolean isEnterAd() { return false; }
        @Override public boolean isClickedAdv() { return clicked; }
        @Override public Intent getIntent() { return null; }
        @Override public void initAdManager() { }
    }

    @Override
    public boolean isShowAd(Bundle params) {
        return showAd;
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        lastSplashView = new SplashView(context, handler);
        return lastSplashView;
    }

    @Override
    public void loadAdStrategy(String pos, String params) {
        strategyCalls.add(pos + "|" + params);
    }

    @Override
    public IAdPosManager getAdPosManager(Activity instance, String pos, Bundle extras, Handler handler) {
        return posManager;
    }

    @Override public void doCommand(Activity activity, WebView webview, String data) { }
    @Override public void onEventMsg(int eventID, String msg) { }
    @Override public void onDestory() { }
    @Override public String[] getAdSource(String key) { return null; }
    @Override public IAdView getAdView(String pos, Activity activity, Handler handler) { return null; }
    @Override public IAdView getAdView(String pos, Activity activity) { return null; }
    @Override public Bundle transact(Bundle args, Callback back) { return null; }
    @Override public Object transactObject(int what, Object obj, Callback back) { return null; }
}
