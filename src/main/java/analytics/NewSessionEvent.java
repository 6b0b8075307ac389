/*
 * Creating this event has a side effect: the constructor makes a new session id and stores it in
 * SPHelperTemp at once, whether or not the event is ever sent. Its JSON carries the type, that id,
 * a timestamp and the sequence number.
 */
package analytics;

import com.torbedor.utils.DATE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新会话事件：生成新的session id并保存，之后的事件和文件头都读取它
 */
public class NewSessionEvent extends AnalyticsEvent {
    public String sessionId;

    public NewSessionEvent() {
        super("session");
        // A random UUID with its dashes removed, so the id is 32 hex characters.
        sessionId = UUID.randomUUID().toString().replace("-", "");
        SPHelperTemp.getInstance().setString(AppConfig.SESSION_ID_KEY, sessionId);
    }

    @Override
    public String toJsonString() {
        return toJson().toString();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put(AppConfig.SESSION_ID_KEY, sessionId);
            // The timestamp is taken when toJson runs, not at construction, so two calls can give
            // different "ts" values.
            json.put("ts", DATE.getFixedTimeStamp());
            json.put("sn", sequenceNo);
        } catch (JSONException e) {
            LOG.e("NewSessionEvent toJson::", e);
        }
        return json;
    }
}
