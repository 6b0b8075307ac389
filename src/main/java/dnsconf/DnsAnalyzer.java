/*
 * Turns backup DNS JSON text into a BackupDnsBean. The bean holds a sign string, a map from each
 * domain to its backup hosts and replace type, a map from file type to domain to backup hosts, and
 * an optional HTTPS setting. Bad entries are skipped one at a time, while any exception over the
 * whole text is logged and gives null.
 */
package dnsconf;

import com.torbedor.network.dns.bean.BackupDnsBean;
import com.torbedor.utils.LOG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 解析备用域名配置：sign、dns_domain、dns_cdn、https_conf
 */
public class DnsAnalyzer {

    /**
     * @return 不是 JSON 对象时返回 null
     */
    public static BackupDnsBean parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            BackupDnsBean bean = new BackupDnsBean();
            bean.sign = json.optString("sign");
            bean.mDnsDomain = new ConcurrentHashMap<>();
            JSONArray domains = json.optJSONArray("dns_domain");
            // A missing array leaves the map empty rather than null. Entries that are not objects
            // or have an empty domain are skipped, and a repeated domain replaces the earlier one.
            for (int i = 0; domains != null && i < domains.length(); i++) {
                JSONObject item = domains.optJSONObject(i);
                if (item == null || item.optString("domain").isEmpty()) {
                    continue;
                }
                BackupDnsBean.DnsDomain domain = new BackupDnsBean.DnsDomain();
                domain.domain = item.optString("domain");
                domain.backups = toList(item.optJSONArray("backups"));
                domain.replace_type = item.optInt("replace_type");
                bean.mDnsDomain.put(domain.domain, domain);
            }
            bean.mDnsCdn = new ConcurrentHashMap<>();
            JSONArray cdns = json.optJSONArray("dns_cdn");
            for (int i = 0; cdns != null && i < cdns.length(); i++) {
                JSONObject item = cdns.optJSONObject(i);
                if (item == null || item.optString("domain").isEmpty() || item.optString("file_type").isEmpty()) {
                    continue;
                }
                // Groups by file type, then by domain; for example, two items with file_type "img"
                // and domains a and b give one inner map holding both.
                ConcurrentHashMap<String, CopyOnWriteArrayList<String>> hosts = bean.mDnsCdn.get(item.optString("file_type"));
                if (hosts == null) {
                    hosts = new ConcurrentHashMap<>();
                    bean.mDnsCdn.put(item.optString("file_type"), hosts);
                }
                hosts.put(item.optString("domain"), toList(item.optJSONArray("backups")));
            }
            JSONObject https = json.optJSONObject("https_conf");
            // Without https_conf, this method leaves mHttpsConf as the bean already had it.
            if (https != null) {
                bean.mHttpsConf = new BackupDnsBean.HttpsConf();
                bean.mHttpsConf.enabled = https.optBoolean("enabled");
                bean.mHttpsConf.domains = new ArrayList<>(toList(https.optJSONArray("domains")));
            }
            return bean;
        } catch (Exception e) {
            LOG.E("DnsAnalyzer", "parse " + e.getMessage());
            return null;
        }
    }

    /**
     * Copies the string values and drops empty ones; a null array gives an empty list.
     */
    private static CopyOnWriteArrayList<String> toList(JSONArray array) {
        CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String value = array.optString(i);
            if (!value.isEmpty()) {
                list.add(value);
            }
        }
        return list;
    }
}
