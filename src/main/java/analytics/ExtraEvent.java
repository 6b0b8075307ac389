/*
 * Wraps a string map as an analytics event whose JSON holds only the map's entries, with no type,
 * timestamp or sequence number added.
 */
package analytics;

import android.text.TextUtils;

import com.torbedor.utils.LOG;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心缓存事件，一条事件即数据map对应的一个JSON对象
 */
public class ExtraEvent extends AnalyticsEvent {
    /**
     * Public and mutable; toJson reads it at call time, so changes made after construction appear
     * in the output.
     */
    public Map<String, String> data;

    public ExtraEvent(String topic, Map<String, String> data) {
        super(topic);
        this.data = data;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // A null map gives "{}" rather than null, so SendTask's one-event constructor still sends
        // "[{}]".
        if (data == null) {
            return json;
        }
        try {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                // 空key和null值不写入
                if (!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the loop; entries already written stay in the returned object.
            LOG.e("ExtraEvent toJson::", e);
        }
        return json;
    }
}
