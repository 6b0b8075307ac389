/*
 * Receives WeChat payment results the same way as the login entry, using the weixin app id, and
 * passes each response's code and message to WXPayManager before closing.
 */
package com.vellelor.cata.bbks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import auth.AuthHelper;
import payment.WXPayManager;

/**
 * 微信支付结果（PayResp）入口
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), AuthHelper.getAppId(this, "weixin"));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Forwarded without filtering; WXPayManager treats ERR_OK as success and reports every
        // other code as a failure.
        WXPayManager.onPayResult(resp.errCode, resp.errStr);
        finish();
    }
}
