/*
 * Callback contract that hands a single parsed JSON result to the receiver.
 */
package app.plugin.shared;

import org.json.JSONObject;

/**
 * JSON 结果回调接口
 */
public interface JsonCallback {
    void onJsonResult(JSONObject json);
}
