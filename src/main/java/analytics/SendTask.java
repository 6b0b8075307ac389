/*
 * Posts a JSON array of events to the realtime upload URL in one signed request, then reports
 * success or failure through the config's UploadListener. The listener's boolean return values are
 * ignored here. Everything runs synchronously inside run, so the caller chooses the thread.
 */
package analytics;

import android.util.ArrayMap;

import com.torbedor.network.URL;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.Device;
import com.torbedor.utils.LOG;

import org.json.JSONObject;

/**
 * 将一组JSON事件（数组）一次性上报到实时接口
 */
public class SendTask implements Runnable {
    public String data;
    public UploadConfig config;

    public SendTask(String jsonArray, UploadConfig config) {
        this.data = jsonArray;
        this.config = config;
    }

    public SendTask(ExtraEvent event, UploadConfig config) {
        // Wraps the single event's JSON in brackets so the body is always an array, e.g.
        // "[{"k":"v"}]".
        this.data = "[" + event.toJsonString() + "]";
        this.config = config;
    }

    private void onFail() {
        if (config != null && config.getUploadListener() != null) {
            config.getUploadListener().onFail();
        }
    }

    @Override
    public void run() {
        try {
            // A net type of -1 ends the task with a failure and sends no request.
            if (Device.getNetType(ContextUtils.getContext()) == -1) {
                onFail();
                return;
            }
            HttpRequest httpRequest = new HttpRequest(HttpRequest.METHOD_POST);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("data", data);
            params.put("topic", config.getTopic());
            params.put("sign_type", "MD5");
            // The signature covers only the three parameters put before it; a parameter added
            // after this line would not be signed.
            params.put("sign", StatsHelper.signParams(params, RealTimeUploader.TOPIC_KEY));
            httpRequest.setParams(params);
            HttpResponse httpResponse = httpRequest.request(URL.URL_REALTIME_BEHAVIOR_UPLOAD);
            // Success needs HTTP 200 and a JSON body whose "code" is 0; a missing "code" defaults
            // to -1 and counts as a failure.
            if (httpResponse != null && httpResponse.statusCode == 200
                    && new JSONObject(httpResponse.bodyString).optInt("code", -1) == 0) {
                if (config.getUploadListener() != null) {
                    config.getUploadListener().onSuccess();
                }
            } else {
                onFail();
            }
        } catch (Exception e) {
            // Reached for a body that is not JSON and also for a null config, which throws at
            // getTopic; with a null config, onFail has no listener to call.
            LOG.e("SendTask fail:", e);
            onFail();
        }
    }
}
