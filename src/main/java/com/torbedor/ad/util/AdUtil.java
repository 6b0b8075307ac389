/*
 * Static helpers that obtain an AdProxy from ProxyFactory and use it to ask whether a position
 * shows ads, refresh the strategy for all positions, fetch the manager for the book download
 * position, and read the hot and cold interval times. A null proxy is treated as "no ads" or falls
 * back to the ADConst interval defaults.
 */
package com.torbedor.ad.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.torbedor.ad.ADConst;
import com.torbedor.ad.idriver.IAdPosManager;
import com.torbedor.ad.proxy.AdProxy;
import com.torbedor.plugin.module.idriver.Callback;
import com.torbedor.plugin.module.proxy.ProxyFactory;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.PluginUtil;

public class AdUtil {

    public static boolean isShowAd(String pos) {
        // Any exception from creating the proxy or from the binder is swallowed, so failure gives
        // false, the same result as a missing proxy.
        try {
            AdProxy proxy  = ProxyFactory.createProxy(AdProxy.class);
            if (proxy == null) {
                return false;
            }
            Bundle params = new Bundle();
            params.putString(ADConst.PARAM_POSITION, pos);
            return proxy.isShowAd(params);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 查询该位置是否需要广告
     *
     * @param pos
     * @return
     */
    public static boolean isSwitchAd(AdProxy proxy, String pos) {
        // Unlike isShowAd, this uses the caller's proxy and catches nothing; a null proxy simply
        // yields false.
        boolean isAdState;
        if (proxy != null) {
            Bundle params = new Bundle();
            params.putString(ADConst.PARAM_POSITION, pos);
            isAdState = proxy.isShowAd(params);
        } else {
            isAdState = false;
        }
        return isAdState;
    }

    /**
     * 更新广告策略
     */
    public static void updateAdSchedule() {
        AdProxy proxy  = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            // POS_ALL with empty params asks for the strategy of every position at once.
            proxy.loadAdStrategy(ADConst.POS_ALL, "");
        }
    }

    public static IAdPosManager getUnlockChapterManager(Activity activity, Bundle data, Handler handler){
        AdProxy proxy  = ProxyFactory.createProxy(AdProxy.class);
        IAdPosManager adPosManager = null;
        // isSwitchAd returns false for a null proxy, so this check also guards the dereference
        // below; the result stays null when ads are off.
        if (AdUtil.isSwitchAd(proxy, ADConst.POS_DOWNLOAD_APP_BOOK_NEW)) {
            adPosManager = proxy.getAdPosManager(activity, ADConst.POS_DOWNLOAD_APP_BOOK_NEW, data, handler);
        }
        return adPosManager;
    }


    public static int getHotIntervalTime() {
        AdProxy proxy  = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle command = new Bundle();
            command.putString(ADConst.COMMAND, ADConst.COMMAND_KEY_HOT_AD_INTERVAL_TIME);
            // The callback does nothing; the value is read from the bundle that transact returns
            // directly.
            Bundle reply = proxy.transact(command, new Callback() {
                @Override
                public void onReply(Bundle reply, Object... objs) {
                }
            });
            if (reply != null) {
                // The reply uses the command value as its key; if that key is missing, the result
                // is 1, the warm default.
                return  reply.getInt(ADConst.COMMAND_KEY_HOT_AD_INTERVAL_TIME, ADConst.DEFAULT_TIME_WARM_AD_INTERVAL_AD);
            }
        }
        return ADConst.DEFAULT_TIME_WARM_AD_INTERVAL_AD;
    }


    public static int getColdIntervalTime() {
        // A proxy is queried only when the plugin under PluginUtil.EXP_AD is installed; otherwise
        // 0 is returned without creating one.
        if (PluginManager.getInstalledPlugin().containsKey(PluginUtil.EXP_AD)) {
            return AdUtil.getColdIntervalTimeFromSSP();
        }
        return 0;
    }

    public static int getColdIntervalTimeFromSSP() {
        AdProxy proxy  = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle command = new Bundle();
            command.putString(ADConst.COMMAND, ADConst.COMMAND_KEY_COLD_AD_INTERVAL_TIME);
            Bundle reply = proxy.transact(command, new Callback() {
                @Override
                public void onReply(Bundle reply, Object... objs) {
                }
            });
            if (reply != null) {
                // The default is 0, so a missing plugin, a null proxy, a null reply or a missing
                // key all give the same 0.
                return  reply.getInt(ADConst.COMMAND_KEY_COLD_AD_INTERVAL_TIME, ADConst.DEFAULT_TIME_COLD_AD_INTERVAL_AD);
            }
        }
        return ADConst.DEFAULT_TIME_COLD_AD_INTERVAL_AD;
    }


}
