/*
 * Base for the login network models: it reads the code and msg fields out of a JSON response
 * string, falling back to -1 and "请求失败" when the text is not valid JSON or the field is absent.
 */
package login.model;

import com.torbedor.utils.LOG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络模型基类
 * 提供通用的JSON解析方法
 */
public class BaseResponseModel {
    public static final String TAG = "BaseModel";

    /**
     * 解析响应码
     *
     * @param data JSON字符串
     * @return 响应码，解析失败返回-1
     */
    public int parseCode(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optInt also falls back to -1 when code is present but not numeric.
            return json.optInt("code", -1);
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
            return -1;
        }
    }

    /**
     * 解析响应消息
     *
     * @param data JSON字符串
     * @return 响应消息，解析失败返回"请求失败"
     */
    public String parseMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            return json.optString("msg", "请求失败");
        } catch (JSONException e) {
            LOG.E(TAG, e.getMessage());
            return "请求失败";
        }
    }
}
