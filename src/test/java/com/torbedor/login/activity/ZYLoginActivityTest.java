/*
 * Exercises the login screen by building it with a listener token extra and clicking its views.
 * The get-code checks are tested in the order the messages appear: empty phone, bad number,
 * missing consent, then no network. Other tests cover the launch of the code screen for a result,
 * the consent box and protocol link, back as a cancel, and WeChat login both without the app and
 * through authorization and the stub server. Only the WeChat authorization test starts and stops
 * its own backend.
 */
package com.torbedor.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.torbedor.base.web.H5Activity;
import com.torbedor.login.R;
import com.torbedor.login.LoginTestServer;
import com.torbedor.login.RecordingAuthorListener;
import com.torbedor.login.author.ZYAuthorActivity;
import com.torbedor.login.open.ZYLoginUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import auth.AuthInfo;
import auth.AuthHelper;
import backend.StubServer;
import listener.ListenerTokenUtil;

@RunWith(RobolectricTestRunner.class)
public class ZYLoginActivityTest {

    /**
     * The token goes in the same extra that ZYLoginUtil.login fills, and setup() runs the screen
     * through create, start and resume.
     */
    private ZYLoginActivity open(String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZYLoginActivity.class);
        intent.putExtra("zy_login_listener_token", token);
        return Robolectric.buildActivity(ZYLoginActivity.class, intent).setup().get();
    }

    private void tapGetCode(ZYLoginActivity activity, String phone) {
        activity.phoneEdit.setText(phone);
        activity.findViewById(R.id.login_get_code).performClick();
        // Runs whatever the click posted to the main looper, such as toasts and activity starts,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void getCode_checksPhoneConsentAndNetwork() {
        ZYLoginActivity activity = open("t");

        // Each call fixes the previous problem, so each toast shows the next check in order:
        // empty, then a five-digit number, then a valid number without consent.
        tapGetCode(activity, "");
        assertEquals("手机号不可为空", ShadowToast.getTextOfLatestToast());
        tapGetCode(activity, "12345");
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        tapGetCode(activity, "13800138000");
        assertEquals("需同意隐私协议才能获取验证码哦", ShadowToast.getTextOfLatestToast());
        // None of the failed checks opened another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.login_check_box).performClick();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network, so with consent given and a valid number the network check
        // is the only one left to fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        tapGetCode(activity, "13800138000");
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getCode_withConsent_opensCodeScreenForResult() {
        ZYLoginActivity activity = open("t");
        // Consent is given first, or the consent check would stop the launch.
        activity.findViewById(R.id.login_check_box).performClick();
        tapGetCode(activity, "13800138000");

        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZYGetCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code is what lets the login screen later take the code screen's result.
        assertEquals(ZYGetCodeActivity.REQUEST_CODE, started.requestCode);
        assertEquals("13800138000", started.intent.getStringExtra("phone"));
        assertEquals("t", started.intent.getStringExtra("zy_login_listener_token"));
    }

    @Test
    public void checkBoxTogglesConsent_andProtocolLinkOpensH5() {
        ZYLoginActivity activity = open("t");
        // Consent is kept as the check box's selected state, which starts off false and flips on
        // each click.
        assertFalse(activity.checkBox.isSelected());
        activity.checkBox.performClick();
        assertTrue(activity.checkBox.isSelected());
        activity.checkBox.performClick();
        assertFalse(activity.checkBox.isSelected());

        Spanned text = (Spanned) activity.privacyText.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The text holds two clickable spans, and the first one covers the user agreement title.
        assertEquals(2, spans.length);
        assertEquals("用户协议", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // The span's onClick is called directly rather than by simulating a touch.
        spans[0].onClick(activity.privacyText);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("用户协议", started.getStringExtra("title"));
        // Only the path at the end of the URL is checked, not its host.
        assertTrue(started.getStringExtra("url").endsWith("/h5/protocol"));
    }

    @Test
    public void back_reportsCancel() {
        RecordingAuthorListener listener = new RecordingAuthorListener();
        ListenerTokenUtil.addListener("cancel-token", listener);
        ZYLoginActivity activity = open("cancel-token");

        activity.findViewById(R.id.login_back).performClick();

        assertTrue(activity.isFinishing());
        // A back click both finishes the screen and reports a cancel under the SMS media.
        assertEquals("[cancel SMS]", listener.events.toString());
    }

    @Test
    public void wechat_withoutWeChatInstalled_showsToast() {
        ZYLoginActivity activity = open("t");
        activity.findViewById(R.id.login_wechat).performClick();
        // Consent is checked before WeChat availability, so this toast comes even though WeChat is
        // missing.
        assertEquals("需同意隐私协议才能登录哦", ShadowToast.getTextOfLatestToast());

        activity.checkBox.performClick();
        activity.findViewById(R.id.login_wechat).performClick();
        ShadowLooper.idleMainLooper();
        // No package is installed under WeChat's name in this environment, so after consent the
        // tap only shows the not-installed toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wechatAuthorized_logsInThroughServer_andCloses() throws Exception {
        StubServer server = LoginTestServer.start();
        try {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            // Installs an empty package info under WeChat's package name so the screen's install
            // check passes.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
            RecordingAuthorListener listener = new RecordingAuthorListener();
            ListenerTokenUtil.addListener("wx-token", listener);
            ZYLoginActivity activity = open("wx-token");
            activity.checkBox.performClick();
            activity.findViewById(R.id.login_wechat).performClick();
            // With WeChat present, the tap opens the authorize screen.
            assertEquals(ZYAuthorActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // WeChat's answer, as WXEntryActivity hands it on
            AuthInfo info = new AuthInfo("weixin");
            // The stub records the account's oauth value as "type:openId", so this turns into
            // "weixin:wx-code" below.
            info.openId = "wx-code";
            // Delivers the authorization result directly, without running the authorize screen.
            AuthHelper.notifySuccess("weixin", info);
            // The server login runs asynchronously, so wait for the first listener event.
            LoginTestServer.await(() -> !listener.events.isEmpty());

            assertEquals("[succeed WECHAT]", listener.events.toString());
            assertEquals("weixin:wx-code", server.accounts().get(0).oauth);
            assertTrue(ZYLoginUtil.isLogin());
            assertTrue(activity.isFinishing());
        } finally {
            // The server is started inside this test, so it is stopped here even if an assertion
            // fails.
            server.stop();
        }
    }
}
