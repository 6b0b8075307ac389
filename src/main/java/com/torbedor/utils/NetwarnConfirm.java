/*
 * Stores and checks whether the user agreed to the privacy prompt. confirmNetConnect writes the
 * agreement to SPHelper at once and saves a marker file on a ThreadPool thread, so for a short
 * time only the preference records it. isAllowNetConnect accepts either record or either static
 * flag. A separate timestamp keeps the last refusal so a 24-hour wait can be checked.
 */
package com.torbedor.utils;

import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.threadpool.ThreadPool;

import app.util.ReflectionUtil;

public class NetwarnConfirm {
    public static boolean isNetWarnConfirm = false;

    public static int sDialogFlag;
    private static final String NET_WARN_KEY = "net_warn_key";
    //记录用户上次取消阅读隐私弹窗的时间key
    private static final String PRIVACYDIALOG_DISAGREE_KEY = "privacydialog_disagree_key";
    public static final int PRIVACY_DIALOG = 0;
    public static final int GXB_NET_WARN = 1;

    public static void confirmNetConnect() {
        SPHelper.getInstance().setBoolean(NET_WARN_KEY, true);
        ThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                FILE.savePrivacyMarkFile(ReflectionUtil.getContext(), "privacyMarkFile");
            }
        });

    }

    /**
     * 是否已经同意了隐私协议
     */
    public static boolean isAgreePrivacyDialog() {
        return SPHelper.getInstance().getBoolean(NET_WARN_KEY, false);
    }

    /**
     * When the stored flag is false, the file check and both static flags are all evaluated,
     * because | does not short-circuit.
     */
    public static boolean isAllowNetConnect() {
        return SPHelper.getInstance().getBoolean(NET_WARN_KEY, false) || FILE.hasPrivacyMarkFile(ReflectionUtil.getContext(), "privacyMarkFile") | isNetWarnConfirm | app.tortazo.PrivacyDialogHelper.netWarnFlag;
    }

    /**
     * A stored 0 means no refusal was recorded and gives true; a refusal at time T gives false
     * until T + 86400000 ms, and a stored time later than now also gives false.
     */
    public static boolean isOut24HourDisagreePrivacyDialog() {
        long time = SPHelper.getInstance().getLong(PRIVACYDIALOG_DISAGREE_KEY, 0);

        // 86400000 毫秒 = 24 小时
        return (time <= 0 || (System.currentTimeMillis() - time >= 86400000L));
    }

    public static void recordDisagreePrivacyDialog() {
        SPHelper.getInstance().setLong(PRIVACYDIALOG_DISAGREE_KEY, System.currentTimeMillis());
    }

}
