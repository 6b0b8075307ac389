/*
 * Network helpers for three jobs: reading a whole input stream into trimmed UTF-8 text, resolving
 * a host with optional filtering to one IP family, and checking whether NetWorkUtil reports no
 * network. The methods share no state and can be called in any order from any thread.
 */
package com.torbedor.net;

import com.torbedor.network.NetWorkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetUtil {

    /**
     * 读完整个流，按 UTF-8 解码并去掉首尾空白
     */
    public static String readString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Loops until read returns -1 at end of stream, appending each chunk of up to 4096 bytes,
        // so the whole body is held in memory before decoding.
        while ((len = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character split
        // across two reads intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    /**
     * dnsMode 4 只留 IPv4，6 只留 IPv6，其它全部
     */
    public static InetAddress[] getAddressByName(String host, int dnsMode) throws UnknownHostException {
        // A host that can't be resolved throws UnknownHostException here, and the exception passes
        // straight to the caller.
        InetAddress[] all = InetAddress.getAllByName(host);
        if (dnsMode != DnsUtils.DNS_MODE_IPV4 && dnsMode != DnsUtils.DNS_MODE_IPV6) {
            return all;
        }
        List<InetAddress> list = new ArrayList<>();
        for (InetAddress address : all) {
            if ((dnsMode == DnsUtils.DNS_MODE_IPV4 && address instanceof Inet4Address)
                    || (dnsMode == DnsUtils.DNS_MODE_IPV6 && address instanceof Inet6Address)) {
                list.add(address);
            }
        }
        // If no address of the requested family exists, the result is an empty array rather than
        // an exception, so callers must check its length.
        return list.toArray(new InetAddress[0]);
    }

    public static boolean isNetInvalid() {
        return NetWorkUtil.getNetType() == HTTP.NET_TYPE_INVALID;
    }
}
