/*
 * Cancels the signed-in account by POSTing a signed form to the cancel endpoint over an
 * HttpsChannel. cancelAccount first builds the channel with a listener, then the URL and
 * parameters, and finally posts; results arrive later through the listener. A response whose
 * parsed code is 0 counts as success. Errors, non-zero codes and non-string data all go through
 * dispatchResult, which relies on the JSON parsing inherited from BaseResponseModel.
 */
package login.model;

import com.alibaba.fastjson.JSON;
import com.torbedor.login.bean.AccountCancelResponse;
import com.torbedor.login.bean.BaseResponse;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import app.net.HttpRequest;

import java.util.HashMap;

/**
 * 账号注销业务模型
 */
public class AccountCancelModel extends BaseResponseModel implements AccountCancelApi {

    public static final String TAG = "AccountCancelModel";

    public static final String CANCEL_PATH = "/usercenter/auth/user/cancel";

    /**
     * Turns a failed result into onError. String data is read for its code and msg fields, so
     * {"code":1001,"msg":"x"} gives onError(1001, "x"). Unparsable text gives onError(-1, "请求失败"),
     * and non-string data gives the same -1 pair.
     */
    private void dispatchResult(Object data, AccountCancelCallback callback) {
        if (data instanceof String) {
            String jsonData = (String) data;
            callback.onError(parseCode(jsonData), parseMessage(jsonData));
        } else {
            callback.onError(-1, "请求失败");
        }
    }

    @Override
    public void cancelAccount(String checkCode, AccountCancelCallback callback) {
        if (callback == null) {
            return;
        }

        HttpRequest httpsChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int type, Object data) {
                // 0 为请求出错，5 为收到响应数据
                switch (type) {
                    case HTTP.EVENT_ON_ERROR:
                        dispatchResult(data, callback);
                        break;
                    case HTTP.EVENT_ON_FINISH_STRING:
                        if (data instanceof String) {
                            BaseResponse response = JSON.parseObject((String) data, AccountCancelResponse.class);
                            // Only code 0 means success; a null parse result or any other code
                            // reuses the raw string for the error details.
                            if (response != null && response.code == 0) {
                                callback.onSuccess();
                            } else {
                                dispatchResult(data, callback);
                            }
                        } else {
                            dispatchResult(data, callback);
                        }
                        break;
                }
            }
        });

        String url = URL.appendURLParam(URL.URL_BASE_PHP + CANCEL_PATH);

        HashMap<String, String> param = new HashMap<>();
        param.put("p29", ZYPlatformUtil.getAPPId());
        param.put("usr", ZYLoginUtil.getUserName());
        param.put("zysid", ZYLoginUtil.getZYsid());
        param.put("source", "cartoon");
        param.put("code", checkCode);
        ZYUrlParamUtil.addSignParam(param);

        httpsChannel.onPost(url, param);
    }
}
