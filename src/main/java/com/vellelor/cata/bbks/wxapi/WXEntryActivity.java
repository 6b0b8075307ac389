/*
 * Receives WeChat login results. onCreate builds the SDK handle with the app id that AuthHelper
 * gives for the weixin type and hands it the launching intent. The SDK then calls onResp, which
 * reports success, cancel or error to AuthHelper and closes the screen.
 */
package com.vellelor.cata.bbks.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import auth.AuthInfo;
import auth.AuthHelper;

/**
 * 微信授权结果（SendAuth.Resp）入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String TYPE = "weixin";

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(getApplicationContext(), AuthHelper.getAppId(this, TYPE));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent pointing at the newest result when the
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Success needs both ERR_OK and an auth response; any other response, even one with
        // ERR_OK, goes to the error branch.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            AuthInfo info = new AuthInfo(TYPE);
            // 授权码交给服务端换取用户
            info.openId = ((SendAuth.Resp) resp).code;
            AuthHelper.notifySuccess(TYPE, info);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            AuthHelper.notifyCancel(TYPE);
        } else {
            AuthHelper.notifyError(TYPE, resp.errStr);
        }
        finish();
    }
}
