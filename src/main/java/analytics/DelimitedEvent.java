/*
 * Event written as one tab-separated line rather than as JSON: local time, category, a JSON object
 * of device and user fields gathered at write time, then the content. The content is either the
 * given string or a map flattened to a JSON string at construction, while the common fields and
 * the timestamp are collected only when toJsonString runs.
 */
package analytics;

import android.text.TextUtils;

import app.analysis.EventTracker;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.DATE;
import com.torbedor.utils.Device;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.IPUtils;
import com.torbedor.utils.LOG;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelimitedEvent extends AnalyticsEvent {
    public int scene;
    public String category;
    public String content;

    public DelimitedEvent(String type, int scene, String category, String param) {
        super(type);
        this.category = category;
        content = param;
        this.scene = scene;
    }

    public DelimitedEvent(String type, int scene, String category, Map<String, String> params) {
        super(type);
        this.category = category;
        content = mapToJson(params);
        this.scene = scene;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Entries with a null or empty key or a null value are dropped. A null or empty map gives
     * "{}", and any exception also falls back to "{}".
     */
    private String mapToJson(Map<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Collected fresh on every call from the login, device and network helpers. Here ts is a
     * string, unlike the numeric ts in CustomEvent. On a JSON error the method returns an empty
     * string, leaving that column blank.
     */
    private String buildPublicParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id", ZYLoginUtil.getVisitorId());
            jsonObject.put("device_id", StatsHelper.getDeviceId(EventTracker.getContext()));
            jsonObject.put("inner_version", Device.APP_UPDATE_VERSION);
            jsonObject.put("network", DeviceInfor.getNetAndApnType(EventTracker.getContext()) + "");
            jsonObject.put("channel_id", Device.CUSTOMER_ID);
            jsonObject.put("app_platform", Device.PLATFORM_ID);
            jsonObject.put("ts", DATE.getFixedTimeStamp() + "");
            jsonObject.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            jsonObject.put("version_code", String.valueOf(1));
            jsonObject.put("ip", IPUtils.getRadomDNSServer());
            jsonObject.put("imei", DeviceInfor.getOriginIMEI());
            jsonObject.put("os_ver", DeviceInfor.mAndroidVersion);
            jsonObject.put("os_type", "android");
            return jsonObject.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
        }
        return "";
    }

    @Override
    public String toJsonString() {
        // Formatted in the device's default time zone and locale. A new formatter is built per
        // call, so no SimpleDateFormat instance, which is not thread-safe, is shared.
        String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());

        if (scene == UploadConfig.SCENE_TYPE_2 || scene == UploadConfig.SCENE_TYPE_3 || scene == UploadConfig.SCENE_TYPE_5) {
            return strTime + "\t" + category + "\t" + buildPublicParams() + "\t" + content;
        } else {
            return strTime + "\t" + category + "\t" + buildPublicParams() + "\t" + content;
        }
    }
}
