package com.torbedor.ad.idriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torbedor.plugin.module.idriver.Callback;

/**
 * 单个位置的广告管理接口
 */
public interface IAdPosManager {
    /**
     * 请求广告
     * @param instance
     * @param pos 参数
     */
    void loadAd(Activity instance, Bundle pos);

    /**
     * 显示广告
     * @param instance 当前Activity
     * @param ad 参数
     *
     * @return 结果参数
     */
    Bundle onAdShow(Activity instance, Bundle ad);

    /**
     * 消失广告
     * @param instance 当前Activity
     * @param ad 参数
     *
     * @return 结果参数
     */
    Bundle onAdDismiss(Activity instance, Bundle ad);

    /**
     * 返回广告View
     * @param instance
     * @param ad 参数
     * @return
     */
    View getAdView(Activity instance, Bundle ad);

    /**
     * 是否显示广告
     * @param pos
     * @return
     */
    Bundle needShowAd(Bundle pos);

    void setExtras(Bundle bundle);

    /**
     * Bundle-based command channel. The Callback can carry a reply besides the returned Bundle.
     */
    Bundle transact(Bundle bundle, Callback callback);

    Object transactObject(int key , Object val, Callback callback);

    /**
     * Spelled onDestroy here but onDestory on IAdBinder. Keep both names as declared.
     */
    void onDestroy();

    boolean isVideoAd(Activity activity, Bundle data);

}
