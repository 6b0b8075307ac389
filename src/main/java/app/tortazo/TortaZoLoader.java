/*
 * Requests book info from the server through HttpsChannel and reports the outcome on the current
 * handler. The query carries the visitor id, a sign parameter and device and channel parameters. A
 * response with code 0 goes to onBookInfo. Any other finished or error result goes to onResult,
 * with the code and message parsed by BaseLoader.
 */
package app.tortazo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torbedor.utils.LOG;
import com.torbedor.ireadercartoon.tortazo.bean.BookInfoResponse;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.net.HTTP;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpRequest;

public class TortaZoLoader extends BaseLoader {

    public static final String TAG = "TortaZoLoader";

    public static final String USER_STATE_PATH = "/bookstore/cartoon/tou_fang/user_state";
    public static final String BOOK_INFO_PATH = "/bookstore/cartoon/tou_fang/book_info";


    /**
     * Builds a fresh map on each call. The two IMEI entries come from slots 0 and 1.
     */
    private Map<String, String> buildCommonParams() {
        Map<String, String> variableParams = new HashMap<>();
        variableParams.put("user_name", ZYLoginUtil.getVisitorId());
        variableParams.put("imei", DeviceInfor.getIMEI(ContextUtils.getContext(), 0));
        variableParams.put("android_id", DeviceInfor.getAndroidId());
        variableParams.put("imei_v2", DeviceInfor.getIMEI(ContextUtils.getContext(), 1));
        variableParams.put("channel_id", ZYPlatformUtil.getChannelId());
        variableParams.put("pkg_name", ContextUtils.getContext().getPackageName());
        variableParams.put("ip", NetWorkUtil.getIpAddress(ContextUtils.getContext()));
        variableParams.put("platform", ZYPlatformUtil.getPlatformId());
        return variableParams;
    }

    public void requestBookInfo(TortaZoBookInfoCallback callback) {
        // Any event other than an error or a finished string is ignored, so the callback may never
        // run. Results are posted through HandlerUtil.getCurrHandler() instead of running inside
        // the channel callback.
        HttpRequest request = new HttpsChannel((event, data) -> {
            // an error reports the raw result, a finished string carries the book info body
            if (event == HTTP.EVENT_ON_ERROR) {
                HandlerUtil.getCurrHandler().post(() -> dispatchResult(data, callback));
            } else if (event == HTTP.EVENT_ON_FINISH_STRING) {
                HandlerUtil.getCurrHandler().post(() -> {
                    if (data instanceof String) {
                        String jsonString = (String) data;
                        LOG.E(TAG, "TortaZoLoader # getBookInfo()  " + jsonString);
                        // Only a parsed response with code 0 reaches onBookInfo. Anything else,
                        // including a non-String payload or a body that is not JSON, goes to
                        // onResult through dispatchResult.
                        BookInfoResponse response = null;
                        try {
                            response = JSON.parseObject(jsonString, BookInfoResponse.class);
                        } catch (JSONException e) {
                            // not JSON: reported below through dispatchResult
                        }
                        if (response != null && response.code == 0) {
                            callback.onBookInfo(response.body);
                        } else {
                            dispatchResult(data, callback);
                        }
                    } else {
                        dispatchResult(data, callback);
                    }
                });
            }
        });
        // Order matters here. The sign is added while the map holds only usr, so the common
        // parameters merged afterwards are not visible to addSignParam. appendUrlQuery then adds
        // the whole map to the URL.
        String url = URL.appendURLParam(URL.URL_BASE_PHP + BOOK_INFO_PATH);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("usr", ZYLoginUtil.getVisitorId());
        ZYUrlParamUtil.addSignParam(paramsMap);
        paramsMap.putAll(buildCommonParams());
        String realURL = ZYUrlParamUtil.appendUrlQuery(url, paramsMap);
        request.getUrlString(realURL);
    }

    /**
     * A String is parsed twice, once for each field. For '{"code":3,"msg":"x"}' this gives
     * onResult(3, "x"). A non-String gives -1 and the default message.
     */
    public void dispatchResult(Object data, TortaZoCallback callback) {
        if (data instanceof String) {
            String json = (String) data;
            callback.onResult(parseCode(json), parseMessage(json));
        } else {
            callback.onResult(-1, "请求失败");
        }
    }

    public interface TortaZoUserStateCallback extends TortaZoCallback {
        @Override
        void onResult(int code, String msg);

        void onUserState(boolean cartoonUser);
    }

    /**
     * For each finished or error event that is handled, exactly one of onBookInfo or onResult
     * runs.
     */
    public interface TortaZoBookInfoCallback extends TortaZoCallback {
        @Override
        void onResult(int code, String msg);

        void onBookInfo(BookInfoResponse.Body bookBody);
    }

    /**
     * Shared failure path. The code is -1 when it cannot be parsed.
     */
    public interface TortaZoCallback {
        void onResult(int code, String msg);
    }

}
