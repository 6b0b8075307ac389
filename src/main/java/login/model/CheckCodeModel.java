/*
 * Verifies an SMS code for a phone number and returns the token the server issues, which a
 * CheckCodeCallback receives as its check code. sendCheckCode wires a result listener into an
 * HttpsChannel, builds the signed form parameters and a form content-type header, then posts; the
 * outcome arrives asynchronously through the listener. Success needs both code 0 and a non-empty
 * body token, and every other outcome is routed through dispatchResult.
 */
package login.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.login.bean.CheckCodeResponse;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpsEventListener;
import com.torbedor.network.URL;
import com.torbedor.network.net.HttpsChannel;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.HashMap;

/**
 * 校验码业务模型
 */
public class CheckCodeModel extends BaseResponseModel implements CheckCodeApi {

    public static final String TAG = "CheckCodeModel";

    public static final String CHECK_CODE_PATH = "/usercenter/auth/user/check_code";

    /**
     * Same mapping as in the account-cancel model: string data yields the parsed code and msg, and
     * anything else yields -1 and "请求失败".
     */
    private void dispatchResult(Object data, CheckCodeCallback callback) {
        if (data instanceof String) {
            String jsonData = (String) data;
            callback.onError(parseCode(jsonData), parseMessage(jsonData));
        } else {
            callback.onError(-1, "请求失败");
        }
    }

    @Override
    public void sendCheckCode(String phone, String smsCode, CheckCodeCallback callback) {
        if (callback == null) {
            return;
        }

        HttpsChannel httpsChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int type, Object data) {
                // 0 为请求出错，5 为收到响应数据
                switch (type) {
                    case HTTP.EVENT_ON_ERROR:
                        dispatchResult(data, callback);
                        break;
                    case HTTP.EVENT_ON_FINISH_STRING:
                        if (data instanceof String) {
                            CheckCodeResponse response = JSON.parseObject((String) data, CheckCodeResponse.class);
                            if (response != null && response.code == 0) {
                                // A code-0 response without a token still fails, and because
                                // dispatchResult re-reads the same string, onError then receives
                                // code 0 with the server's msg.
                                if (response.body != null && !TextUtils.isEmpty(response.body.token)) {
                                    callback.onSuccess(response.body.token);
                                } else {
                                    dispatchResult(data, callback);
                                }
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

        String url = URL.appendURLParam(URL.URL_BASE_PHP + CHECK_CODE_PATH);

        HashMap<String, String> param = new HashMap<>();
        param.put("p29", ZYPlatformUtil.getAPPId());
        param.put("usr", ZYLoginUtil.getUserName());
        param.put("phone", phone);
        param.put("zysid", ZYLoginUtil.getZYsid());
        param.put("code", smsCode);
        ZYUrlParamUtil.addSignParam(param);

        // Unlike the account-cancel request, this one also sets an explicit form-encoded
        // Content-Type on the channel before posting.
        HashMap<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        httpsChannel.setRequestProperty(header);

        httpsChannel.onPost(url, param);
    }
}
