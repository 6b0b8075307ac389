/*
 * Tests the static login utility against a stub backend that is started before each test and
 * stopped after it. The tests cover registering a visitor once, logging in by phone and then out,
 * and login opening the login screen with its listener token. Because ZYLoginUtil and LoginSession
 * keep static state, the tests reset the fields they depend on.
 */
package com.torbedor.login.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.login.LoginTestServer;
import com.torbedor.login.RecordingAuthorListener;
import com.torbedor.login.activity.ZYLoginActivity;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.callback.ZYAuthorListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.StubServer;
import listener.ListenerTokenUtil;
import session.LoginSession;

@RunWith(RobolectricTestRunner.class)
public class ZYLoginUtilTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestServer.start();
        // Static state survives between tests, so a leftover true here could stop the visitor
        // request from being sent.
        ZYLoginUtil.visitorRequesting = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tryToGetVisitorId_registersOnce_andStoresTheIssuedId() {
        AtomicInteger registered = new AtomicInteger();
        // The visitor callback is a single-method type, so a method reference counts how many
        // times it fires.
        ZYLoginUtil.VisitorCallback callback = registered::incrementAndGet;
        ZYLoginUtil.registerVisitor(callback);
        try {
            ZYLoginUtil.tryToGetVisitorId();
            // The visitor request is answered asynchronously, so wait for the callback.
            LoginTestServer.await(() -> registered.get() == 1);

            assertEquals(1, server.requests("/taiji_user/open/user/getVisitor").size());
            assertEquals(server.accounts().get(0).userId, ZYLoginUtil.getVisitorId());
            // A visitor id alone does not count as logged in.
            assertFalse(ZYLoginUtil.isLogin());

            // With an id already stored, a second call sends no request and leaves the flag false.
            ZYLoginUtil.tryToGetVisitorId();
            assertFalse(ZYLoginUtil.visitorRequesting);
            assertEquals(1, server.requests("/taiji_user/open/user/getVisitor").size());
        } finally {
            ZYLoginUtil.unregisterVisitor(callback);
        }
    }

    @Test
    public void phoneLogin_thenLoginOut_clearsSessionAndTellsCallbacks() {
        List<String> calls = new ArrayList<>();
        ZYLoginUtil.Callback callback = new ZYLoginUtil.Callback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onLogin(ZYUserInfo userInfo) {
            }

            @Override
            public void onLoginOut() {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
            }
        };
        ZYLoginUtil.register(callback);
        try {
            LoginTestServer.loginPhone(server, "13800138000");
            // the session is read back from preferences, as after a restart
            LoginSession.userInfo = null;
            LoginSession.loaded = false;
            assertTrue(ZYLoginUtil.isLogin());
            assertEquals("13800138000", ZYLoginUtil.getPhoneNum());

            ZYLoginUtil.loginOut();
            assertFalse(ZYLoginUtil.isLogin());
            // Logout callbacks are posted to the main looper, so they only run after this idle,
            // and on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[main]", calls.toString());
        } finally {
            ZYLoginUtil.unregister(callback);
        }
    }

    @Test
    public void login_opensLoginScreenWithListenerToken() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZYAuthorListener listener = new RecordingAuthorListener();
        ZYLoginUtil.login(host, listener);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ZYLoginActivity.class.getName(), started.getComponent().getClassName());
        // The listener can be found again by the token the login screen received as an extra.
        assertEquals(listener, ListenerTokenUtil.getListener(started.getStringExtra("zy_login_listener_token")));
    }
}
