/*
 * The login test registers a listener in AuthHelper.listeners under WXEntryActivity.TYPE and
 * passes a SendAuth.Resp to onResp. The pay test sets a WXPayManager callback and passes a PayResp
 * to WXPayEntryActivity. Each activity is only created, not resumed, and must finish itself after
 * handling the answer.
 */
package com.vellelor.cata.bbks.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import auth.AuthHelper;
import payment.WXPayManager;

/** WeChat hands its answers to these two screens; they pass them on to the waiting login or payment. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void authAnswer_reachesTheWaitingLogin_cancelToo() {
        List<String> got = new ArrayList<>();
        // The assertion below shows that the auth code reaches the listener in info.openId.
        AuthHelper.listeners.put(WXEntryActivity.TYPE, (type, result, info, obj) -> got.add(result + " " + info.openId));
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        entry.onResp(resp);
        assertEquals(1, got.size());
        assertEquals(AuthHelper.RESULT_SUCCESS + " auth-code", got.get(0));
        assertTrue(entry.isFinishing());

        // Putting a second listener under the same key replaces any earlier one; the same response
        // is reused with the cancel code set.
        AuthHelper.listeners.put(WXEntryActivity.TYPE, (type, result, info, obj) -> got.add("result " + result));
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A new activity instance handles the cancelled response, which is reported as
        // RESULT_CANCEL rather than as success.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        assertEquals("result " + AuthHelper.RESULT_CANCEL, got.get(1));
    }

    @Test
    public void payAnswer_reachesThePaymentOnTheMainThread() {
        List<String> got = new ArrayList<>();
        WXPayManager.setPayCallback(new WXPayManager.WXPayCallback() {
            @Override
            public void onPaySuccess() {
                got.add("paid");
            }

            @Override
            public void onPayFailure(int errCode, String errMsg) {
                got.add(errCode + " " + errMsg);
            }
        });
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "failed";
        entry.onResp(resp);
        // The pay callback runs only once the main looper is idled, so the result is read after
        // that.
        shadowOf(Looper.getMainLooper()).idle();
        // ERR_COMM reaches the callback as -1, and the error string is passed through unchanged.
        assertEquals("-1 failed", got.get(0));
        assertTrue(entry.isFinishing());
    }
}
