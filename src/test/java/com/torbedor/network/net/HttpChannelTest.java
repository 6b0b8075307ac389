/*
 * Drives HttpChannel and HttpsChannel against a local StubServer and records what their listeners
 * receive. Requests finish on worker threads while the test thread polls with await, so the
 * listeners append to thread-safe lists. The plugin tests go through PluginRely with a cache
 * listener: a first request fills the disk cache, and a second request checks that the cached text
 * is offered before the fresh reply arrives. Other tests cover per-URL cache keys, form posts with
 * headers, connection failure, HTTP error status, offline mode and gzip.
 */
package com.torbedor.network.net;

import static com.torbedor.network.NetTestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;

import app.net.DiskCacheFile;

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
public class HttpChannelTest {

    StubServer server;
    /**
     * Each entry is {event code, content}. A CopyOnWriteArrayList lets the test thread read while
     * worker threads append.
     */
    final List<Object[]> events = new CopyOnWriteArrayList<>();
    /**
     * Cache texts offered to pluginCache, in the order they were offered.
     */
    final List<String> cached = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fresh HttpChannel whose every event lands in events.
     */
    private HttpChannel channel() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int event, Object content) {
                events.add(new Object[]{event, content});
            }
        });
        return channel;
    }

    /**
     * Serves text as UTF-8 JSON at path. Calling it again for the same path replaces the reply,
     * which the cache tests rely on to tell old text from new.
     */
    private void page(String path, String text) {
        server.putPage(path, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Scans events from newest to oldest and returns the content of the latest event with this
     * code, or null if there is none.
     */
    private Object lastContent(int event) {
        for (int i = events.size() - 1; i >= 0; i--) {
            // The code was autoboxed when it was stored in the Object array, so it is cast back to
            // int for the comparison.
            if ((int) events.get(i)[0] == event) {
                return events.get(i)[1];
            }
        }
        return null;
    }

    private final PluginRely.IPluginHttpListener pluginListener = new PluginRely.IPluginHttpListener() {
        @Override
        public <T> void onHttpEvent(int eventType, Object param, Object... objArray) {
            events.add(new Object[]{eventType, param});
        }
    };

    private final PluginRely.IPluginHttpCacheListener pluginCache = new PluginRely.IPluginHttpCacheListener() {
        @Override
        public <T> boolean isCacheAvailable(String cache, Object... objArray) {
            cached.add(cache);
            // Accepts every cache text it is offered.
            return true;
        }
    };

    @Test
    public void pluginCachedGet_givesCacheThenFreshText() throws Exception {
        String url = server.baseUrl() + "/plugin/list?page=1";
        page("/plugin/list", "{\"v\":1}");
        HttpChannel first = PluginRely.getUrlString(true, url, pluginListener, pluginCache).mChannel;
        // The first call has no cache yet. getCacheTime turning positive shows the reply has been
        // saved, so the second call can find it.
        await(() -> first.getCacheTime() > 0);
        page("/plugin/list", "{\"v\":2}");
        PluginRely.getUrlString(true, url, pluginListener, pluginCache);
        // One event comes from each call; the cached text goes to the cache listener rather than
        // to events.
        await(() -> events.size() == 2);
        // Only the first reply was offered from cache, and the latest finish event carries the
        // server's new text.
        assertEquals("[{\"v\":1}]", cached.toString());
        assertEquals("{\"v\":2}", lastContent(HTTP.EVENT_ON_FINISH_STRING));
    }

    @Test
    public void pluginCachedPost_readsBackTheSameBodyKey() throws Exception {
        String url = server.baseUrl() + "/plugin/post";
        page("/plugin/post", "{\"v\":\"a\"}");
        HttpChannel first = PluginRely.postUrlString(true, url, pluginListener, pluginCache, "bid=7").mChannel;
        await(() -> first.getCacheTime() > 0);
        page("/plugin/post", "{\"v\":\"b\"}");
        // The same body bid=7 is posted again, and the first post's reply is offered from cache.
        PluginRely.postUrlString(true, url, pluginListener, pluginCache, "bid=7");
        await(() -> events.size() == 2);
        assertEquals("[{\"v\":\"a\"}]", cached.toString());
        assertEquals("{\"v\":\"b\"}", lastContent(HTTP.EVENT_ON_FINISH_STRING));
        // The second recorded request still carries the body, so offering the cache does not stop
        // the network post.
        assertEquals("bid=7", new String(server.requests("/plugin/post").get(1).body, StandardCharsets.UTF_8));
    }

    @Test
    public void reusedChannel_savesEachUrlUnderItsOwnKey() throws Exception {
        String a = server.baseUrl() + "/plugin/a?x=1";
        String b = server.baseUrl() + "/plugin/b?x=1";
        page("/plugin/a", "{\"v\":\"a\"}");
        page("/plugin/b", "{\"v\":\"b\"}");
        HttpChannel channel = channel();
        channel.getUrlString(a, HttpChannel.CachePolicy.CACHE_THEN_NET.getCode(), 0);
        // Cache files are found by toConversion(url) followed by the text "0". The test waits
        // until each file holds its page.
        await(() -> "{\"v\":\"a\"}".equals(new DiskCacheFile(channel.toConversion(a) + 0).load()));
        channel.getUrlString(b, HttpChannel.CachePolicy.NET_ONLY.getCode(), 0);
        await(() -> "{\"v\":\"b\"}".equals(new DiskCacheFile(channel.toConversion(b) + 0).load()));
        // Fetching b on the same channel must leave a's saved entry untouched.
        assertEquals("{\"v\":\"a\"}", new DiskCacheFile(channel.toConversion(a) + 0).load());
    }

    @Test
    public void httpsChannelPost_sendsFormAndHeaders() throws Exception {
        List<Object[]> got = new CopyOnWriteArrayList<>();
        // HttpsChannel takes a two-argument event callback in its constructor, in place of a
        // listener setter.
        HttpsChannel channel = new HttpsChannel((event, content) -> got.add(new Object[]{event, content}));
        Map<String, String> header = new HashMap<>();
        header.put("X-AppId", "app1");
        channel.setRequestProperty(header);
        Map<String, String> form = new HashMap<>();
        form.put("phone", "13800000000");
        // A space, an ampersand and non-ASCII text check that form values are encoded and decode
        // back unchanged on the server.
        form.put("name", "张 三&");
        channel.onPost(server.baseUrl() + "/echo", form);
        await(() -> got.size() == 1);
        assertEquals(HTTP.EVENT_ON_FINISH_STRING, got.get(0)[0]);
        StubServer.Req req = server.requests("/echo").get(0);
        assertEquals("POST", req.method);
        assertEquals("张 三&", req.form.get("name"));
        assertEquals("13800000000", req.form.get("phone"));
        // The stub stores header names in lower case, hence the keys x-appid and content-type.
        assertEquals("app1", req.headers.get("x-appid"));
        assertTrue(req.headers.get("content-type").startsWith("application/x-www-form-urlencoded"));
        // The echo reply is JSON whose code field is 0.
        assertEquals(0, JSON.parseObject((String) got.get(0)[1]).getIntValue("code"));
    }

    @Test
    public void stoppedServer_givesErrorWithCodeMinusOne() throws Exception {
        List<Object[]> got = new CopyOnWriteArrayList<>();
        String url = server.baseUrl() + "/echo";
        // Stopping the server first makes the connection fail. A new server is started at the end
        // so that tearDown has one to stop.
        server.stop();
        new HttpsChannel((event, content) -> got.add(new Object[]{event, content})).getUrlString(url);
        await(() -> got.size() == 1);
        assertEquals(HTTP.EVENT_ON_ERROR, got.get(0)[0]);
        // A failed connection is reported as EVENT_ON_ERROR, with JSON content whose code is -1.
        assertEquals(-1, JSON.parseObject((String) got.get(0)[1]).getIntValue("code"));
        server = StubServer.start();
    }

    @Test
    public void errorStatusWithJsonBody_isHandedOn() throws Exception {
        // With status 503 the error still carries a JSON body whose code is 503. The stub records
        // just one request, so no retry follows.
        server.setStatus("/echo", 503);
        channel().getUrlString(server.baseUrl() + "/echo");
        await(() -> events.size() == 1);
        assertEquals(HTTP.EVENT_ON_ERROR, events.get(0)[0]);
        assertEquals(503, JSON.parseObject((String) events.get(0)[1]).getIntValue("code"));
        assertEquals(1, server.requests("/echo").size());
    }

    @Test
    public void offline_failsWithoutConnecting() throws Exception {
        // Overrides the network handler to report NET_TYPE_INVALID, so the channel treats itself
        // as offline without touching real connectivity.
        HttpChannel channel = new HttpChannel() {
            @Override
            public com.torbedor.net.INetWork getNetWorkHandler() {
                return () -> HTTP.NET_TYPE_INVALID;
            }
        };
        channel.setOnHttpEventListener((ch, event, content) -> events.add(new Object[]{event, content}));
        // The sync call delivers its event before it returns, so no await is needed.
        channel.getUrlStringSync(server.baseUrl() + "/echo");
        assertEquals(HTTP.EVENT_ON_ERROR, events.get(0)[0]);
        assertEquals(HTTP.ERROR_NET_INVALID, JSON.parseObject((String) events.get(0)[1]).getString("msg"));
        // The error message is ERROR_NET_INVALID, and no request at all reached the server.
        assertEquals(0, server.requests().size());
    }

    @Test
    public void gzipReply_isUnpacked() throws Exception {
        page("/plugin/gz", "{\"text\":\"压缩内容\"}");
        HttpChannel channel = channel();
        // enableGZip makes the request send Accept-Encoding: gzip. The delivered content must
        // equal the page text, Chinese characters included.
        channel.enableGZip();
        channel.getUrlStringSync(server.baseUrl() + "/plugin/gz");
        assertEquals("{\"text\":\"压缩内容\"}", events.get(0)[1]);
        assertEquals("gzip", server.requests("/plugin/gz").get(0).headers.get("accept-encoding"));
    }
}
