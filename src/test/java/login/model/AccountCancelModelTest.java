/*
 * Runs AccountCancelModel.cancelAccount against the login test server, once with a phone login in
 * place and once with none. Results may arrive from another thread, so they go into a
 * CopyOnWriteArrayList, and each test waits for exactly one entry before asserting.
 */
package login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class AccountCancelModelTest {

    private StubServer server;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final AccountCancelApi.AccountCancelCallback callback = new AccountCancelApi.AccountCancelCallback() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onError(int code, String message) {
            results.add(code + " " + message);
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
    public void loggedInAccount_isCancelled() {
        // The phone login gives the model a session; the second test, which has none, gets an
        // error instead.
        LoginTestServer.loginPhone(server, "13600136000");
        new AccountCancelModel().cancelAccount("123456", callback);
        LoginTestServer.await(() -> results.size() == 1);

        assertEquals("[ok]", results.toString());
        // The server marked the first account cancelled, and its logged request to the cancel
        // endpoint carries the code as a form field.
        assertTrue(server.accounts().get(0).cancelled);
        assertEquals("123456", server.requests("/usercenter/auth/user/cancel").get(0).form.get("code"));
    }

    @Test
    public void noSession_givesServerError() {
        new AccountCancelModel().cancelAccount("123456", callback);
        LoginTestServer.await(() -> results.size() == 1);

        // Without a login the server answers with code 1 and its message, which reaches onError
        // unchanged.
        assertEquals("[1 账号不存在]", results.toString());
    }
}
