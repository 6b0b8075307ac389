/*
 * Tests the code-entry screen against a local stub backend that is started before each test and
 * stopped after it. setUp registers a recording listener under a token, builds a login screen that
 * carries that token, and asks the code screen to start from it. It keeps the intent-for-result
 * that the login screen fired, and each test builds the code screen from that intent. The tests
 * cover login with the typed code, a wrong code, a resend after the countdown, and a send answer
 * that is not JSON.
 */
package com.torbedor.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.login.LoginTestServer;
import com.torbedor.login.R;
import com.torbedor.login.RecordingAuthorListener;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;
import listener.ListenerTokenUtil;

@RunWith(RobolectricTestRunner.class)
public class ZYGetCodeActivityTest {

    /**
     * The same number is used to send the request and to read back, through server.smsCode, the
     * code the stub issued for it.
     */
    private static final String PHONE = "13900139000";
    /**
     * Used both to count send requests and to replace the stub's answer for this path.
     */
    private static final String SEND_SMS = "/taiji_user/open/sms/sendSms";

    private StubServer server;
    private RecordingAuthorListener listener;
    private ZYLoginActivity loginActivity;
    /**
     * Its intent carries the phone and the token. The code screen's result is later fed back to
     * the login screen against this intent.
     */
    private ShadowActivity.IntentForResult codeIntent;

    @Before
    public void setUp() throws Exception {
        server = LoginTestServer.start();
        listener = new RecordingAuthorListener();
        // Registered under the same token as the login screen's extra, so events the screens
        // report for this login reach this listener.
        ListenerTokenUtil.addListener("sms-token", listener);
        loginActivity = Robolectric.buildActivity(ZYLoginActivity.class,
                new android.content.Intent().putExtra("zy_login_listener_token", "sms-token")).setup().get();
        ZYGetCodeActivity.start(loginActivity, PHONE, "test", "sms-token");
        codeIntent = shadowOf(loginActivity).getNextStartedActivityForResult();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ZYGetCodeActivity openCodeScreen() {
        ZYGetCodeActivity activity = Robolectric.buildActivity(ZYGetCodeActivity.class, codeIntent.intent).setup().get();
        // The success toast means the send request has been answered and the stub has issued a
        // code, which the tests need before they type one.
        LoginTestServer.await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    @Test
    public void typedCode_logsIn_closesBothScreens_andTellsEveryone() {
        List<ZYUserInfo> onLogin = new ArrayList<>();
        ZYLoginUtil.Callback callback = new ZYLoginUtil.Callback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onLogin(ZYUserInfo userInfo) {
                onLogin.add(userInfo);
            }

            @Override
            public void onLoginOut() {
            }
        };
        ZYLoginUtil.register(callback);
        try {
            ZYGetCodeActivity activity = openCodeScreen();
            // While the countdown runs, the tip shows a number of seconds followed by "s" and
            // cannot be tapped.
            assertTrue(activity.timeTipView.getText().toString().matches("\\d+s"));
            assertFalse(activity.timeTipView.isEnabled());

            // Setting the text is enough to start the login; no button is pressed.
            activity.codeView.mEditText.setText(server.smsCode(PHONE));
            // The login finishes off the test thread, so wait until the listener has recorded an
            // event.
            LoginTestServer.await(() -> !listener.events.isEmpty());

            assertTrue(ZYLoginUtil.isLogin());
            assertEquals(server.accounts().get(0).userId, ZYLoginUtil.getUserName());
            assertEquals("[succeed SMS]", listener.events.toString());
            assertEquals(PHONE, listener.user.phone);
            assertEquals(1, onLogin.size());
            assertTrue(activity.isFinishing());
            ShadowActivity shadow = shadowOf(activity);
            assertEquals(ZYGetCodeActivity.REQUEST_CODE, shadow.getResultCode());

            // Hands the code screen's result to the login screen by hand, because the two
            // activities were built separately. The login screen then finishes as well.
            shadowOf(loginActivity).receiveResult(codeIntent.intent, shadow.getResultCode(), shadow.getResultIntent());
            assertTrue(loginActivity.isFinishing());
        } finally {
            // The callback registry is static, so unregistering in finally keeps this callback out
            // of later tests.
            ZYLoginUtil.unregister(callback);
        }
    }

    @Test
    public void wrongCode_showsServerMessage() {
        ZYGetCodeActivity activity = openCodeScreen();
        // Picks whichever of two codes differs from the issued one, so the entered code is wrong
        // in every case.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        activity.codeView.mEditText.setText(wrong);
        LoginTestServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(ZYLoginUtil.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void afterCountdown_tapResendsCode() {
        ZYGetCodeActivity activity = openCodeScreen();
        // Moves the main looper's clock 31 seconds forward, past the countdown, which enables the
        // tip again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(activity.timeTipView.isEnabled());

        // Clears the toast left over from opening the screen, so the wait below sees only the
        // toast from the resend.
        ShadowToast.reset();
        activity.findViewById(R.id.get_code_time_tip).performClick();
        assertFalse(activity.timeTipView.isEnabled());
        LoginTestServer.await(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));

        // One request comes from opening the screen and one from the tap.
        assertEquals(2, server.requests(SEND_SMS).size());
    }

    @Test
    public void answerNotJson_showsFailure_andEnablesResend() {
        // Replaced before the screen is built, so the very first send already gets an HTML body.
        server.putPage(SEND_SMS, "text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        // openCodeScreen is not used here, because it waits for a success toast that never comes.
        ZYGetCodeActivity activity = Robolectric.buildActivity(ZYGetCodeActivity.class, codeIntent.intent).setup().get();

        LoginTestServer.await(() -> activity.timeTipView.isEnabled());
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        assertEquals("重新获取验证码", activity.timeTipView.getText().toString());
    }
}
