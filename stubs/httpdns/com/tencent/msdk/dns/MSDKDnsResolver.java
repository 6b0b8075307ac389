/*
 * Stand-in for the Tencent Cloud HTTPDNS SDK (com.tencent.msdk.dns.MSDKDnsResolver), a closed
 * vendor SDK. There is no HTTPDNS service here: getAddrByName answers "" and sends nothing, so
 * DnsUtils.lookup falls back to the system resolver.
 */
package com.tencent.msdk.dns;

public class MSDKDnsResolver {

    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public String getAddrByName(String domain) {
        return "";
    }
}
