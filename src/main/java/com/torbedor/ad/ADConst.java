/*
 * Shared string keys and default values for the ad module: position ids, preference keys, and the
 * command keys exchanged through bundles. AdUtil puts PARAM_POSITION into the bundles it passes to
 * isShowAd, and puts COMMAND into the bundles it passes to transact. It then reads each interval
 * reply under the same key it sent as the command value.
 */
package com.torbedor.ad;

public class ADConst {
    public static final String POS_ALL = "POS_ALL";
    public static final String POS_SPLASH = "SCREEN";
    public static final String POS_DOWNLOAD_APP_BOOK_NEW = "DOWNLOAD_APP_BOOK_NEW";

    public static final String SP_KEY_GDT_APPID = "sp_key_gdt_appid";
    public static final String SP_KEY_CSJ_APPID = "sp_key_csj_appid";
    public static final String KEY_SP_LAST_SHOW_AD_TIME = "SP_THIRDAD_LAST_TIME";

    //冷广告时间间隔的key
    public static final String COMMAND_KEY_COLD_AD_INTERVAL_TIME = "KEY_SP_COLD_AD_INTERVAL_TIME";
    //热广告时间间隔的key
    public static final String COMMAND_KEY_HOT_AD_INTERVAL_TIME = "KEY_SP_WARM_AD_INTERVAL_TIME";
    /**
     * Bundle key whose string value names the operation a transact call should perform, such as
     * one of the interval keys above.
     */
    public static final String COMMAND = "transact_command";
    public static final String GET_WARM_INTERVAL_TIME = "get_warm_interval_time";
    public static final String PARAM_POSITION = "param_position";
    public static final String PARAM_CHAPTER_ID = "param_chapter_id";
    public static final int DEFAULT_TIME_COLD_AD_INTERVAL = 15;//冷广告间隔时间
    public static final int DEFAULT_TIME_WARM_AD_INTERVAL = 15;//热广告间隔时间
    /**
     * These two defaults, 0 cold and 1 warm, are the values AdUtil returns when no proxy or reply
     * value is available.
     */
    public static final int DEFAULT_TIME_COLD_AD_INTERVAL_AD = 0;//冷广告间隔时间
    public static final int DEFAULT_TIME_WARM_AD_INTERVAL_AD = 1;//热广告间隔时间

    public static final String COMMAND_CSJ_SDK_INIT_START = "command_csj_sdk_init_start";
    public static final String COMMAND_CSJ_SDK_INIT_END = "command_csj_sdk_init_end";

}
