/*
 * Holds the parsed backup config as public fields. DnsManager rewrites hosts from mDnsDomain and
 * CDN URLs from mDnsCdn. The mDnsCdn map is nested by file type, then by origin host (with any
 * port), then holds an ordered list of backups.
 */
package com.torbedor.network.dns.bean;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackupDnsBean {
    public String sign;
    public ConcurrentHashMap<String, DnsDomain> mDnsDomain;
    public ConcurrentHashMap<String, ConcurrentHashMap<String, CopyOnWriteArrayList<String>>> mDnsCdn;
    public HttpsConf mHttpsConf;


    public static class DnsDomain {
        public String domain;
        public CopyOnWriteArrayList<String> backups;
        public int replace_type;
    }

    public static class DnsCdn {
        public String domain;
        public String file_type;
        public CopyOnWriteArrayList<String> backups;
    }

    public static class HttpsConf {
        public boolean enabled;
        public ArrayList<String> domains;
    }
}
