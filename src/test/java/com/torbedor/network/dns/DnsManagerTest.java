/*
 * Runs DnsManager end to end against a local StubServer, which serves backup-domain, CDN and HTTPS
 * config. DnsManager fetches that config from its list of config URLs, and the test then checks
 * how hosts and CDN URLs are rewritten. The singleton is cleared before and after each test so
 * every run builds a fresh instance.
 */
package com.torbedor.network.dns;

import static com.torbedor.network.NetTestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import app.net.HttpsUrlUtils;
import backend.StubServer;
import dnsconf.DnsAnalyzer;

@RunWith(RobolectricTestRunner.class)
public class DnsManagerTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        DnsManager.sInstance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        DnsManager.sInstance = null;
    }

    @Test
    public void startDnsCheck_loadsBackupHostsAndHttpsList() throws Exception {
        server.putBackupDomain("a.example", 0, "127.0.0.1:" + server.port());
        server.putBackupDomain("b.example", 0, "127.0.0.2");
        // An entry whose second argument is 1 is not used for rewriting, as the skip.example
        // assertion below shows.
        server.putBackupDomain("skip.example", 1, "127.0.0.1");
        server.putCdn("epub", "cdn.example:8080", "127.0.0.3", "127.0.0.4");
        server.setHttpsConf(true, "d.example");
        // Binds a free port and closes it at once, which yields a port that refuses connections.
        // Listing it first in mConfUrls checks that a failed config URL falls through to the next
        // one.
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        DnsManager dns = DnsManager.getInstance();
        dns.mConfUrls.clear();
        dns.mConfUrls.add("http://127.0.0.1:" + deadPort + "/cloudconf/confs");
        dns.mConfUrls.add(server.baseUrl() + "/cloudconf/confs");
        dns.startDnsCheck();
        // startDnsCheck works off the test thread; the backup bean appears once the config has
        // been fetched and parsed.
        await(() -> dns.getBackupBean() != null);

        String backup = "127.0.0.1:" + server.port();
        assertEquals("http://" + backup + "/x?y=1", dns.getFixedUrl("http://a.example/x?y=1"));
        assertEquals("http://skip.example/x", dns.getFixedUrl("http://skip.example/x"));
        assertTrue(dns.isBackupUrl("http://127.0.0.2/x"));
        assertFalse(dns.isBackupUrl("http://a.example/x"));
        assertEquals("b.example", dns.getOriginHost("127.0.0.2"));
        assertEquals("http://cdn.example:8080/b.epub", dns.getOriginCdnUrl("http://127.0.0.4/b.epub", "epub"));
        assertEquals("http://127.0.0.4/b.epub", dns.getFixedCdnUrl("http://cdn.example:8080/b.epub", "epub", 1));
        assertEquals("http://cdn.example:8080/b.epub", dns.getFixedCdnUrl("http://cdn.example:8080/b.epub", "epub", 3));
        assertEquals("https://d.example/x", HttpsUrlUtils.toHttps("http://d.example/x"));
        assertEquals("http://e.example/x", HttpsUrlUtils.toHttps("http://e.example/x"));
        // The first config request the stub recorded carries a non-empty random query parameter.
        assertFalse(server.requests("/cloudconf/confs").get(0).query.get("random").isEmpty());
    }

    @Test
    public void configThatIsNotJson_isRefused() {
        assertNull(DnsAnalyzer.parse("<html>busy</html>"));
        // Non-JSON text parses to null, while an empty JSON object parses to a result with an
        // empty mDnsDomain.
        assertTrue(DnsAnalyzer.parse("{}").mDnsDomain.isEmpty());
    }
}
