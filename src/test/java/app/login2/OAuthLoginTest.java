/*
 * Calls OAuthLogin.loginByOAuth against the login test server and collects callbacks into lists.
 * Each test waits with LoginTestServer.await until a callback lands, since results arrive after
 * the call returns. The success test checks that the code is sent as a form field and that the
 * user id and token come from the server's first account. The error test serves HTML on the login
 * path and expects code -1 with the fixed message.
 */
package app.login2;

import static org.junit.Assert.assertEquals;

import com.torbedor.login.LoginTestServer;
import com.torbedor.login.open.bean.ZYUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest {

    private static final String PATH = "/taiji_user/open/login/loginByOAuthWithCode";

    private StubServer server;
    private final List<ZYUserInfo> users = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Appends to the lists rather than asserting directly, so the test thread checks results only
     * after await sees them.
     */
    private final OAuthLogin.OAuthCallback callback = new OAuthLogin.OAuthCallback() {
        @Override
        public void onSuccess(ZYUserInfo userInfo) {
            users.add(userInfo);
        }

        @Override
        public void onError(int code, String msg) {
            errors.add(code + " " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LoginTestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginByOAuth_serverUser_reachesOnSuccess() {
        OAuthLogin.loginByOAuth("weixin", "auth-code-1", callback);
        LoginTestServer.await(() -> users.size() == 1);

        StubServer.Req req = server.requests(PATH).get(0);
        assertEquals("auth-code-1", req.form.get("code"));
        assertEquals(server.accounts().get(0).userId, users.get(0).user_id);
        assertEquals(server.accounts().get(0).token, users.get(0).token.data);
    }

    @Test
    public void loginByOAuth_answerNotJson_reachesOnError() {
        // Replacing the JSON answer with an HTML page makes parsing fail, which must end in
        // onError, not onSuccess.
        server.putPage(PATH, "text/html", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
        OAuthLogin.loginByOAuth("weixin", "auth-code-1", callback);
        LoginTestServer.await(() -> errors.size() == 1);

        assertEquals("[-1 登录失败]", errors.toString());
    }
}
