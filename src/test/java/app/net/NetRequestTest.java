/*
 * Runs NetRequest against StubServer and sorts each outcome into success or failure lists that the
 * test polls with await. The tests cover a form POST echoed back, a closed port, a non-JSON reply,
 * a body that cannot be built, and a builder reset after build. RequestHandle.running must be
 * false once a request ends, whether it succeeded or failed.
 */
package app.net;

import static com.torbedor.network.NetTestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {

    StubServer server;
    /**
     * Copy-on-write lists because callbacks add from another thread while await polls from the
     * test thread.
     */
    final List<String> success = new CopyOnWriteArrayList<>();
    final List<NetResponse> failure = new CopyOnWriteArrayList<>();
    final ResponseCallback callback = new ResponseCallback() {
        @Override
        public void onSuccess(@NonNull NetResponse response) {
            // Success entries are "code:body", so the echo test can compare code and body in one
            // string.
            success.add(response.code + ":" + response.body);
        }

        @Override
        public void onFailure(@NonNull NetResponse response) {
            failure.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void post_echoReply_reachesOnSuccess() throws Exception {
        Map<String, String> body = new HashMap<>();
        // The space is form-encoded as '+' ("bid=12+3" in the echoed body) and the server decodes
        // it back to "12 3"; the reported code is 0.
        body.put("bid", "12 3");
        RequestHandle handle = new RequestHandle();
        new NetRequest.RequestBuilder().url(server.baseUrl() + "/echo").post().bodyParams(body).build()
                .execute(handle, callback);
        await(() -> success.size() == 1);
        assertEquals("0:bid=12+3", success.get(0));
        assertEquals("12 3", server.requests("/echo").get(0).form.get("bid"));
        assertEquals(false, handle.running);
    }

    @Test
    public void closedPort_reachesOnFailureWithPoorNetwork() throws Exception {
        String url = server.baseUrl() + "/echo";
        // Stopping the server makes its port refuse connections. The server is started again at
        // the end so tearDown has one to stop.
        server.stop();
        new NetRequest.RequestBuilder().url(url).build().execute(null, callback);
        await(() -> failure.size() == 1);
        assertEquals(NetRequest.statusNetError, failure.get(0).code);
        assertEquals("网络不佳，稍后重试！", failure.get(0).msg);
        server = StubServer.start();
    }

    @Test
    public void replyThatIsNotJson_isParseError() throws Exception {
        // A text/plain reply fails JSON parsing and yields statusParseError, with the raw body as
        // the message.
        server.putPage("/text", "text/plain", "plain words".getBytes(StandardCharsets.UTF_8));
        new NetRequest.RequestBuilder().url(server.baseUrl() + "/text").build().execute(null, callback);
        await(() -> failure.size() == 1);
        assertEquals(NetRequest.statusParseError, failure.get(0).code);
        assertEquals("plain words", failure.get(0).msg);
    }

    @Test
    public void bodyThatCannotBeBuilt_reachesOnFailureAndFreesTheHandle() throws Exception {
        Map<String, String> body = new HashMap<>();
        // A null value stops the body from being built; this is reported as statusNetError and the
        // handle is released.
        body.put("usr", null);
        RequestHandle handle = new RequestHandle();
        new NetRequest.RequestBuilder().url(server.baseUrl() + "/echo").post().bodyParams(body).build()
                .execute(handle, callback);
        await(() -> failure.size() == 1);
        assertEquals(NetRequest.statusNetError, failure.get(0).code);
        assertFalse(handle.running);
    }

    @Test
    public void builderResetBeforeExecute_keepsTheBuiltBody() throws Exception {
        Map<String, String> body = new HashMap<>();
        body.put("bid", "7");
        NetRequest.RequestBuilder builder = new NetRequest.RequestBuilder().url(server.baseUrl() + "/echo").post()
                .bodyParams(body);
        NetRequest request = builder.build();
        // Resetting the builder after build leaves the built request intact, so "7" is still sent.
        builder.reset();
        request.execute(null, callback);
        await(() -> success.size() == 1);
        assertEquals("7", server.requests("/echo").get(0).form.get("bid"));
    }
}
