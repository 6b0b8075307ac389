/*
 * Tests the payment web page opened by ZYPayUtil.pay. The listener records events as "kind MEDIA"
 * plus an error code when there is one. openPayPage starts a payment from a bare host activity and
 * builds the page from the intent that was started. The tests drive the page through the
 * JavaScript object's do_command with JSON commands. Answers to the page are read as the last URL
 * loaded into the WebView, where they arrive as javascript: calls, and answers to the app are read
 * from the listener's events.
 */
package com.torbedor.login.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.login.fee.javascriptInterface.PayJavascriptAction;
import com.torbedor.login.open.config.ZYPlatformMedia;
import com.torbedor.network.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import payment.WXPayManager;

@RunWith(RobolectricTestRunner.class)
public class H5PayActivityTest {

    private final List<String> events = new ArrayList<>();
    private final ZYPayListener listener = new ZYPayListener() {
        @Override
        public void onError(ZYPlatformMedia media, String errorCode, String msg) {
            events.add("error " + media + " " + errorCode);
        }

        @Override
        public void onSucceed(ZYPlatformMedia media) {
            events.add("succeed " + media);
        }
    };

    private Activity host;

    @Before
    public void setUp() {
        URL.URL_BASE_PHP = "http://127.0.0.1:9";
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private H5PayActivity openPayPage() {
        // "b" and "c" come back in the page URL as book_id and cid.
        ZYPayUtil.pay(host, "b", "c", listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();
    }

    private String lastUrl(H5PayActivity page) {
        // Robolectric's WebView shadow keeps the last argument given to loadUrl, which is where
        // script answers to the page show up.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** Waits for the payment worker thread, running the main looper meanwhile. */
    private void waitForScript(H5PayActivity page, String prefix) {
        // Sets a deadline 5000 ms ahead, in milliseconds from nanoTime. The loop ends when the URL
        // matches or time runs out, and it never fails itself; the caller's assertion reports a
        // timeout.
        long end = System.nanoTime() / 1000000 + 5000;
        // String.valueOf turns a null URL into "null", so the prefix check also works before
        // anything has been loaded.
        while (!String.valueOf(lastUrl(page)).startsWith(prefix) && System.nanoTime() / 1000000 < end) {
            // Work the payment thread posts to the main looper only runs when the test idles it.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void pay_opensRechargePageWithBookParams() {
        ZYPayUtil.pay(host, "b", "c", listener);
        Intent intent = shadowOf(host).getNextStartedActivity();

        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url"),
                intent.getStringExtra("url").endsWith("&book_id=b&cid=c&from_page=&from_page_key=&from_page_type=&app_version=1.2.5"));
        assertEquals("充值", intent.getStringExtra("title"));
        assertTrue(intent.getBooleanExtra("showHeader", false));
        // The listener is handed over through a token extra rather than the intent itself.
        assertNotNull(intent.getStringExtra("zy_pay_listener_token"));
    }

    @Test
    public void payPage_loadsUrlAndAddsJsObject() {
        ZYPayUtil.pay(host, "b", "c", listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        H5PayActivity page = Robolectric.buildActivity(H5PayActivity.class, intent).setup().get();

        assertEquals(intent.getStringExtra("url"), lastUrl(page));
        // The page's script object is registered under the name TorbeDorJS.
        assertTrue(shadowOf(page.webView).getJavascriptInterface("TorbeDorJS") instanceof PayJavascriptAction);
    }

    @Test
    public void alipayRecharge_unpaid_tellsPageAndListener() {
        H5PayActivity page = openPayPage();
        // The Alipay request is handled on a worker thread, so the page's answer has to be waited
        // for.
        page.javascriptAction.do_command("{\"Action\":\"recharge\",\"Type\":\"alipay\",\"Data\":{\"orderInfo\":\"order=1\"}}");

        waitForScript(page, "javascript:alipay_status(");
        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:alipay_status(false,"));
        // Advances the clock 200 ms so the listener notification, which arrives after the page
        // answer, is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[error ZHIFUBAO 6001]", events.toString());
    }

    @Test
    public void weixinRecharge_withoutWeChat_tellsPageAndListener_thenPageConfirms() {
        H5PayActivity page = openPayPage();
        page.javascriptAction.do_command("{\"Action\":\"recharge\",\"Type\":\"weixin\",\"Data\":{\"appid\":\"a\",\"partnerid\":\"p\","
                + "\"prepayid\":\"r\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}}");
        // Unlike Alipay, the WeChat failure is answered from the main looper, so one idle is
        // enough.
        ShadowLooper.idleMainLooper();

        assertTrue(lastUrl(page), lastUrl(page).startsWith("javascript:wx_status(false,"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[error WECHAT -5]", events.toString());

        // The page's confirmation is reported as a success for the media of the last recharge,
        // WECHAT, even after an error for it.
        page.javascriptAction.do_command("{\"Action\":\"rechargeSuccess\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("[error WECHAT -5, succeed WECHAT]", events.toString());
    }

    @Test
    public void weixinPaid_tellsPageOnly() {
        H5PayActivity page = openPayPage();
        // Feeds a WeChat result of 0 straight in. The page is told the payment succeeded and
        // paySucceed is set, but the listener hears nothing until the page confirms.
        WXPayManager.onPayResult(0, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("javascript:wx_status(true)", lastUrl(page));
        assertTrue(page.paySucceed);
        assertEquals("[]", events.toString());
    }

    @Test
    public void pageReportsFailedRecharge_tellsListener() {
        H5PayActivity page = openPayPage();
        // "weixin" is reported as WECHAT, and the code "-1" is passed on unchanged.
        page.javascriptAction.h5PayCallback.onRechargeFailure("weixin", "-1", "fail");
        ShadowLooper.idleMainLooper();

        assertEquals("[error WECHAT -1]", events.toString());
    }

    @Test
    public void goBack_closesPage() {
        H5PayActivity page = openPayPage();
        page.javascriptAction.do_command("{\"Action\":\"goBack\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }

    @Test
    public void badRequests_showToasts() {
        H5PayActivity page = openPayPage();
        // An unknown type gives one toast, and a known type with empty data gives another.
        page.javascriptAction.do_command("{\"Action\":\"recharge\",\"Type\":\"card\",\"Data\":{}}");
        ShadowLooper.idleMainLooper();
        assertEquals("不支持的支付类型", ShadowToast.getTextOfLatestToast());

        page.javascriptAction.do_command("{\"Action\":\"recharge\",\"Type\":\"alipay\",\"Data\":{}}");
        ShadowLooper.idleMainLooper();
        assertEquals("信息错误", ShadowToast.getTextOfLatestToast());
    }
}
