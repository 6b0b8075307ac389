/*
 * Upgrades a URL's scheme to https when the backup DNS config has HTTPS enabled and lists the
 * URL's host. Any other URL comes back unchanged, and null or empty input gives null.
 */
package app.net;

import com.torbedor.network.dns.DnsManager;
import com.torbedor.network.dns.bean.BackupDnsBean;
import com.torbedor.utils.STR;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public final class HttpsUrlUtils {
    /**
     * Public, yet throws, so any instantiation fails and only the static method is usable.
     */
    public HttpsUrlUtils() {
        throw new AssertionError();
    }

    public static String toHttps(final String url) {
        if (STR.isEmptyNull(url)) {
            return null;
        }
        // URLs starting with "javascript" skip parsing and host matching.
        if (url.startsWith("javascript")) {
            return url;
        }
        String result = url;
        String oldProtocol = null;
        String newProtocol = null;
        BackupDnsBean bean = DnsManager.getInstance().getBackupBean();
        if (bean != null && bean.mHttpsConf != null && bean.mHttpsConf.enabled) {
            List<String> domains = bean.mHttpsConf.domains;
            if (domains != null && !domains.isEmpty()) {
                URL source;
                try {
                    source = new URL(url);
                } catch (MalformedURLException e) {
                    return url;
                }
                String host = source.getHost();
                // Host match is exact and case-sensitive via List.contains.
                if (domains.contains(host)) {
                    if (url.startsWith("http")) {
                        oldProtocol = "http";
                        newProtocol = "https";
                    }
                    if (url.startsWith("HTTP")) {
                        oldProtocol = "HTTP";
                        newProtocol = "HTTPS";
                    }
                    if (oldProtocol != null && !url.startsWith(newProtocol)) {
                        result = url.replaceFirst(oldProtocol, "https");
                    }
                }
            }
        }
        return result;
    }
}
