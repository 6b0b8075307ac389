package com.torbedor.login;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.config.ZYLoginURL;

import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.login2.PhoneLogin;
import app.login2.SmsSender;

import backend.StubServer;
import session.LoginSession;

/** Starts the stand-in server for the login tests, points the app at it, and waits for answers. */
public final class LoginTestServer {

    private LoginTestServer() {
    }

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        server.pointAppAt();
        ZYLoginURL.host = server.baseUrl();
        LoginSession.clear();
        return server;
    }

    /** Logs a phone in through the app's SMS and phone-login calls and stores the session. */
    public static ZYUserInfo loginPhone(StubServer server, String phone) {
        SmsSender.sendSms(phone, null);
        await(() -> server.smsCode(phone) != null);
        List<ZYUserInfo> users = new ArrayList<>();
        PhoneLogin.loginByPhone(phone, server.smsCode(phone), new PhoneLogin.PhoneLoginCallback() {
            @Override
            public void onSuccess(ZYUserInfo userInfo) {
                users.add(userInfo);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        await(() -> users.size() == 1);
        LoginSession.save(users.get(0));
        return users.get(0);
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
