package com.torbedor.ad.idriver;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.torbedor.plugin.module.idriver.IBinder;

/**
 * 外部插件调用的接口
 */
public interface IAdBinder extends IBinder {
    /**
     * 进行业务逻辑事件交互
     *
     * @param activity 上下文对象
     * @param webview  当前webview对象
     * @param data     数据
     */
    void doCommand(Activity activity, WebView webview, String data);

    /**
     * 事件回调
     *
     * @param eventID
     * @param msg
     */
    void onEventMsg(int eventID, String msg);

    /**
     * Spelled as declared. AdProxy overrides it by this name and forwards it only while a binder
     * is bound, so without one the call does nothing.
     */
    void onDestory();

    /**
     * 拉取策略
     *
     * @param pos
     * @param params
     */
    void loadAdStrategy(String pos, String params);

    /**
     * 是否可以显示广告
     *
     * @param params 参数
     * @return 是否显示广告
     */
    boolean isShowAd(Bundle params);

    /**
     * 获取某一位置对应的 AdPosManager
     *
     * @param instance Activity
     * @param pos position id
     * @return
     */
    IAdPosManager getAdPosManager(Activity instance, String pos, Bundle extras , Handler handler);

    /**
     * 获取广告渠道
     *
     * @return
     */
    @Deprecated
    String[] getAdSource(String key);

    /**
     * @param pos
     * @param activity
     * @param handler
     * @return
     */
    IAdView getAdView(String pos, Activity activity, Handler handler);

    /**
     *
     * @param pos
     * @param activity
     * @return
     */
    IAdView getAdView(String pos, Activity activity);

    /**
     * 开屏广告使用
     * @param context
     * @param handler
     * @return
     */
    @Deprecated
    ISplashView getSplashView(Context context, Handler handler);

}
