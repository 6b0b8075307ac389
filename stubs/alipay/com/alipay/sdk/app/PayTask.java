/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which no registry serves.
 * It answers as a device on which the user did not pay: resultStatus 6001 (cancelled), at once.
 * It opens nothing and connects nowhere.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
