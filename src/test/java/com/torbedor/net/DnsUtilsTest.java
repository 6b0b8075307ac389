package com.torbedor.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DnsUtilsTest {

    @Test
    public void lookup_withoutHttpDnsAnswer_usesSystemResolver() throws Exception {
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
        assertTrue(NetUtil.readString(new ByteArrayInputStream(" 1.2.3.4\n".getBytes(StandardCharsets.UTF_8))).equals("1.2.3.4"));
    }
}
