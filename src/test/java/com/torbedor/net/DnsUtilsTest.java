/*
 * Tests the DNS helpers. lookup falls back to the system resolver when there is no HTTP DNS
 * answer. NetUtil keeps only addresses of the asked family and trims text it reads. getHostAddress
 * asks an HTTP endpoint, here the stub reached as a proxy, and takes the first of the answers
 * separated by semicolons.
 */
package com.torbedor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.List;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DnsUtilsTest {

    @Test
    public void lookup_withoutHttpDnsAnswer_usesSystemResolver() throws Exception {
        // No HTTP DNS answer is available here, so the result must match the system's own answer
        // for localhost, entry for entry.
        List<InetAddress> addresses = new DnsUtils().lookup("localhost");
        assertTrue(addresses.size() > 0);
        for (InetAddress address : addresses) {
            assertTrue(address.isLoopbackAddress());
        }
        assertArrayEquals(InetAddress.getAllByName("localhost"), addresses.toArray());
    }

    @Test
    public void addressByName_keepsOnlyTheAskedFamily() throws Exception {
        for (InetAddress address : NetUtil.getAddressByName("localhost", DnsUtils.DNS_MODE_IPV4)) {
            assertTrue(address instanceof java.net.Inet4Address);
        }
        // readString drops the leading space and the trailing newline.
        assertTrue(NetUtil.readString(new ByteArrayInputStream(" 1.2.3.4\n".getBytes(StandardCharsets.UTF_8))).equals("1.2.3.4"));
    }

    @Test
    public void hostAddress_takesTheFirstOfSeveralAnswers() throws Exception {
        // the resolver's answers come from the stand-in backend, reached as a proxy
        StubServer server = StubServer.start();
        ProxySelector system = ProxySelector.getDefault();
        // Sends all HTTP traffic through the stub as a proxy, so the resolver's request for "/d"
        // reaches it whatever host it names.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", server.port())));
        try {
            server.putPage("/d", "text/plain", "127.0.0.2;127.0.0.3".getBytes(StandardCharsets.UTF_8));
            assertEquals(InetAddress.getByName("127.0.0.2"), DnsUtils.getHostAddress("a.example"));
            // The name being resolved is sent as the "dn" query parameter.
            assertEquals("a.example", server.requests("/d").get(0).query.get("dn"));
        } finally {
            // Restores the default proxy selector so later tests connect directly again.
            ProxySelector.setDefault(system);
            server.stop();
        }
    }
}
