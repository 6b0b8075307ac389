/*
 * Supplies channel, version and platform identifiers as static values. CUSTOMER_ID is read from
 * the package channel through Walle when the class loads, falling back to APPUtil.CUSTOMER_ID if
 * that is empty. init reads it again after setting up DeviceInfor, and in the DG configuration it
 * takes the channel saved in shared preferences instead. The static initialisers call
 * ContextUtils.getContext, so ContextUtils.init should run before this class is first used.
 */
package com.torbedor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.torbedor.iReader.app.identity.oaid.OAIDHelper;

import java.util.Map;

public class Device
{
    // 一级渠道号
    public static String CUSTOMER_ID = getChannel();

    public static final String SP_NAME = "com.torbedor.iReader.dg.SP";
    public static final String KEY_CHANNEL = "com.torbedor.iReader.channel";

    // 二级渠道号
    public static Map<String, String> sChannelMap = getChannelExtraInfo();

    // 版本号
    public static String APP_UPDATE_VERSION = APPUtil.INNER_VERSION_CODE;

    public static String PLATFORM_ID = "501604"; // 平台id
    public static String FREE_PLATFORM_SUFFIX = "69"; // 平台id后缀
    public static String TEENAGERS_PLATFORM_SUFFIX = "65"; // 平台id后缀

    public static final String ORIGIN_PLATFORM_ID = "501604";

    public static int getNetType(Context context)
    {
        return DeviceInfor.getNetTypeImmediately(context);
    }

    public static String getP2()
    {
        return CUSTOMER_ID;
    }

    public static String getP3()
    {
        return Device.APP_UPDATE_VERSION;
    }

    public static String getSavedChannel()
    {
        SharedPreferences prefs = ContextUtils.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Falls back to CUSTOMER_ID, as it stands at call time, when nothing is saved under
        // KEY_CHANNEL.
        return prefs.getString(KEY_CHANNEL, CUSTOMER_ID);
    }

    /**
     * 获得基本信息
     * 
     * @param context
     */
    public static void init(Context context, OAIDHelper.OAIDUpdater call)
    {
        // A null context leaves DeviceInfor uninitialised and keeps CUSTOMER_ID at its class-load
        // value.
        if (context == null)
        {
            return;
        }
        DeviceInfor.init(context, call);
        CUSTOMER_ID = getChannel();
        if (APPUtil.IS_DG_CONFIG)
        {
            CUSTOMER_ID = getSavedChannel();
        }
    }

    /**
     * 读取安装包的渠道号，读不到时使用默认渠道号
     */
    public static String getChannel()
    {
        String channel = WalleChannelReader.getChannel(ContextUtils.getContext());
        return TextUtils.isEmpty(channel) ? APPUtil.CUSTOMER_ID : channel;
    }

    public static Map<String, String> getChannelExtraInfo()
    {

        // Always null, so sChannelMap is null too.
        return null;
    }

}
