/*
 * Decides whether an attribution event should be dropped, and logs the events that are reported;
 * the type constants name those events.
 */
package com.torbedor.iReader.app.identity;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.utils.LOG;

public class TFReporter {
    public static final String TAG = "归因新";

    public static final String TYPE_USR = "成功获取i号";
    public static final String TYPE_onCreate = "主界面启动成功";
    public static final String TYPE_onAlarmLoop = "定时轮询成功";
    public static final String TYPE_IMEI = "成功获取imei";
    public static final String TYPE_OAID = "成功获取oaid";
    public static final String TYPE_afterAccountChange = "成功切换账号";

    /**
     * 是否拦截归因埋点
     * <p>
     * 非主进程或没有帐号时拦截。
     *
     * @return true：拦截不处理，false：需要继续执行
     */
    public static boolean isIntercept(String type) {
        // Drops the event in any non-main process, or when the current account has no user name.
        // For example, isIntercept(TYPE_IMEI) in the main process with no account returns true.
        if (!IdentityInitHelper.isMainProcess()) {
            LOG.I(TAG, "非主进程，不上报，type=" + type);
            return true;
        }

        if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
            LOG.I(TAG, "没有帐号，不上报，type=" + type);
            return true;
        }

        return false;
    }

    /**
     * 归因埋点上报
     *
     * @param type 归因上报的信息
     */
    public static void report(String type) {
        // Only logs the type, and does not check isIntercept itself.
        LOG.I(TAG, "归因埋点上报，type=" + type);
    }
}
