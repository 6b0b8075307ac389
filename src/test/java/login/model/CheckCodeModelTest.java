/*
 * Sends a phone number and SMS code through CheckCodeModel to the login test server. setUp first
 * logs that phone in, so the server holds an account and a code for it. A right code yields the
 * account's token through onSuccess; a wrong one yields the server's code and message through
 * onError.
 */
package login.model;

import static org.junit.Assert.assertEquals;

import com.torbedor.login.LoginTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckCodeModelTest {

    private static final String PHONE = "13700137000";
    private StubServer server;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final CheckCodeApi.CheckCodeCallback callback = new CheckCodeApi.CheckCodeCallback() {
        @Override
        public void onSuccess(String checkCode) {
            results.add("token " + checkCode);
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = LoginTestServer.start();
        LoginTestServer.loginPhone(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rightCode_givesServerToken() {
        new CheckCodeModel().sendCheckCode(PHONE, server.smsCode(PHONE), callback);
        LoginTestServer.await(() -> results.size() == 1);

        // The string passed to onSuccess is the token the server stored for the account.
        assertEquals("[token " + server.accounts().get(0).token + "]", results.toString());
    }

    @Test
    public void wrongCode_givesServerError() {
        // Picks a code that must differ from the real one: 000000, unless that is the real code,
        // in which case 111111.
        String wrong = server.smsCode(PHONE).equals("000000") ? "111111" : "000000";
        new CheckCodeModel().sendCheckCode(PHONE, wrong, callback);
        LoginTestServer.await(() -> results.size() == 1);

        assertEquals("[1 验证码错误]", results.toString());
    }
}
