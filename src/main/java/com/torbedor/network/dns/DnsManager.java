/*
 * Fetches a backup-host config from one of several config URLs, then uses it to move request URLs
 * onto backup hosts and to map backup hosts back to their origins. startDnsCheck runs a task on
 * another thread; the task resets the retry counter and requests a randomly chosen endpoint, and
 * each error moves on to the next endpoint. A parsed response is published through two volatile
 * fields, a host-to-backup map and the whole bean. The rewrite and lookup methods read those
 * fields and return their input unchanged until a config has loaded.
 */
package com.torbedor.network.dns;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.dns.bean.BackupDnsBean;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.Device;
import com.torbedor.utils.LOG;
import com.torbedor.utils.threadpool.SingleThread;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import dnsconf.DnsAnalyzer;

public class DnsManager {
    public static final String TAG = "DnsManager";
    public static final int MAX_RETRY_COUNT = 3;
    public static volatile DnsManager sInstance;
    public static final String HTTP_PREFIX = "http://";
    /**
     * Maps each origin host to one chosen backup host. It stays null until the first successful
     * parse, and each load swaps in a whole new map.
     */
    public volatile ConcurrentHashMap<String, String> mBackupHosts;
    public volatile BackupDnsBean mBackupBean;
    /**
     * Ten config endpoints. loadBackupDns wraps any non-negative index by modulo, so this list
     * must not become empty.
     */
    public ArrayList<String> mConfUrls = new ArrayList<>();
    public int mRetryCount = 0;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static DnsManager getInstance() {
        if (sInstance == null) {
            synchronized (DnsManager.class) {
                if (sInstance == null) {
                    sInstance = new DnsManager();
                }
            }
        }
        return sInstance;
    }

    public DnsManager() {
        mConfUrls.add("https://domain01.cloud-a.example/cloudconf/confs");
        mConfUrls.add("https://domain02.cloud-a.example/cloudconf/confs");
        mConfUrls.add("https://domain01.cloud-b.example/cloudconf/confs");
        mConfUrls.add("https://domain01.cloud-c.example/cloudconf/confs");
        mConfUrls.add("https://domain03.cloud-a.example/cloudconf/confs");
        mConfUrls.add("https://domain02.cloud-b.example/cloudconf/confs");
        mConfUrls.add("https://domain02.cloud-c.example/cloudconf/confs");
        mConfUrls.add("https://domain03.cloud-c.example/cloudconf/confs");
        mConfUrls.add("https://domain03.cloud-b.example/cloudconf/confs");
        mConfUrls.add("https://domain04.cloud-a.example/cloudconf/confs");
    }

    /**
     * Math.random is in [0, 1), so the result lies in 0 to size - 1. With size 10, a draw of 0.97
     * gives 9.
     */
    private int randomIndex(int size) {
        return (int) (Math.random() * size);
    }

    /**
     * Requests the config synchronously. On EVENT_ON_ERROR it moves to the next URL, up to
     * MAX_RETRY_COUNT times, so one check makes at most four requests. For example, a start at
     * index 8 tries 8, 9, then 0 and 1 after wrapping.
     */
    private void loadBackupDns(final int currentIndex) {
        LOG.E(TAG, "DnsManager # loadBackupDns()  randomInt:" + currentIndex);
        String uuid = UUID.randomUUID().toString();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
                switch (event) {
                    case HTTP.EVENT_ON_FINISH_STRING:
                        if (obj instanceof String) {
                            String dnsBackupMsg = obj.toString();
                            BackupDnsBean backupBean = DnsAnalyzer.parse(dnsBackupMsg);

                            // A null parse result leaves the previous map and bean in place.
                            if (backupBean != null) {
                                // The old map is replaced, not merged, so hosts missing from the
                                // new config stop being rewritten. The new map and bean are
                                // published only once the map is filled.
                                ConcurrentHashMap<String, String> backupHosts = new ConcurrentHashMap<>();
                                // Only entries with replace_type 0 feed the map; other entries
                                // stay reachable only through mBackupBean.
                                for (String key : backupBean.mDnsDomain.keySet()) {
                                    BackupDnsBean.DnsDomain domainBean = backupBean.mDnsDomain.get(key);
                                    if (domainBean != null && domainBean.replace_type == 0) {
                                        if (domainBean.backups == null || domainBean.backups.size() <= 0) {
                                            continue;
                                        }
                                        // One backup is drawn at random per domain on each load,
                                        // so repeated checks can send the same host to different
                                        // backups. The size check above keeps randomIndex from
                                        // getting 0.
                                        String backDns = domainBean.backups.get(randomIndex(domainBean.backups.size()));
                                        if (!TextUtils.isEmpty(backDns)) {
                                            LOG.E(TAG, "DnsManager # loadBackupDns()   key:" + key + "   backDns:" + backDns);
                                            backupHosts.put(key, backDns);
                                        }
                                    }
                                }
                                mBackupHosts = backupHosts;
                                mBackupBean = backupBean;
                            }
                        }

                        break;
                    case HTTP.EVENT_ON_ERROR:
                        //重试
                        if (mRetryCount < MAX_RETRY_COUNT) {
                            mRetryCount++;
                            // Advancing the index sends each retry to a different endpoint. The
                            // counter spans the whole chain of calls, not a single call.
                            loadBackupDns(currentIndex + 1);
                        }
                        break;
                }
            }
        });

        // A fresh UUID makes each request URL distinct. Example: index 12 with ten URLs picks
        // entry 2.
        String url = mConfUrls.get(currentIndex % mConfUrls.size()) + "?random=" + uuid
                + "&p2=" + Device.CUSTOMER_ID
                + "&p3=" + Device.APP_UPDATE_VERSION;
        httpChannel.setMaxRetryCount(0);
        LOG.E(TAG, "DnsManager # loadBackupDns()  url:" + url);
        httpChannel.getUrlStringSync(url);
    }

    public BackupDnsBean getBackupBean() {
        return mBackupBean;
    }

    /**
     * Runs off the calling thread because loadBackupDns blocks on a synchronous request. Resetting
     * the counter gives each check a full retry budget.
     */
    public class DnsCheckTask implements Runnable {
        public void run() {
            LOG.v("startCheck");
            mRetryCount = 0;
            loadBackupDns(randomIndex(mConfUrls.size()));
        }
    }


    public void startDnsCheck() {
        LOG.E(TAG, "DnsManager # startDnsCheck() ");
        new SingleThread(new DnsCheckTask()).start();
    }

    public String getHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            int port = uri.getPort();
            if (port > 0) {
                return uri.getHost() + ":" + port;
            } else {
                return uri.getHost();
            }
        } catch (Exception ex) {
            LOG.E("log", ex.getMessage());
            return null;
        }
    }

    /**
     * True when the URL's host, without port, exactly equals one of the current backup values.
     * Empty input, an empty host or no loaded config gives false.
     */
    public boolean isBackupUrl(String url) {
        boolean isBackup = false;
        if (TextUtils.isEmpty(url) || mBackupHosts == null) {
            return isBackup;
        }
        Uri uri = Uri.parse(url);
        String curHost = uri.getHost();
        if (TextUtils.isEmpty(curHost)) {
            return isBackup;
        }
        if (mBackupHosts.containsValue(curHost)) {
            isBackup = true;
        }
        return isBackup;
    }

    /**
     * Reverse lookup from a backup host to its origin key. containsValue is exact, so the
     * case-insensitive loop only runs after an exact match exists. If several origins share one
     * backup, the first key met wins. Unknown input comes back unchanged.
     */
    public String getOriginHost(String backupHost) {
        if (TextUtils.isEmpty(backupHost)) {
            return backupHost;
        }
        if (mBackupHosts == null || !mBackupHosts.containsValue(backupHost)) {
            return backupHost;
        }
        Set<String> keys = mBackupHosts.keySet();
        for (String key : keys) {
            if (backupHost.equalsIgnoreCase(mBackupHosts.get(key))) {
                return key;
            }
        }
        return backupHost;
    }

    public String getFixedUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }
        if (mBackupHosts == null || mBackupHosts.size() == 0) {
            return originUrl;
        }
        Uri uri = Uri.parse(originUrl);
        String host = uri.getHost();

        String fixedUrl = null;
        if (!TextUtils.isEmpty(host)
                && mBackupHosts.containsKey(host)) {
            String backHost = mBackupHosts.get(host);
            if (!TextUtils.isEmpty(backHost)) {
                fixedUrl = originUrl.replace(host, backHost);
                LOG.e(fixedUrl);
            }
        }

        return TextUtils.isEmpty(fixedUrl) ? originUrl : fixedUrl;
    }

    /**
     * 获取可用的CDN_URL
     *
     * @return 可用的URL 或者 原始URL
     */
    public String getFixedCdnUrl(String originUrl, String fileType, int epubRetryCount) {
        // epubRetryCount picks a backup by position: 0 uses the first backup, 1 the second and 2
        // the third. Any value above 2 falls back to the original URL.
        if (TextUtils.isEmpty(originUrl)
                || TextUtils.isEmpty(fileType)
                || epubRetryCount > 2
                || mBackupBean == null
                || mBackupBean.mDnsCdn == null
                || mBackupBean.mDnsCdn.size() == 0) {
            return originUrl;
        }
        String fixedUrl = null;
        Uri uri = Uri.parse(originUrl);
        String host = uri.getHost();
        int port = uri.getPort();
        // Unlike getFixedUrl, the CDN table is keyed by host plus port when the URL has a port,
        // e.g. cdn.example:8080.
        String realHost = host;
        if (port != -1) {
            realHost += (":" + port);
        }
        if (!TextUtils.isEmpty(realHost)
                && mBackupBean.mDnsCdn.containsKey(fileType)) {
            ConcurrentHashMap<String, CopyOnWriteArrayList<String>> dnsCdn = mBackupBean.mDnsCdn.get(fileType);
            if (dnsCdn != null
                    && dnsCdn.containsKey(realHost)) {
                CopyOnWriteArrayList<String> backHosts = dnsCdn.get(realHost);
                // If the list is too short for the requested position, or that entry is empty,
                // fixedUrl stays null. For example, retry 1 against a one-item list returns
                // originUrl.
                if (backHosts != null
                        && backHosts.size() >= epubRetryCount + 1
                        && !TextUtils.isEmpty(backHosts.get(epubRetryCount))) {
                    String realBackHost = backHosts.get(epubRetryCount);
                    fixedUrl = originUrl.replace(realHost, realBackHost);
                }
            }
        }
        return TextUtils.isEmpty(fixedUrl) ? originUrl : fixedUrl;
    }


    /**
     * Reverses getFixedCdnUrl within one file type. The URL's host is compared with every backup
     * of every origin, and the first match is replaced by its origin key. If nothing matches, the
     * input is returned.
     */
    public String getOriginCdnUrl(String originUrl, String fileType) {
        if (TextUtils.isEmpty(originUrl)
                || TextUtils.isEmpty(fileType)
                || mBackupBean == null
                || mBackupBean.mDnsCdn == null
                || mBackupBean.mDnsCdn.size() == 0) {
            return originUrl;
        }
        Uri uri = Uri.parse(originUrl);
        String host = uri.getHost();

        if (mBackupBean.mDnsCdn.containsKey(fileType)) {
            ConcurrentHashMap<String, CopyOnWriteArrayList<String>> dnsCdn = mBackupBean.mDnsCdn.get(fileType);
            for (String originHost : dnsCdn.keySet()) {
                CopyOnWriteArrayList<String> backHosts = dnsCdn.get(originHost);
                if (backHosts != null) {
                    for (int i = 0; i < backHosts.size(); i++) {
                        if (host.equals(backHosts.get(i))) {
                            return originUrl.replace(host, originHost);
                        }
                    }
                }
            }
        }
        return originUrl;
    }

}
