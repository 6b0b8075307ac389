/*
 * Collects device, screen, network and identity data into static fields and turns them into a
 * query-parameter string. init is the entry point: it stores the OAID updater, restores a cached
 * OAID from SPHelperTemp, then runs initBrand, initTelephone (which ends in initDisplayMetrics)
 * and initOAID, whose callback stores the new OAID and rebuilds mURL through setURL. Android ID,
 * IMEI, MAC and local-address reads are gated by NetwarnConfirm.isAgreePrivacyDialog, and
 * telephony reads also need READ_PHONE_STATE; without them cached or default values are returned.
 * Screen getters load display metrics lazily when the cached sizes are zero. All state is static
 * and shared, and only init and getURL are synchronized.
 */
package com.torbedor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.torbedor.iReader.app.identity.oaid.OAIDHelper;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.permission.PermissionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * All members are static, and fields such as mBrand, mSimType and mIMEI stay null until init has
 * run.
 */
public class DeviceInfor {

    /**
     * Integer forms of the operator classes; initTelephone stores the same classes in mSimType as
     * the strings "0" to "3", not as these ints.
     */
    public static final int SIM_MOBILE = 0;
    public static final int SIM_UNICOM = 1;
    public static final int SIM_INVALID = 2;
    public static final int SIM_TELECOM = 3;
    /**
     * Multiplier that packs two codes into one int as high * 100 + low; getNetWorkType and
     * getNetAndApnType each apply it.
     */
    public static final int NET_TYPE_COEFFICIENT = 100;
    public static final int NET_WORK_TYPE_UNKNOW = 0;
    /**
     * Returned on failure by getNetAndApnType and by getAPNType when no network info exists.
     */
    public static final int NET_TYPE_UNKNOW = 99;

    public static String mAPPName;

    public static String mBrand;
    public static String mBuildNumber;
    public static String mModelNumber;
    public static String mAndroidVersion;
    public static String mOaid;
    public static String mRomId = "";
    /**
     * Listener passed to init; init reports a cached OAID to it at once, and initOAID's callback
     * forwards both success and failure to it.
     */
    public static OAIDHelper.OAIDUpdater mOaidUpdater;
    /**
     * Set at the end of init even when a step threw, so a later init returns early only if the
     * screen sizes are also non-zero.
     */
    public static boolean mInited;
    /**
     * 按屏幕像素总数分级："10"、"12"、"16"、"19"
     */
    public static String mLCDType;
    /**
     * 单位：英寸
     */
    public static int mScreenInch;
    /**
     * Diagonal in inches computed by initDisplayMetrics; mScreenInch is this value rounded.
     */
    public static float mScreenInchF;
    /**
     * Chosen in initDisplayMetrics: ydpi when it lies between 80% and 120% of densityDpi,
     * otherwise densityDpi.
     */
    public static float mScreenDensityDpiY;
    /**
     * Derived from the rounded mScreenInch by ScreenType.getScreenType.
     */
    public static ScreenType mScreenType;

    /**
     * Set by init from the context, with an empty name replaced by "".
     */
    public static String mPackageName;
    public static final String TAG = "DeviceInfor";

    /**
     * 屏幕宽高，竖屏，
     */
    public static int mScreenWidth, mScreenHeight;
    /**
     * Empty until read under privacy consent by initTelephone or getAndroidId; getDeviceId treats
     * an empty value as absent.
     */
    public static String mAndroidId = "";

    /* From OS. */
    public static String mIMSI;
    /**
     * Filled by initTelephone or getOriginIMEI, and trimmed only in initTelephone.
     */
    public static String mIMEI;
    /**
     * initTelephone overwrites this with mIMEI, which can be null, after which getIMEIOrNull
     * queries telephony itself whenever the value is empty.
     */
    public static String mIMEIOrNull = "zzzzzzzzzzzz";

    /**
     * Set by initTelephone: "0", "1" or "3" for the listed operator codes, "2" by default, or the
     * raw operator string when it matches none.
     */
    public static String mSimType;
    /**
     * Cached query string from setURL; initURL rebuilds it only when it is empty.
     */
    public static String mURL;
    /**
     * Raw TelephonyManager.getNetworkType value stored by initTelephone.
     */
    public static int mMobileNetworkType;

    /**
     * 系统 SDK 版本号
     */
    public static int mSDKVersion;

    /**
     * Cache for getAppVersionCode(Context); 0 means not yet read, so a package whose versionCode
     * is 0 is looked up on every call.
     */
    public static int mAppVersionCode;

    /**
     * Both flags are reset to false by exit.
     */
    public static boolean isOAIDGet = false;
    public static boolean isOAIDReport = false;

    public static enum ScreenType {
        PHONE, PAD, TV;

        /**
         * Inches 1 to 6 map to PHONE and 7 to 14 to PAD; 0, negatives and 15 or more map to TV.
         * Because initDisplayMetrics rounds the diagonal, 6.4 inches becomes 6 and PHONE, while
         * 6.5 becomes 7 and PAD.
         */
        public static ScreenType getScreenType(int screenInch) {
            if (screenInch > 0 && screenInch <= 6) {
                return ScreenType.PHONE;
            } else if (screenInch > 6 && screenInch < 15) {
                return ScreenType.PAD;
            } else {
                return ScreenType.TV;
            }
        }
    }

    /**
     * Size buckets returned by getScreenInch.
     */
    public static enum ScreenInch {
        THREE, FOUR, FIVE, SIX, SEVEN, TEN;
    }

    /**
     * Reads the live default-display width, which follows rotation, unlike DisplayWidth() which
     * returns the cached shorter side.
     */
    public static int DisplayWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Live default-display height, which follows rotation; DisplayHeight() instead returns the
     * cached longer side.
     */
    public static int DisplayHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Returns the density scale factor, for example 2.0 on a 320 dpi screen, or 0 when context is
     * null.
     */
    public static final float displayDensity(Context context) {
        if (context == null)
            return 0.0f;

        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Resets the two OAID flags to false; all other cached fields are kept.
     */
    public static void exit() {
        isOAIDReport = false;
        isOAIDGet = false;
    }

    /**
     * 网络类型编号 * 100 + apn 编号；出错时返回 99
     */
    public static int getNetAndApnType(Context context) {
        // A null context returns 0, not the 99 used for errors.
        if (context == null) {
            return 0;
        }

        int netType = NET_TYPE_UNKNOW;

        try {

            // getNetWorkType already returns class * 100 + raw type, so multiplying again gives
            // class * 10000 + raw * 100 + APN. For example class 3, raw type 13 and Wi-Fi (APN 3)
            // give 31303, while no network gives 1300 + 99 = 1399. Any throwable from either call
            // yields 99.
            netType = getNetWorkType(context) * NET_TYPE_COEFFICIENT + getAPNType(context);
        } catch (Throwable e) {
            netType = NET_TYPE_UNKNOW;
        }

        return netType;
    }

    /**
     * 返回的apn 0 cmwap 1 cmnet 2 uniwap 3 wifi 4 3gwap 5 3gnet 8 uninet 9 ctwap 10
     * ctnet 11 ctlte
     */
    public static int getAPNType(Context context) {
        if (context == null) {
            return NET_TYPE_UNKNOW;
        }

        // -1 (no network info) becomes 99. All other codes pass through, including the 1 that
        // getNetTypeImmediately returns when privacy consent is missing.
        int netMode = getNetTypeImmediately(context);
        if (netMode == -1) {
            netMode = NET_TYPE_UNKNOW;
        }

        return netMode;
    }

    /**
     * Passing null makes the two-argument overload look up the active network itself.
     */
    public static int getNetTypeImmediately(Context context) {
        return getNetTypeImmediately(context,null);
    }

    /**
     * 根据ConnectivityManager获得网络类型
     */
    public static int getNetTypeImmediately(Context context, NetworkInfo networkInfo) {
        // A null context, a failed lookup and missing consent all return 1, the same code as a
        // cmnet connection, so callers cannot tell these cases apart.
        if (context == null)
            return 1;
        // Without consent no ConnectivityManager query is made, and control drops to the final
        // return of 1.
        if(NetwarnConfirm.isAgreePrivacyDialog())
        {
            String extraInfo;
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;

            // A caller-supplied NetworkInfo replaces the active-network lookup.
            if (networkInfo != null) {
                info = networkInfo;
            }else{
                try {
                    info = cm.getActiveNetworkInfo();
                } catch (Throwable e) {
                    LOG.E("log", e.getMessage());
                    return 1;
                }
            }
            // No active network gives -1, which getAPNType turns into 99.
            if (null == info) {
                return -1;
            }
            // Connected case: Wi-Fi gives 3, mobile is classified by its APN name from
            // getExtraInfo, and any other transport gives 1.
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 3;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    extraInfo = info.getExtraInfo();
                    // A mobile network with no APN name counts as 1.
                    if (TextUtils.isEmpty(extraInfo))
                        return 1;
                    // Lower-casing makes the match case-insensitive, so "CMWAP" returns 0.
                    extraInfo = extraInfo.toLowerCase();
                    if (extraInfo.equals("cmwap")) {
                        return 0;
                    } else if (extraInfo.equals("cmnet")) {
                        return 1;
                    } else if (extraInfo.equals("3gwap")) {
                        return 4;
                    } else if (extraInfo.equals("3gnet")) {
                        return 5;
                    } else if (extraInfo.equals("uniwap")) {
                        return 2;
                    } else if (extraInfo.equals("uninet")) {
                        return 8;
                    } else if (extraInfo.equals("ctwap")) {
                        return 9;
                    } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                        return 10;
                    } else if (extraInfo.equals("ctlte")) {
                        return 11;
                    } else {
                        // Unrecognized APN names fall back to 1.
                        return 1;
                    }

                } else {
                    return 1;
                }
            } else {
                // When the chosen info is not connected, every known network is scanned and the
                // first connected mobile one is classified the same way. Here ctlte is not matched
                // and falls to 1, and connected Wi-Fi entries are skipped.
                NetworkInfo[] networkInfos = cm.getAllNetworkInfo();
                // A null array from getAllNetworkInfo yields -1.
                if (networkInfos == null) {
                    return -1;
                }
                final int length = networkInfos.length;
                for (int i = 0; i < length; i++) {
                    NetworkInfo ni = networkInfos[i];
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                            extraInfo = ni.getExtraInfo();
                            if (TextUtils.isEmpty(extraInfo))
                                return 1;
                            extraInfo = extraInfo.toLowerCase();
                            if (extraInfo.equals("cmwap")) {
                                return 0;
                            } else if (extraInfo.equals("cmnet")) {
                                return 1;
                            } else if (extraInfo.equals("3gwap")) {
                                return 4;
                            } else if (extraInfo.equals("3gnet")) {
                                return 5;
                            } else if (extraInfo.equals("uniwap")) {
                                return 2;
                            } else if (extraInfo.equals("uninet")) {
                                return 8;
                            } else if (extraInfo.equals("ctwap")) {
                                return 9;
                            } else if (extraInfo.equals("ctnet") || extraInfo.equals("#777")) {
                                return 10;
                            } else {
                                return 1;
                            }
                        }
                    }
                }
            }

            // Reached when the scan finds no connected mobile network.
            return -1;
        }
        return 1;

    }

    /**
     * Result is rawType + networkClass * 100, where networkClass comes from a hidden
     * TelephonyManager method found by reflection. If the lookup or call fails, networkClass stays
     * 0 and the raw type is returned alone, e.g. 13 instead of 313.
     */
    public static int getNetWorkType(Context context) {

        if (context == null) {
            return NET_WORK_TYPE_UNKNOW;
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // No telephony service and NETWORK_TYPE_UNKNOWN both give 0.
        if (telephonyManager == null)
            return 0;

        int networkType = NET_WORK_TYPE_UNKNOW;
        int rawType = telephonyManager.getNetworkType();

        if (rawType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return 0;
        } else {
            networkType = rawType;
        }
        Class<? extends TelephonyManager> c = telephonyManager.getClass();
        Method getNetworkClass = null;
        int networkClass = 0;
        try {
            getNetworkClass = c.getDeclaredMethod("getNetworkClass", int.class);
            // If invoke returns null, the unboxing cast throws, and the same empty catch absorbs
            // it.
            networkClass = (Integer) getNetworkClass.invoke(telephonyManager, rawType);
        } catch (Exception e) {
        }

        networkType += networkClass * NET_TYPE_COEFFICIENT;
        return networkType;
    }

    /**
     * True only in SIM_STATE_READY; a missing telephony service gives false. Requires a non-null
     * context.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            int simState = telephonyManager.getSimState();
            return simState == TelephonyManager.SIM_STATE_READY;
        }
        return false;
    }

    /**
     * 获取LCDType，按屏幕像素总数分级
     *
     @return String "10"、"12"、"16" 或 "19"
     */
    public static String getLCDType() {
        // Computed once; later calls return the cached string even if the screen sizes change.
        if (mLCDType == null) {
            // If the metrics were never loaded, the sizes are filled here as shorter side and
            // longer side, so rotation does not affect the result.
            if (mScreenWidth == 0 || mScreenHeight == 0) {
                Resources resources = ContextUtils.getContext().getResources();
                DisplayMetrics metric = resources.getDisplayMetrics();

                mScreenWidth = metric.widthPixels >= metric.heightPixels ? metric.heightPixels : metric.widthPixels;
                mScreenHeight = metric.widthPixels <= metric.heightPixels ? metric.heightPixels : metric.widthPixels;

            }

            // Thresholds compare the pixel product. 720x1280 = 921600 is above 540x960 = 518400
            // and at most 1000x1024 = 1024000, so it gives "16"; 1080x1920 = 2073600 gives "19".
            int pixels = mScreenWidth * mScreenHeight;
            if (pixels <= (480 * 640)) {
                mLCDType = "10";
            } else if (pixels <= (540 * 960)) {
                mLCDType = "12";
            } else if (pixels <= (1000 * 1024)) {
                mLCDType = "16";
            } else {
                mLCDType = "19";
            }
        }
        return mLCDType;
    }

    /**
     * Looks up a dimension by name in the framework "android" package. getIdentifier returns 0 for
     * an unknown name, which yields 0 instead of an exception.
     */
    public static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Global setting key read by hasHWNavigationBar; getNavigationGestureSettingName also returns
     * it for the default and listed brands.
     */
    public static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min";
    public static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";

    /**
     * 导航栏是否未被最小化
     *
     @return true： 未最小化
     */
    public static boolean hasHWNavigationBar(Context context) {
        // A null context and API levels below 17 both assume the bar is shown.
        if (context == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 17) {
            return true;
        }
        // A missing setting reads as 0 and so counts as not minimized.
        if (Settings.Global.getInt(context.getContentResolver(), NAVIGATIONBAR_IS_MIN, 0) == 0)
            return true;
        else
            return false;
    }

    /**
     * 是否是EMUI
     */
    public static boolean isEMUI() {
        boolean isEMUI = false;
        try {
            Properties prop = new Properties();
            // Parses build.prop under the system root directory on every call. If the file is
            // absent or unreadable, the exception is swallowed and the result stays false.
            try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
                prop.load(in);
            }
            String propertyName = "ro.build.hw_emui_api_level";
            // Only the presence of the key matters, not its value.
            if (prop.getProperty(propertyName, null) != null) {
                isEMUI = true;
            }
        } catch (Exception e) {
        }
        return isEMUI;
    }

    // 获取应用可用的maxMemory
    public static boolean isLowMemory(Context context) {
        long maxMemory = Runtime.getRuntime().maxMemory();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int windowWidth = wm.getDefaultDisplay().getWidth();
        int windowHeight = wm.getDefaultDisplay().getHeight();
        // The display width and height are multiplied, then by 7 and by 4. For 1080x1920 that is
        // 2073600 * 28 = 58060800 bytes, so low memory is reported when maxMemory is below
        // 116121600 bytes.
        int size = ((windowWidth * windowHeight) * 7 * 4);
        if ((long) size > (maxMemory / 2))
            return true;
        else
            return false;
    }

    public static boolean navigationGestureEnabled(Context context) {
        int val = 0;
        if (Build.VERSION.SDK_INT >= 17) {
            // The settings key depends on Build.BRAND through getNavigationGestureSettingName.
            // Global, System and Secure are checked in that order, and the first non-zero value
            // wins. Below API 17 the result is always false.
            val = Settings.Global.getInt(context.getContentResolver(), getNavigationGestureSettingName(), 0);
            if (val != 0) {
                return val != 0;
            }
            val = Settings.System.getInt(context.getContentResolver(), getNavigationGestureSettingName(), 0);
            if (val != 0) {
                return val != 0;
            }
            val = Settings.Secure.getInt(context.getContentResolver(), getNavigationGestureSettingName(), 0);
        }
        return val != 0;
    }

    public static final int GESTURE_NAV_MODE_DEFAULT = 0; // 自动更新手势导航模式
    public static final int GESTURE_NAV_MODE_FORCE_ENABLE = 1; // 开启手势导航模式
    public static final int GESTURE_NAV_MODE_FORCE_DISABLE = 2; // 关闭手势导航模式
    public static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0; // 默认开启NavigationBar

    /**
     * Reports whether either vendor window-manager class named below exposes
     * setGestureNavMode(Context, int, int, int). It only probes by reflection and never calls the
     * method. The second class is tried only when the first lookup fails, and each failure prints
     * a stack trace.
     */
    public static boolean hasGestureNavMode() {
        Class<?> windowManagerClass = null;
        Method method = null;
        try {
            windowManagerClass = Class.forName("com.huawei.android.view.HwWindowManager");
            method = windowManagerClass.getMethod("setGestureNavMode", Context.class, int.class,
                    int.class, int.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (method == null) {
            try {
                windowManagerClass = Class.forName("com.huawei.android.app.WindowManagerEx");
                method = windowManagerClass.getMethod("setGestureNavMode", Context.class,
                        int.class, int.class, int.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return method != null;
    }

    /**
     * 是否需要沉浸式
     *
     @return false：不支援
     */
    public static boolean isCanImmersive(Context context) {
        // Below API 19 immersive mode is never reported.
        if (android.os.Build.VERSION.SDK_INT < 19)
            return false;

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Without a display, true is assumed.
        if (display == null)
            return true;

        boolean canImmersive = true;
        int heightPixel = display.getHeight();
        int widthPixel = display.getWidth();
        int realHeight = heightPixel;
        int realWidth = 480;

        try {
            // getRealSize is called by reflection; any failure is logged and the method returns
            // true.
            Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
            Point realSize = new Point();
            getRealSize.setAccessible(true);
            getRealSize.invoke(display, realSize);
            realHeight = realSize.y;
            realWidth = realSize.x;

            // In portrait, a real height that differs from the usable height means system bars
            // take space. Landscape always returns false.
            if (heightPixel > widthPixel) {
                canImmersive = realHeight != heightPixel;
            } else {
                // 横屏不考虑沉浸式
                canImmersive = realWidth != widthPixel || realHeight != heightPixel;
                return false;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return true;
        }
        boolean hasNavigationBar = false;
        try {
            // A positive result is remembered in SPHelperTemp under HAS_NAVIGATIONBAR, so the view
            // lookup is skipped afterwards. A false result is never stored and is checked again on
            // the next call.
            hasNavigationBar = SPHelperTemp.getInstance().getBoolean("HAS_NAVIGATIONBAR", false);
            if (!hasNavigationBar) {
                // Without a top activity the method returns false even if the sizes differ.
                Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity == null) {
                    return false;
                }
                // Detects the bar by whether the framework's navigationBarBackground view exists
                // in the top activity's decor view.
                hasNavigationBar = activity.getWindow().getDecorView()
                        .findViewById(android.R.id.navigationBarBackground) != null;
                if (hasNavigationBar == true) {
                    SPHelperTemp.getInstance().setBoolean("HAS_NAVIGATIONBAR", true);
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        // True when the real and usable heights differ or a bar was found; real 2340 against
        // usable 2206 gives true on its own.
        canImmersive = realHeight != heightPixel || hasNavigationBar;
        return canImmersive;
    }

    /**
     * Compares the usable display size with the real size from getRealSize: portrait compares only
     * heights, landscape either dimension. Defaults to true when reflection fails and to false
     * when there is no display.
     */
    public static boolean hasNavigationBar(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display == null)
            return false;

        boolean hasNavigationBar = true;
        int heightPixel = display.getHeight();
        int widthPixel = display.getWidth();
        try {
            Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
            Point realSize = new Point();
            getRealSize.setAccessible(true);
            getRealSize.invoke(display, realSize);
            int realHeight = realSize.y;
            int realWidth = realSize.x;
            if (heightPixel > widthPixel) {
                hasNavigationBar = realHeight != heightPixel;
            } else {
                // 横屏
                hasNavigationBar = realWidth != widthPixel || realHeight != heightPixel;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }

        return hasNavigationBar;
    }

    public static String getApkPackageName() {
        return mPackageName;
    }

    /**
     * Returns the installed versionName of the context's own package, or "" when the package info
     * is not found.
     */
    public static final String getApkVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e(e);
        }
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    /**
     * Caches "ireader_" plus the version name. An empty version name still gives the non-empty
     * "ireader_", which is then cached.
     */
    public static String getAPPName(Context context) {
        if (!TextUtils.isEmpty(mAPPName)) {
            return mAPPName;
        }

        return mAPPName = "ireader_" + getApkVersionName(context);
    }

    /**
     * @return 手机的Android Id
     **/
    @Nullable
    public static String getAndroidId() {
        // Without consent, the cached value ("" unless read earlier) is returned without touching
        // Settings.
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return mAndroidId;
        }
        // Read once. A throwable leaves the field unchanged, and a null result keeps it empty, so
        // the next call tries again.
        if (TextUtils.isEmpty(mAndroidId)) {
            try {
                mAndroidId = Settings.Secure.getString(ContextUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
            }
        }
        return mAndroidId;

    }

    /**
     * Memoizes the app's own version code in mAppVersionCode after the first non-zero read.
     */
    public static int getAppVersionCode(Context context) {
        if (mAppVersionCode > 0) {
            return mAppVersionCode;
        }

        final String packageName = (context == null) ? "" : context.getPackageName();
        return mAppVersionCode = getAppVersionCode(context, packageName);
    }

    /**
     * Uses the deprecated int versionCode field; an unknown package yields 0 through the caught
     * NameNotFoundException.
     */
    public static final int getAppVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }

        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * 纵向像素密度 ydpi，不合理时取 densityDpi，用于计算尺寸
     */
    public static float getDensityDpiY() {
        return mScreenDensityDpiY;
    }

    /**
     * 单位： 英寸
     */
    public static float getScreenInchF() {
        return mScreenInchF;
    }

    /**
     * Mixes the rounded and the exact diagonal: the first two checks use mScreenInch, the rest use
     * mScreenInchF. For example 4.6 inches rounds to 5, fails both integer checks, then passes 4.6
     * < 6.0 and returns FIVE; 3.5 rounds to 4 and gives FOUR, 6.5 gives SIX, 7.9 SEVEN, and 8.0 or
     * more TEN.
     */
    public static ScreenInch getScreenInch() {
        if (mScreenInch < 4) {
            return ScreenInch.THREE;
        }
        if (mScreenInch < 5) {
            return ScreenInch.FOUR;
        }
        if (mScreenInchF < 6.0) {
            return ScreenInch.FIVE;
        }
        if (mScreenInchF < 7.0) {
            return ScreenInch.SIX;
        }
        if (mScreenInchF < 8.0f) {
            return ScreenInch.SEVEN;
        }
        return ScreenInch.TEN;
    }

    /**
     * Returns the first non-empty of IMEI, OAID and Android ID in that order, otherwise a fixed
     * fallback string. It reads only cached fields and never queries the system.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }

        if (!TextUtils.isEmpty(mOaid)) {
            return mOaid;
        }

        if (!TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }

        if (PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)
                && !SPHelper.getInstance().getBoolean("agree_privacy", false)) {
        }
        return "ffffffffffffffffffffffff";
    }

    /**
     * Logs and returns P7Util.encryptP7 of getDeviceId, so the value may come from the OAID or
     * Android ID rather than an IMEI.
     */
    public static String getIMEI(){
        LOG.I("encryptP7", "getDeviceId getIMEI") ;
        return P7Util.encryptP7(DeviceInfor.getDeviceId());
    }

    /**
     * 只取 IMEI
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String getIMEIOrNull() {
        // The telephony lookup runs only when the cached value is empty. Because the field starts
        // non-empty, the initial value is returned until initTelephone assigns it.
        if (TextUtils.isEmpty(mIMEIOrNull)) {
            try {
                // Telephony is queried only with READ_PHONE_STATE granted and consent stored;
                // otherwise the empty value is returned as is.
                if (PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)
                        && NetwarnConfirm.isAgreePrivacyDialog()) {
                    TelephonyManager telephonyManager = (TelephonyManager) ContextUtils.getContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    mIMEIOrNull = telephonyManager.getDeviceId();
                    try {
                        if (TextUtils.isEmpty(mIMEIOrNull)) {
                            // Falls back to slot 1 when the default slot gives nothing, and any
                            // error there is ignored.
                            mIMEIOrNull = telephonyManager.getDeviceId(1);
                        }
                    } catch (Throwable e) {
                    }
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }

        }
        return mIMEIOrNull;
    }

    /**
     * Calls TelephonyManager.getImei(int) by reflection for the given slot. Returns "" when
     * permission or consent is missing or on any exception; the result is not cached.
     */
    public static String getIMEI(Context context, int slotId) {
        if (PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)
                && NetwarnConfirm.isAgreePrivacyDialog()) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                Class<?> clz = telephonyManager.getClass();
                Method getImei = clz.getMethod("getImei", int.class);
                return (String) getImei.invoke(telephonyManager, slotId);
            } catch (Exception e) {
                return "";
            }

        }
        return "";
    }

    /**
     * Unlike getIMEIOrNull, this fills mIMEI and falls back. No consent gives "", a missing
     * permission gives getAndroidId(), and an IMEI still empty after both slots gives
     * getDeviceId(), which may be the OAID, Android ID or the fixed fallback. A non-empty mIMEI is
     * returned directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static String getOriginIMEI() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }
        LOG.I("encryptP7", "getOriginIMEI ") ;
        if (TextUtils.isEmpty(mIMEI)) {
            try {
                if (PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)
                        && NetwarnConfirm.isAgreePrivacyDialog()) {
                    TelephonyManager telephonyManager = (TelephonyManager) ContextUtils.getContext()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    mIMEI = telephonyManager.getDeviceId();

                    try {
                        if (TextUtils.isEmpty(mIMEI)) {
                            mIMEI = telephonyManager.getDeviceId(1);
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    return getAndroidId();
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }

            if (TextUtils.isEmpty(mIMEI)) {
                return getDeviceId();
            }
        }
        return mIMEI;
    }

    public static String getSimType() {
        return mSimType;
    }

    /**
     * Returns the first non-loopback address without a colon (an IPv4 address), checking
     * interfaces in enumeration order. Returns null without consent, when none matches, or on
     * SocketException.
     */
    public static InetAddress getLocalInetAddress() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return null;
        }
        InetAddress inetAddress = null;
        try {
            // 列举网络接口
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    // 得到下一个元素
                    inetAddress = enumIpAddr.nextElement();
                    // 非回环地址且为IPv4地址
                    if (!inetAddress.isLoopbackAddress() && inetAddress.getHostAddress().indexOf(":") == -1) {
                        return inetAddress;
                    }
                    // Cleared so a rejected address is not returned after both loops finish.
                    inetAddress = null;
                }
            }

        } catch (SocketException ex) {
            LOG.E("log", ex.getMessage());
        }
        return inetAddress;
    }

    public static String getLocalMacAddress() {
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }
        String macAddress = "";
        try {
            // Uses the interface that owns the address from getLocalInetAddress. Any failure on
            // the way, including a null address, interface or hardware address, is caught and
            // leaves macAddress empty.
            InetAddress ia = getLocalInetAddress();
            byte[] mac = NetworkInterface.getByInetAddress(ia).getHardwareAddress();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                String s = Integer.toHexString(mac[i] & 0xFF);
                // 0 + s is string concatenation that pads single hex digits, so byte 0x0A gives
                // "a" and then "0a". Bytes are joined with colons and upper-cased, e.g.
                // "0A:1B:2C".
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            if (sb != null) {
                macAddress = sb.toString().toUpperCase();
            }
            if (!TextUtils.isEmpty(macAddress)) {
                // A successful read is saved under wlan_mac_address, and that saved value is
                // returned when a later read yields nothing.
                SPHelper.getInstance().setString("wlan_mac_address", macAddress);
            }
        } catch (Throwable e) {
        }

        if (TextUtils.isEmpty(macAddress)) {
            return SPHelper.getInstance().getString("wlan_mac_address", "");
        }
        return macAddress;
    }

    public static void initDisplayMetrics() {
        Resources resources = ContextUtils.getContext().getResources();
        DisplayMetrics metric = resources.getDisplayMetrics();
        // Stores the shorter side as width and the longer side as height, so both are
        // portrait-oriented whatever the current rotation.
        mScreenWidth = metric.widthPixels >= metric.heightPixels ? metric.heightPixels : metric.widthPixels;
        mScreenHeight = metric.widthPixels <= metric.heightPixels ? metric.heightPixels : metric.widthPixels;
        float metricYDpi = metric.ydpi;
        // ydpi is kept only strictly between 80% and 120% of densityDpi, using integer division.
        // densityDpi 480 gives bounds 384 and 576, so ydpi 403.4 is kept and ydpi 160 is replaced
        // by 480.
        if (metricYDpi > (metric.densityDpi * 4 / 5) && metricYDpi < (metric.densityDpi * 6 / 5)) {
            mScreenDensityDpiY = metricYDpi;
        } else {
            // ydpi 不合法，取像素密度
            mScreenDensityDpiY = metric.densityDpi;
        }
        // Diagonal = sqrt(w² + h²) / dpi. For 1080x2340 at 403.4 dpi: sqrt(6642000) ≈ 2577.2,
        // divided by 403.4 ≈ 6.39 inches, which rounds to 6.
        mScreenInchF = (float) (Math.sqrt((Math.pow(mScreenWidth, 2.0) + Math.pow(mScreenHeight, 2.0)))
                / mScreenDensityDpiY);
        mScreenInch = Math.round(mScreenInchF);
        LOG.E("LOG", "initDisplayMetrics ScreenInch:" + mScreenInch + "," + mScreenInchF + " mScreenWidth:"
                + mScreenWidth + " mScreenHeight:" + mScreenHeight);
        mScreenType = ScreenType.getScreenType(mScreenInch);
        // If mLCDType was already set, getLCDType returns it unchanged instead of classifying the
        // new sizes.
        mLCDType = getLCDType();
    }

    public static synchronized void init(final Context context, OAIDHelper.OAIDUpdater oaidUpdater) {
        try {
            // Skips re-initialization only when a previous run finished and both screen sizes are
            // non-zero.
            if (mInited && mScreenWidth != 0 && mScreenHeight != 0) {
                return;
            }

            mOaidUpdater = oaidUpdater;
            mPackageName = context.getPackageName();
            // The OAID last saved by the initOAID callback is restored first and, if present,
            // reported to the updater before a fresh OAID request starts.
            mOaid = SPHelperTemp.getInstance().getString("sp_key_miithelper_oaid", "");

            if (null != mOaidUpdater && !TextUtils.isEmpty(mOaid)) {
                mOaidUpdater.onOAIDSuccess(mOaid);
            }

            if (TextUtils.isEmpty(mPackageName)) {
                mPackageName = "";
            }

            initBrand();
            // Uses the context from ContextUtils rather than the argument.
            initTelephone(ContextUtils.getContext());
            initOAID();
        } catch (Exception e) {
            // An exception in one step skips the later ones; mInited is still set below.
            LOG.E("log", e.getMessage());
        }
        mInited = true;
    }

    /**
     * Starts an OAIDHelper request. On success a non-empty OAID is stored and saved; mURL is then
     * rebuilt with setURL, even for an empty OAID, and finally the init updater is notified.
     * Failures are only logged and forwarded.
     */
    public static void initOAID() {
        OAIDHelper.initOAID(new OAIDHelper.OAIDUpdater() {
            @Override
            public void onOAIDFail(int errorCode, String desc) {
                LOG.E(TAG, "OAIDHelper.initOAID onOAIDSuccess() code："+errorCode+"  "+desc);
                if (mOaidUpdater != null) {
                    mOaidUpdater.onOAIDFail(errorCode, desc);
                }

            }

            @Override
            public void onOAIDSuccess(String oaid) {
                LOG.E(TAG, "OAIDHelper.initOAID onOAIDSuccess() oaid："+oaid);
                if (!TextUtils.isEmpty(oaid)) {
                    setOaid(oaid);
                    SPHelperTemp.getInstance().setString("sp_key_miithelper_oaid", oaid);
                }
                setURL(ContextUtils.getContext());
                if (mOaidUpdater != null) {
                    mOaidUpdater.onOAIDSuccess(oaid);
                }
            }
        });
    }

    /**
     * Copies Build fields into the static fields, cutting the display build string to its first 32
     * characters.
     */
    public static void initBrand() {
        mBrand = Build.BRAND;
        mModelNumber = Build.MODEL;
        mAndroidVersion = Build.VERSION.RELEASE;
        mBuildNumber = Build.DISPLAY;
        if (mBuildNumber != null && mBuildNumber.length() > 32) {
            mBuildNumber = mBuildNumber.substring(0, 32);
        }
        mSDKVersion = Build.VERSION.SDK_INT;

    }

    public static void initTelephone(Context context) {
        if (context == null) {
            return;
        }
        mAPPName = getAPPName(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The current display size stored here is immediately replaced by initDisplayMetrics with
        // the shorter and longer sides.
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            mScreenWidth = windowManager.getDefaultDisplay().getWidth();
            mScreenHeight = windowManager.getDefaultDisplay().getHeight();
        }

        initDisplayMetrics();

        // 初始化为2
        mSimType = "2";
        // The Android ID is read only when the privacy consent is stored.
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            try {
                mAndroidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
            }
        }
        // Telephony data is read only with READ_PHONE_STATE and consent. Without them mSimType
        // stays "2" and mIMEI keeps its previous value.
        if (PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            if (NetwarnConfirm.isAgreePrivacyDialog()) {
                TelephonyManager telephonyManager;
                try {
                    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephonyManager == null) {
                        // Returning here leaves mIMEI, mIMEIOrNull and mMobileNetworkType
                        // untouched.
                        return;
                    }
                } catch (Exception e1) {
                    return;
                }

                // The operator is classified only for a ready SIM. "46001" gives "1", "46011"
                // gives "3", an unlisted code is stored unchanged, and an empty one keeps "2".
                if (TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()) {
                    String simOperator = telephonyManager.getSimOperator();

                    // 0 移动 1 联通 2 无效 3 电信
                    if (simOperator.length() > 0) {
                        if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
                            // 中国移动
                            mSimType = "0";
                        } else if (simOperator.equals("46001")) {
                            // 中国联通
                            mSimType = "1";
                        } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
                            // 中国电信
                            mSimType = "3";
                        } else {
                            mSimType = simOperator;
                        }
                    }
                }

                LOG.I("encryptP7", "initTelephone ") ;
                // Unlike the slot-1 retry below, this call is outside any try block, so an
                // exception here propagates to init, whose catch then skips initOAID.
                mIMEI = telephonyManager.getDeviceId();
                try {
                    if (TextUtils.isEmpty(mIMEI)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mIMEI = telephonyManager.getDeviceId(1);
                        }
                    }
                } catch (Throwable e) {
                }

                if (mIMEI != null)
                    mIMEI = mIMEI.trim();
                // Copies the trimmed value, which may be null, replacing the initial non-empty
                // value of mIMEIOrNull.
                mIMEIOrNull = mIMEI;

                mMobileNetworkType = telephonyManager.getNetworkType();

            }
        }
    }

    /**
     * Maps Build.BRAND case-insensitively to a settings key; an empty or unlisted brand uses
     * NAVIGATIONBAR_IS_MIN.
     */
    public static String getNavigationGestureSettingName() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return NAVIGATIONBAR_IS_MIN;
        } else if (brand.equalsIgnoreCase("HUAWEI")) {
            return NAVIGATIONBAR_IS_MIN;
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("Redmi")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("Meitu")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("GIONEE")) {
            return "gesture_replace_navigation_bar";
        } else if (brand.equalsIgnoreCase("OnePlus")) {
            return "oneplus_fullscreen_gesture_type";
        } else {
            return NAVIGATIONBAR_IS_MIN;
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // Two paths. When isEMUI or DiffShapeScreenUtil.isDiffScreenHuaWei is true, the framework
        // navigation_bar_height dimension is used if the bar is not minimized. Otherwise the
        // height is the gap between the real and usable display sizes.
        if (!isEMUI() && !DiffShapeScreenUtil.isDiffScreenHuaWei()) {
            // Gesture navigation means no bar, so 0 is returned.
            if (navigationGestureEnabled(activity)) {
                return 0;
            }
            Display display = activity.getWindowManager().getDefaultDisplay();
            if (display == null)
                return 0;

            int heightPixel = display.getHeight();
            int widthPixel = display.getWidth();
            DisplayMetrics dm = new DisplayMetrics();
            try {
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, dm);
                // Portrait subtracts heights and landscape subtracts widths; real height 2340 and
                // usable height 2206 give 134 pixels.
                if (heightPixel > widthPixel) {
                    return dm.heightPixels - heightPixel;
                } else {
                    return dm.widthPixels - widthPixel;
                }
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
            return 0;
        } else {
            Resources res = activity.getResources();
            if (hasHWNavigationBar(activity)) {
                return getInternalDimensionSize(res, NAV_BAR_HEIGHT_RES_NAME);
            } else
                return 0;
        }
    }

    /**
     * 获取系统底部虚拟按键的尺寸：竖屏取 navigation_bar_height，横屏取 navigation_bar_width
     */
    public static int getNavigationBarHeightNew(Activity activity) {
        // Picks the height or width dimension by comparing the current display height and width,
        // and returns it without checking whether a bar is visible.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        //竖屏
        if (height > display.getWidth()) {
            return activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier(NAV_BAR_HEIGHT_RES_NAME, "dimen", "android"));
        }
        //横屏
        else {
            return activity.getResources().getDimensionPixelSize(activity.getResources().getIdentifier("navigation_bar_width", "dimen", "android"));
        }
    }

    /**
     * 屏幕宽、高中的较大者
     */
    public static int DisplayHeight() {
        // Loads the metrics on first use and returns the longer side, whatever the rotation.
        if (mScreenHeight == 0) {
            initDisplayMetrics();
        }
        return mScreenHeight;
    }

    /**
     * 屏幕宽、高中的较小者
     */
    public static int DisplayWidth() {
        // Loads the metrics on first use and returns the shorter side.
        if (mScreenWidth == 0) {
            initDisplayMetrics();
        }
        return mScreenWidth;
    }

    public static String getRomId() {
        return mRomId;
    }

    public static String getOaid() {
        return mOaid;
    }


    public static void setOaid(String oaid) {
        mOaid = oaid;
    }

    public static String getStackTrace() {
        StringBuffer sb = new StringBuffer();

        StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
        if (stackElements == null)
            return "no stack...";

        for (StackTraceElement stackElement : stackElements) {
            if (sb.length() > 0) {
                sb.append(" <- ");
                sb.append(System.getProperty("line.separator"));
            }
            sb.append(MessageFormat.format("{0}.{1}() {2}", stackElement.getClassName(), stackElement.getMethodName(),
                    stackElement.getLineNumber()));
        }
        return sb.toString();
    }

    /**
     * OAIDHelper 回调中调用 setURL 更新；为空时由 initURL 生成
     */
    public static synchronized String getURL(Context context) {
        // The lock covers only this entry point; initURL and setURL can also be called directly,
        // as the OAID callback does with setURL.
        return initURL(context);
    }

    /**
     * Builds the string on first use; once it is non-empty, mURL changes only when setURL runs
     * again.
     */
    public static String initURL(Context context) {
        if (TextUtils.isEmpty(mURL)) {
            setURL(context);
        }
        return mURL;
    }

    /**
     * 拼接设备及应用参数
     */
    public static void setURL(Context context) {
        StringBuilder buff = new StringBuilder();
        buff.append("pc=").append(10);
        buff.append("&p2=").append(ZYPlatformUtil.getChannelId());
        buff.append("&p3=").append(APPUtil.INNER_VERSION_CODE);
        buff.append("&p4=").append(ZYPlatformUtil.getPlatformId());
        // Values are appended as they are; only the model and Android version go through
        // urlEncode, so a null mSimType or mOaid appears as the text "null".
        buff.append("&p5=").append(TextUtils.isEmpty(mLCDType) ? getLCDType() : mLCDType);

        // p7, p30 and p31 carry P7Util.encryptP7 of the device id, the IMEI-only value and the
        // Android ID, respectively.
        buff.append("&"+"p7").append("=").append( P7Util.encryptP7(DeviceInfor.getDeviceId()));

        buff.append("&p9=").append(mSimType);
        buff.append("&p16=").append(urlEncode(DeviceInfor.mModelNumber));
        // Packed network code from getNetAndApnType, e.g. 31303.
        buff.append("&p21=").append(DeviceInfor.getNetAndApnType(context));
        buff.append("&p22=").append(urlEncode(mAndroidVersion));
        // 软件版本号:内部版本号
        buff.append("&p25=").append(APPUtil.VERSION_CODE);
        buff.append("&p28=").append(mOaid);
        buff.append("&p29=").append(ZYPlatformUtil.getAPPId());
        buff.append("&p30=").append(P7Util.encryptP7(getIMEIOrNull()));
        buff.append("&p31=").append(P7Util.encryptP7(getAndroidId()));
        buff.append("&p33=").append(APPUtil.APPLICATION_ID);
        buff.append("&p34=").append(Build.BRAND);
        // 自定义渠道参数
        if (Device.sChannelMap != null && Device.sChannelMap.size() > 0) {
            Set<String> keySet = Device.sChannelMap.keySet();
            if (keySet != null) {
                Iterator<String> iterator = keySet.iterator();
                String key;
                while (iterator.hasNext()) {
                    key = iterator.next();
                    buff.append("&" + key + "=" + Device.sChannelMap.get(key));
                }
            }
        }
        // The cached string is replaced in a single assignment.
        mURL = buff.toString();
    }

    /**
     * URLEncode，去掉空格；为空时取 "fff"
     *
     @param v
     @return 编码后的值
     */
    public static String urlEncode(String v) {
        String value = "";
        try {
            if (!TextUtils.isEmpty(v)) {
                // All spaces are removed before encoding, so "My Model 1" becomes "MyModel1"; null
                // or empty input becomes "fff".
                value = v.replaceAll(" ", "");
            } else {
                value = "fff";
            }

            // URLEncoder then percent-encodes the rest, e.g. "/" becomes "%2F"; if an exception is
            // caught, the value from before encoding is returned.
            value = URLEncoder.encode(value, "utf-8");
        } catch (NullPointerException e) {
        } catch (UnsupportedEncodingException e) {
        }
        return value;
    }

}
