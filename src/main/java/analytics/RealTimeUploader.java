/*
 * Posts one analytics event as a form-encoded, signed POST and reports whether it succeeded. The
 * payload comes from rawData, else jsonData, else segmentation or the config's param data. It is
 * wrapped as a data field next to public device fields, topic, sign_type and an optional
 * logAdapter, and an MD5 sign is then computed over those fields. Success needs HTTP 200 and a
 * JSON "code" of 0. Every other outcome calls onUploadError, which lets the listener claim the
 * failure or hands the payload to EventTracker for a retry. setConfig must be called before run
 * for the config to have any effect.
 */
package analytics;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.network.URL;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DATE;
import com.torbedor.utils.Device;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.IPUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.P7Util;
import com.torbedor.utils.STR;
import com.torbedor.utils.Util;

import app.analysis.EventTracker;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * realtime2上传
 */
public class RealTimeUploader implements Runnable {

    /**
     * Has two roles. A segmentation entry with this key is moved out of the params into topic, and
     * signParams reverses this key's value before hashing it.
     */
    public static final String TOPIC_KEY = "topic";
    public String eventId;
    /**
     * Checked first in run, so it wins over jsonData and segmentation.
     */
    public String rawData; //raw data
    /**
     * Can be replaced inside buildDataParams by a segmentation "topic" entry. run therefore builds
     * the data field before it adds topic.
     */
    public String topic;
    public JSONObject jsonData;
    public Map<String, String> segmentation;
    /**
     * Used only when the config supplies no logAdapter; it then sends the fixed value "A1".
     */
    public boolean useLogAdapter;
    /**
     * Optional. It can replace the segmentation params, supplies the success and failure listener,
     * and can supply logAdapter.
     */
    public UploadConfig config;

    public RealTimeUploader(String eventId, Map<String, String> segmentation) {
        topic = AnalysisConstants.DEFAULT_TOPIC;
        this.eventId = eventId;
        this.segmentation = segmentation;
    }

    public RealTimeUploader(String eventId, Map<String, String> segmentation, boolean useLogAdapter) {
        topic = AnalysisConstants.DEFAULT_TOPIC;
        this.segmentation = segmentation;
        this.useLogAdapter = useLogAdapter;
        this.eventId = eventId;
    }

    public RealTimeUploader(String eventId, String data) {
        topic = AnalysisConstants.DEFAULT_TOPIC;
        this.eventId = eventId;
        this.rawData = data;
    }

    /**
     * A null or empty topic falls back to the default topic.
     */
    public RealTimeUploader(String topic,String eventId, JSONObject data) {
        if(STR.isEmptyNull(topic)){
            this.topic = AnalysisConstants.DEFAULT_TOPIC;
        }else{
            this.topic = topic;
        }
        this.eventId = eventId;
        this.jsonData = data;
    }

    public RealTimeUploader(String topic,String eventId, JSONObject data, boolean useLogAdapter) {
        if(STR.isEmptyNull(topic)){
            this.topic = AnalysisConstants.DEFAULT_TOPIC;
        }else{
            this.topic = topic;
        }
        this.eventId = eventId;
        this.jsonData = data;
        this.useLogAdapter = useLogAdapter;
    }

    /**
     * build data params
     */
    private String buildDataParams(Map<String, String> segmentation) {
        // When the config's param data is a fastjson JSON value, it becomes params and
        // segmentation is ignored entirely, including any topic entry in it.
        if (config != null && config.getParamData() instanceof JSON) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            jsonObject.put("params", this.config.getParamData());
            return jsonObject.toString();
        } else {
            try {
                JSONObject segmentationObject = new JSONObject();
                if (segmentation != null && !segmentation.isEmpty()) {
                    Iterator<Map.Entry<String, String>> itr = segmentation.entrySet().iterator();
                    Map.Entry<String, String> next;
                    while (itr.hasNext()) {
                        next = itr.next();
                        // Entries with an empty key or a null value are dropped.
                        if (!TextUtils.isEmpty(next.getKey()) && next.getValue() != null) {
                            // topic 不放入参数，而是作为上报的topic
                            if (TextUtils.equals(TOPIC_KEY, next.getKey())) {
                                // For example, segmentation {topic: "t2", page: "home"} sets topic
                                // to "t2" and gives params {"page": "home"}.
                                topic = next.getValue();
                                continue;
                            }
                            segmentationObject.put(next.getKey(), next.getValue());
                        }
                    }
                }
                JSONObject result = new JSONObject();
                result.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
                result.put("params", segmentationObject);
                return result.toString();
            } catch (JSONException e) {
                LOG.e("buildDataParams fail::", e);
                return "{}";
            }
        }
    }

    /**
     * build data params
     */
    private String buildJsonParams(JSONObject data) {
        // Nests data as a JSON object under params, e.g. {"event_id":"e1","params":{"a":1}}. An
        // empty eventId becomes "".
        try {
            JSONObject result = new JSONObject();
            result.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            result.put("params", data == null ? "{}" : data);
            return result.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
            return "{}";
        }
    }

    /**
     * build public params
     */
    private String buildPublicParams() {
        // Collects device and app fields into one JSON string. On JSONException it returns "", and
        // that empty value is still sent and signed.
        try {
            JSONObject publicObject = new JSONObject();
            publicObject.put("device_id", StatsHelper.getDeviceId(EventTracker.getContext()));
            publicObject.put("network", "" + DeviceInfor.getNetAndApnType(EventTracker.getContext()));
            publicObject.put("channel_id", Device.CUSTOMER_ID);
            publicObject.put("app_platform", Device.PLATFORM_ID);
            publicObject.put("ts", "" + DATE.getFixedTimeStamp());
            publicObject.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            publicObject.put("version_code", String.valueOf(1));
            publicObject.put("ip", IPUtils.getRadomDNSServer());
            // The "imei" field is sent only for non-public channels; public channels get "p7" from
            // the Android id instead.
            if (!Util.isPublicChannel()) {
                publicObject.put("imei", DeviceInfor.getOriginIMEI());
            } else {
                publicObject.put("p7", P7Util.encryptP7(DeviceInfor.getAndroidId()));
            }
            publicObject.put("os_ver", DeviceInfor.mAndroidVersion);

            publicObject.put("inner_version", Device.APP_UPDATE_VERSION);
            publicObject.put("app_version", Device.APP_UPDATE_VERSION);
            publicObject.put("os_type", "android");
            return publicObject.toString();
        } catch (JSONException e) {
            LOG.e("buildPublicParams fail::", e);
            return "";
        }
    }

    /**
     * build data params
     */
    private String buildStringParams(String rawData) {
        // Stores rawData as a JSON string value rather than a nested object. For example rawData
        // {"a":1} with eventId e gives {"event_id":"e","params":"{\"a\":1}"}, and empty rawData
        // gives params "{}".
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(eventId)) {
                jsonObject.put("event_id", eventId);
                if (TextUtils.isEmpty(rawData)) {
                    jsonObject.put("params", "{}");
                } else {
                    jsonObject.put("params", rawData);
                }
            }
            jsonObject.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            jsonObject.put("params", TextUtils.isEmpty(rawData) ? "{}" : rawData);
            return jsonObject.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
            return "{}";
        }
    }

    /**
     * If the listener's onFail returns true, the event is not queued for retry. Otherwise one
     * payload is saved, checked in this order: segmentation, jsonData, rawData, config data.
     */
    public void onUploadError() {
        LOG.d("realtime2 RealTimeUploader onUploadError mSegmentation: " + segmentation + " mConfig: " + config);
        if (config != null && config.getUploadListener() != null) {
            if (config.getUploadListener().onFail()) {
                return;//返回true表示监听方已自行处理
            }
        }

        // Saves only one payload per failure, even when several fields are set.
        if (segmentation != null) {
            EventTracker.addRealtimeFailedEventMap(eventId, segmentation);
        } else if (jsonData != null) {
            EventTracker.addRealtimeFailedEvent(eventId, jsonData.toString());
        } else if(!TextUtils.isEmpty(rawData)){
            EventTracker.addRealtimeFailedEvent(eventId, rawData);
        }else {
            // The config's param data is saved only when no other payload exists and it is a
            // fastjson JSON value.
            if (config != null && config.getParamData() != null && config.getParamData() instanceof JSON) {
                EventTracker.addRealtimeFailedEvent(eventId, config.getParamData().toString());
            }
        }

    }

    /**
     * Only notifies the listener, if one is set. Nothing is recorded here.
     */
    public void onUploadSuccess() {
        if (config != null && config.getUploadListener() != null) {
            config.getUploadListener().onSuccess();
        }
    }

    public void setConfig(UploadConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        try {
            int network = Device.getNetType(ContextUtils.getContext());
            // run treats a network type of -1 as no network and fails without sending anything.
            if (network != -1) {
                HttpRequest httpRequest = new HttpRequest(HttpRequest.METHOD_POST);
                ArrayMap<String, String> params = new ArrayMap<>();
                if (rawData != null) {
                    params.put("data", buildStringParams(rawData));
                } else if (jsonData != null) {
                    params.put("data", buildJsonParams(jsonData));
                } else {
                    // Must come before topic is added, because buildDataParams may change topic.
                    params.put("data", buildDataParams(segmentation));
                }
                params.put("public_params", buildPublicParams());
                params.put("topic", topic);
                params.put("sign_type", "MD5");
                if (config != null && !TextUtils.isEmpty(config.getLogAdapter())) {
                    params.put("logAdapter", String.valueOf(config.getLogAdapter()));
                } else if (useLogAdapter) {
                    params.put("logAdapter", "A1");
                }
                // The sign is computed last, over every field already in the map, and sign itself
                // is left out. For example data=d and topic=ab hash "data=d&...&topic=ba".
                params.put("sign", StatsHelper.signParams(params, TOPIC_KEY));
                httpRequest.setParams(params);
                HttpResponse httpResponse = httpRequest.request(URL.URL_REALTIME_BEHAVIOR_UPLOAD);
                if (httpResponse != null && httpResponse.statusCode == 200) {
                    String bodyString = httpResponse.bodyString;
                    // A missing "code" counts as -1 and so as a failure. A body that is not JSON
                    // throws JSONException, which the generic catch turns into onUploadError.
                    int code = new JSONObject(bodyString).optInt("code", -1);
                    if (code == 0) {
                        LOG.d("post realTime event success ");
                        onUploadSuccess();
                    } else {
                        onUploadError();
                        LOG.e("post realTime event fail because of return code is not zero");
                    }
                } else {
                    onUploadError();
                    LOG.e("post realTime event fail because of http response code  is not 200");
                }
            } else {
                onUploadError();
                LOG.e("post realTime event fail because of no network");
            }
        } catch (IOException e) {
            // Connection failures reach this handler; error HTTP statuses are handled above.
            onUploadError();
            LOG.e("post realTime event fail:", e);
            LOG.E("http", e.getMessage());
        } catch (Exception e) {
            // Also catches runtime failures, so the upload outcome is still reported through
            // onUploadError.
            onUploadError();
            LOG.e("post realTime event fail:", e);
        }
    }
}
