/*
 * Static analytics helpers with shared static session state. Session fields such as timeTag,
 * firstFlag, referPage and the page timing values live in public static fields. resetSession and
 * resetPageState clear them, and getCommonParams reads them. Device lookups such as IMEI, device
 * id, SIM serial and operator type first need both READ_PHONE_STATE permission and privacy-dialog
 * consent, and return fixed fallbacks otherwise. signParams produces the MD5 signature that
 * RealTimeUploader attaches to each upload, and isNetworkAllowed gates sending on stored privacy
 * consent and the allowed network types.
 */
package analytics;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.LOG;
import com.torbedor.utils.MD5;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.permission.PermissionUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatsHelper {

    /**
     * -1 is the reset value that resetPageState restores.
     */
    public static int pageIndex = -1;//页面index
    public final static int MODE_NORMAL = 0;
    public final static int MODE_FIRST_LAUNCH = 1;
    public final static int MODE_RESUME = 2;
    /**
     * getDeviceId returns this only when it is non-empty and both consent checks pass.
     */
    public static String cachedDeviceId;
    /**
     * Regenerated by generateTimeTag during resetSession, and sent as time_tag by getCommonParams.
     */
    public static String timeTag;
    /**
     * "1" or "0" as set by checkFirstLaunch. It stays null until checkFirstLaunch first succeeds,
     * and getCommonParams then puts null for is_first.
     */
    public static String firstFlag;

    public static long launchTime;

    public static boolean isFirstPage = false;//是否第一个页面
    public static boolean isPrivacyAccepted;
    public static String referPage;
    public static long resumeTime, duration, sessionStartTime;
    public static long referTime;
    public static long clickTime;
    public static long pauseTime;
    public static long lastEventTime;
    public static boolean sessionActive;
    public static final int MODE_BACKGROUND = 3;
    /**
     * Starts as "", which makes getCommonParams leave launch_key out.
     */
    public static String launchKey = "";
    public static String bookId;
    public static String traceId;

    /**
     * Throwing here blocks instantiation, including through reflection, because the class is meant
     * to be used only through its static members.
     */
    public StatsHelper() {
        throw new AssertionError();
    }

    @SuppressLint({"DefaultLocale"})
    public static String getChannel(Context context) {
        return null;
    }

    public static String getNetworkName(int networkType) {
        return null;
    }

    /**
     * 返回imei号
     */
    public static String getImei(Context context) {
        // Returns "" unless the app has READ_PHONE_STATE permission and the user has agreed to the
        // privacy dialog. A failing TelephonyManager call is logged and also yields "".
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }
        String result = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            result = telephonyManager.getDeviceId();
        } catch (Exception e) {
            LOG.e("Could not get IMEI:", e);
        }
        return result;
    }

    /**
     * 返回设备ID
     */
    public static String getDeviceId(Context context) {
        // Returns the fixed all-'f' string both when a consent check fails and when no id is
        // cached, so callers such as RealTimeUploader always have a non-empty device_id.
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return "ffffffffffffffffffffffff";
        }
        if (TextUtils.isEmpty(cachedDeviceId)) {
            return "ffffffffffffffffffffffff";
        }
        return cachedDeviceId;
    }

    /**
     * 功能描述:获取app名称
     */
    public static String getAppName(Context context) {
        String defaultName = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            // The label CharSequence is cast to String. A missing package logs the failure and
            // returns "".
            return (String) pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("Could not get app name");
        }
        return defaultName;
    }

    /**
     * 返回app包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 返回屏幕分辨率
     */
    public static String getScreenResolution(Context context) {
        String result = "";
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
            DisplayMetrics metrics = new DisplayMetrics();
            Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class}).invoke(display, metrics);
            result = String.format(Locale.US, "%dx%d", (metrics.widthPixels > metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels, (metrics.widthPixels < metrics.heightPixels) ? metrics.widthPixels : metrics.heightPixels);
        } catch (Exception e) {
            result = String.format(Locale.US, "%dx%d", (dm.widthPixels > dm.heightPixels) ? dm.widthPixels : dm.heightPixels, (dm.widthPixels < dm.heightPixels) ? dm.widthPixels : dm.heightPixels);
        }
        return result;
    }

    public static String getSimSerial(Context context) {
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return "";
        }
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSimSerialNumber();
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return result;
    }

    /**
     * 运营商类型：0、1、3 或运营商代码，无法获取时返回2
     */
    public static String getOperatorType(Context context) {

        // Any failed check, a SIM that is not ready, an empty operator code or an exception all
        // give "2". The listed codes map to "0", "1" or "3", and any other code is returned
        // unchanged; for example "46001" gives "1".
        if (!PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE) || !NetwarnConfirm.isAgreePrivacyDialog()) {
            return "2";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String netCode = telephonyManager.getSimOperator();
                if (netCode.length() > 0) {
                    if (netCode.equals("46000") || netCode.equals("46002") || netCode.equals("46007")) {
                        return "0";
                    } else if (netCode.equals("46001")) {
                        return "1";
                    } else if (netCode.equals("46003") || netCode.equals("46005") || netCode.equals("46011")) {
                        return "3";
                    } else {
                        return netCode;
                    }
                }
            }
        } catch (Exception e) {
            LOG.e("Could not get Sim netCode:", e);
        }
        return "2";
    }

    /**
     * 获取日期的int值(yyyyMMdd格式)，-1表示当前时间
     **/
    public static int getDateTag(long time) {
        Date date;
        if (time == -1) {
            date = new Date();
        } else {
            date = new Date(time);
        }

        return Integer.parseInt(DateFormat.format("yyyyMMdd", date).toString());
    }

    /**
     * Clears the session flags and referrer, then makes a new timeTag and recomputes firstFlag.
     */
    public static void resetSession(Intent nativeIntent) {

        sessionActive = false;
        isFirstPage = false;
        isPrivacyAccepted = false;
        referPage = null;
        referTime = 0L;
        generateTimeTag();
        checkFirstLaunch();
    }

    /**
     * Builds key=value pairs joined by '&', skipping null entries, empty keys and null values.
     * Only values are URL-encoded, using the platform default charset. For example {a: "1 2", b:
     * null} gives "a=1+2". The trailing '&' is removed, and an empty result stays "".
     */
    public static String buildQueryString(Map<String, String> params) {
        StringBuilder ret = new StringBuilder(10);
        ret.setLength(0);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry == null) {
                continue;
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || value == null) {
                continue;
            }
            ret.append(entry.getKey() + "=" + URLEncoder.encode(entry.getValue()) + "&");
        }

        String tempString = ret.toString();
        if (tempString.length() < 1) {
            return "";
        }

        return tempString.substring(0, tempString.length() - 1);
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    public static Integer getVersionCode(Context ctx) {
        int version = -1;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            LOG.e("Could not get versionCode:", e);
        }
        return version;
    }

    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            LOG.e("Could not get versionName:", e);
        }
        return version;
    }

    /**
     * Sets firstFlag to "1" when the stored "iReader_version" value is missing or empty, and to
     * "0" otherwise. On an exception firstFlag keeps its previous value.
     */
    public static void checkFirstLaunch() {
        try {
            String iReader_version = SPHelper.getInstance().getString("iReader_version", "");
            firstFlag = TextUtils.isEmpty(iReader_version) ? "1" : "0";
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * A null params object or an empty key is skipped silently. A null or empty value is stored as
     * "none".
     */
    public static void putJsonValue(JSONObject params, String key, String value) throws JSONException {
        if (params == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        params.put(key, TextUtils.isEmpty(value) ? "none" : value);
    }

    /**
     * Builds a new map on each call. is_first and time_tag are always present, even when null.
     * operate_time is the current epoch milliseconds as text, and the last three keys are added
     * only when non-empty.
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("is_first", firstFlag);
        params.put("time_tag", timeTag);
        params.put("operate_time", "" + System.currentTimeMillis());
        if (!TextUtils.isEmpty(launchKey)) {
            params.put("launch_key", launchKey);
        }
        if (!TextUtils.isEmpty(bookId)) {
            params.put("bookid", bookId);
        }
        if (!TextUtils.isEmpty(traceId)) {
            params.put("traceid", traceId);
        }
        return params;
    }

    public static void setVersionTag(int versionTag) {
    }

    public static void beginPageView(String page, String block, int oper, int status) {
    }

    public static void beginEvent(String page, String block, String xPath) {
    }

    public static void trackEventWithParams(String page, String block, String xPath, String eventId, String params) {
    }

    public static void beginView(String page, String block) {
    }

    public static void endView(String page, String block, int duration) {
    }

    public static void beginException(String page, String block, String eventId) {
    }

    public static void beginContent(String page, String block) {
    }

    public static void beginClick(String page, String block) {
    }

    public static void onEvent(String event, String key, String value) {
    }

    public static void beginEditPage(String page, String block, String xPath) {
    }

    /**
     * Sorts the keys in natural String order, which is case-sensitive with uppercase first. It
     * skips empty keys and null values and joins key=value pairs with '&' without URL-encoding,
     * then returns the MD5 of that string. For example {topic: "abc", data: "x", sign_type: "MD5"}
     * hashes "data=x&sign_type=MD5&topic=cba".
     */
    public static String signParams(Map<String, String> params, String reverseKey) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);

        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = params.get(key);
            if (value == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(key).append("=");
            // 指定key的值倒序后参与签名
            if (key.equals(reverseKey)) {
                // Reverses the value by characters and keeps surrogate pairs intact.
                query.append(new StringBuffer(value).reverse());
            } else {
                query.append(value);
            }
        }
        return MD5.getMD5(query.toString());
    }

    /**
     * Returns "none" for a null bundle, an empty key, a missing or null value, or a value that is
     * blank after trimming. Any other value is returned untrimmed.
     */
    public static String getBundleString(Bundle bundle, String key) {
        if (bundle == null || TextUtils.isEmpty(key)) {
            return "none";
        }
        String v = bundle.getString(key, "none");
        if (TextUtils.isEmpty(v.trim())) {
            return "none";
        }
        return v;
    }

    public static void recordEvent(String event, JSONObject obj, String page, Bundle bundle) {
        // Delegates with block and extra both set to "none".
        trackEventWithBundle(event, obj, page, "none", "none", bundle);
    }

    public static void trackEventWithBundle(String event, JSONObject obj, String page, String block, String extra, Bundle bundle) {
    }

    public static void clearCache() {
    }

    public static void trackPrivacyResult(boolean agreed) {
    }

    public static void trackAppExposeResume() {

    }

    public static void trackAppExposePause() {

    }

    public static void sendEvent(String event, JSONObject json) {
    }

    /**
     * A JSONException is only printed, so the event is then not passed to sendEvent.
     */
    public static void recordPopWindow(String flag) {
        try {
            JSONObject json = new JSONObject();
            json.put("pointId", "1141");
            json.put("block", "none");
            json.put("position", "none");
            json.put("window_name", flag);
            sendEvent("pop_window", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackNovelTabClick() {
        try {
            JSONObject json = new JSONObject();
            json.put("pointId", "1142");
            json.put("block", "none");
            json.put("position", "none");
            JSONArray contents = new JSONArray();
            JSONObject content = new JSONObject();
            content.put("content", "\u5c0f\u8bf4tab");
            content.put("content_type", "button");
            content.put("content_id", "none");
            content.put("content_number", "none");
            contents.put(content);
            // contents is stored as a serialized JSON string, not as a nested array.
            json.put("contents", contents.toString());
            sendEvent("click_tab", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void validateDuration(long duration, String extra) {
        if (duration > 0 && !TextUtils.isEmpty(extra)) {
        }
    }

    /**
     * 检查是否允许发送网络请求
     */
    public static boolean isNetworkAllowed() {
        boolean privacyAgreed = SPHelperTemp.getInstance().getBoolean("KEY_PRIVACY_ACTION", false);
        if (!privacyAgreed) {//用户没有同意隐私协议
            return false;
        }
        // -1 表示不限制网络类型
        if (AppConfig.allowNetworkType.equals(AppConfig.NETWORK_TYPE_ANY)) {
            return true;
        }
        int nowNet = Device.getNetType(ContextUtils.getContext());
        String net = String.valueOf(nowNet);
        final String[] nets = AppConfig.allowNetworkType.split(",");

        int count = nets == null ? 0 : nets.length;
        // split returns an empty array only for a value made entirely of commas, and the whole
        // string is then compared to the type as-is.
        if (count == 0) {
            return AppConfig.allowNetworkType.equalsIgnoreCase(net);
        }

        for (String allowType : nets) {
            if (allowType.equalsIgnoreCase(net)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hashes a random UUID joined with the current milliseconds to get a new per-session tag. On
     * failure the old tag is kept.
     */
    public static void generateTimeTag() {
        try {
            timeTag = MD5.getMD5(UUID.randomUUID().toString() + System.currentTimeMillis());
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Resets only the page timing and referrer fields, including pageIndex back to -1. Session
     * fields such as timeTag and sessionActive are left as they are.
     */
    public static void resetPageState() {
        clickTime = 0;
        resumeTime = 0;
        referTime = 0;

        referPage = null;
        pageIndex = -1;
        pauseTime = 0;
    }

    public static void trackClick(String block, String sId) {

    }

    public static void trackPageEvent(String page, String extra, String eventName, String time, String date) {
    }

    public static void trackMapWithKey(Map<String, String> params, String key) {
    }

    public static void trackFullEvent(String pageId, String block, String time, String date, String eventName,
                                      String extra) {

    }

    public static void trackExtended(String event, String block, String extra, String field1, String extra1, String extra2) {
    }

    public static void trackPosition(String page, String block, int position, int id) {
    }

    public static void trackOperate(String event, String action) {
    }

    public static void trackSimple(String event, String extra) {
    }

    public static void trackInt(String pageid, int value) {
    }

    public static void trackMap(HashMap<String, String> params) {
    }

    public static void trackStringEvent(String pageid, String value) {
    }

    public static void trackPair(String pageid, String extra) {
    }

    public static void trackPairB(String pageid, String extra) {
    }

    public static void trackEventExtended(String event, JSONObject obj, String page, String block, String extra1, String extra2, String extra3, Bundle bundle) {
    }
}
