/*
 * Forwards every IAdBinder call to the binder held by the Proxy base class, and reports its module
 * id for lookup. Each method first checks mBinder for null. When it is absent, void calls do
 * nothing, isShowAd returns false and every getter returns null, so callers must handle null
 * results.
 */
package com.torbedor.ad.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.torbedor.ad.idriver.IAdBinder;
import com.torbedor.ad.idriver.IAdPosManager;
import com.torbedor.ad.idriver.IAdView;
import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.plugin.module.proxy.Proxy;
import com.torbedor.plugin.plugin.PluginUtil;

public class AdProxy extends Proxy<IAdBinder> implements IAdBinder {

    @Override
    public String getModuleId() {
        // The module id ties this proxy to the plugin key; AdUtil.getColdIntervalTime checks the
        // installed plugins for this same key.
        return PluginUtil.EXP_AD;
    }

    @Override
    public void doCommand(Activity activity, WebView webview, String data) {
        if (mBinder != null) {
            mBinder.doCommand(activity, webview,data);
        }
    }

    @Override
    public void onEventMsg(int eventID, String msg) {
        if (mBinder != null) {
            mBinder.onEventMsg(eventID, msg);
        }
    }

    @Override
    public void onDestory() {
        if (mBinder != null) {
            mBinder.onDestory();
        }
    }

    @Override
    public void loadAdStrategy(String pos, String params) {
        if (mBinder != null) {
            mBinder.loadAdStrategy(pos, params);
        }
    }

    @Override
    public boolean isShowAd(Bundle params) {
        // Short-circuits, so the binder is never called when it is null and the answer defaults to
        // false.
        return mBinder != null && mBinder.isShowAd(params);
    }

    @Override
    public IAdPosManager getAdPosManager(Activity instance, String pos, Bundle extras, Handler handler) {
        if (mBinder != null) {
            return mBinder.getAdPosManager(instance, pos, extras, handler);
        }
        // Null here means no binder is attached, not that the position has no manager.
        return null;
    }

    @Override
    public String[] getAdSource(String key) {
        if (mBinder != null) {
            return mBinder.getAdSource(key);
        }
        return null;
    }

    @Override
    public IAdView getAdView(String pos, Activity activity, Handler handler) {
        if (mBinder != null) {
            return  mBinder.getAdView(pos, activity, handler);
        }
        return null;
    }

    @Override
    public ISplashView getSplashView(Context context, Handler handler) {
        if (mBinder != null) {
            return mBinder.getSplashView(context, handler);
        }
        return null;
    }

    @Override
    public IAdView getAdView(String pos, Activity activity) {
        if (mBinder != null) {
            return  mBinder.getAdView(pos, activity);
        }
        return null;
    }
}
