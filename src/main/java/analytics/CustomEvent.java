/*
 * Custom named event whose parameters come either as a ready-made string or as a key/value map,
 * serialized as one JSON object per event. The session id and the ts value are read when toJson
 * runs, that is when EventWriter flushes the event, not when the event was constructed.
 */
package analytics;

import android.text.TextUtils;

import com.torbedor.utils.DATE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends AnalyticsEvent{
    public Map<String, String> params;//自定义参数
    public String eventName;//自定义事件名称
    public String paramString;//自定义参数
    public CustomEvent(String type, String eventName, Map<String, String> params) {
        super(type);
        this.eventName=eventName;
        this.params=params;
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json=new JSONObject();
        try {
            json.put("type", type);
            json.put(AppConfig.SESSION_ID_KEY, SPHelperTemp.getInstance().getString(AppConfig.SESSION_ID_KEY, ""));
            json.put("ts", DATE.getFixedTimeStamp());
            json.put("sn", sequenceNo);
            json.put("name", eventName);
            // A non-null paramString wins over params and is stored as a JSON string. A map
            // becomes a nested object, skipping null or empty keys. With neither, para is the
            // string "{}", not an empty object.
            if(paramString!=null){
                json.put("para", paramString);
            }else{
                if(params!=null){
                    JSONObject paramsJson=new JSONObject();
                    for(String key:params.keySet()){
                        if(!TextUtils.isEmpty(key)){
                            paramsJson.put(key, params.get(key));
                        }
                    }
                    json.put("para", paramsJson);
                }else{
                    json.put("para", "{}");
                }
            }

        } catch (JSONException e) {
            LOG.e("prepareEventJSON::", e);
        }
        return json;
    }

    public CustomEvent(String type, String eventName, String param) {
        super(type);
        this.eventName=eventName;
        this.paramString=param;
    }
}
