/*
 * Reads the code and msg fields of a JSON response string. A field that is absent, or text that is
 * not a JSON object, gives -1 for the code or the default message, and a parse failure is logged.
 */
package app.tortazo;

import com.torbedor.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLoader {

    public static final String TAG = "BaseLoader";

    public int parseCode(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return o.optInt("code", -1);
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        }
        return -1;
    }

    public String parseMessage(String json) {
        try {
            JSONObject o = new JSONObject(json);
            return o.optString("msg", "请求失败");
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
        }
        return "请求失败";
    }

}
