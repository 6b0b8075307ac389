/*
 * Builds the configuration for TTAdSdk and starts the SDK once per process. init goes through
 * initIfNeeded, which sets the initialized flag and calls doInit. doInit records the start time
 * and hands the SDK a config from buildConfig plus a callback that only logs success or failure.
 * The config's custom controller denies location use and returns null for the location, IMEI and
 * OAID. Phone state, external writes and alist follow the privacy consent from
 * PrivacyDialogHelper. getAdManager throws until the flag is set.
 */
package app.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTLocation;
import com.qq.e.R;
import com.torbedor.utils.DelayedRunnableManager;
import com.torbedor.ad.ADConst;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;

import app.tortazo.PrivacyDialogHelper;

public class TTAdManagerHolder {

    public static final String REWARD_AD_TAG = "ttReward";
    public static final String GDT_TAG = "GDT";
    public static boolean initialized = false;
    public static long initStartTime;

    public static TTAdConfig buildConfig(Context context) {
        // A missing key yields the "" default, so it takes the same fixed-literal fallback as a
        // stored empty id.
        String appid = SPHelperTemp.getInstance().getString(ADConst.SP_KEY_CSJ_APPID, "");
        if (TextUtils.isEmpty(appid)) {
            appid = "YOUR_CSJ_APP_ID";
        }
        LOG.I("TTAdManagerHolder", "appId = " + appid);
        // The custom controller below reads consent on each callback rather than once here, so
        // consent given after init changes its answers.
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType() //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .asyncInit(false)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        // Phone state is allowed only below Android 11 (VERSION_CODES.R, API 30),
                        // and only after consent.
                        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PrivacyDialogHelper.isNetWarnShown();
                    }


                    @Override
                    public boolean isCanUseWriteExternal() {
                        return PrivacyDialogHelper.isNetWarnShown();
                    }

                    @Override
                    public TTLocation getTTLocation() {
                        return null;
                    }


                    @Override
                    public String getDevImei() {
                        return null;
                    }

                    @Override
                    public String getDevOaid() {
                        return null;
                    }

                    @Override
                    public boolean alist() {
                        //是否允许sdk主动使用ACCESS_WIFI_STATE权限
                        return PrivacyDialogHelper.isNetWarnShown();
                    }

                })
                .build();
    }

    /**
     * Initialize the ad SDK once.
     */
    public static void initIfNeeded(Context context) {
        if (!initialized) {
            // The flag is set before doInit runs, so it is true from the moment init starts,
            // whether the SDK callback later reports success or failure. getAdManager therefore
            // only proves that init was started.
            initialized = true;
            doInit(context);
        }
    }

    /**
     * Get TTAdManager
     *
     * @return the SDK's TTAdManager
     * @throws RuntimeException if the SDK has not been initialized
     */
    public static TTAdManager getAdManager() {
        // On every call, the group keyed "group_id_ttad_sdk_init" in DelayedRunnableManager is
        // executed before the flag is checked.
        DelayedRunnableManager.getInstance().executeGroup("group_id_ttad_sdk_init");
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }

        return TTAdSdk.getAdManager();
    }

    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // The label comes from the app's own installed package info; if that package is not
            // found, the string resource app_name from the imported R is returned instead.
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return context.getResources().getString(R.string.app_name);

    }


    public static long getInitStartTime() {
        return initStartTime;
    }

    public static void init(Context context) {

        initIfNeeded(context);
    }

    public static void doInit(Context context) {
        // Wall-clock time in milliseconds at the start of init, read back through
        // getInitStartTime.
        initStartTime = System.currentTimeMillis();
        LOG.I("开屏", "穿山甲   = 初始化 ");
        // buildConfig runs at this point, so the stored app id is read when init happens, not when
        // the class loads.
        TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String msg) {
                LOG.I("开屏", "穿山甲   = 初始化 失败 " + msg);
            }

            @Override
            public void success() {
                LOG.I("开屏", "穿山甲   = 初始化 成功 ");
            }
        });
    }

    
}
