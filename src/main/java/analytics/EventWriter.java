/*
 * Buffers analytics events in memory and appends them in batches to a log file, one line per
 * event. enqueueEvent numbers each event and queues it, then flushToFile writes the whole queue
 * once a flush is forced or the queue reaches the cache size. A file past the size limit is
 * renamed to a unique backup name and an upload is scheduled through EventTracker. The
 * UploadConfig in use picks the directory, the batch size and whether to upload after each write.
 */
package analytics;

import android.text.TextUtils;

import app.analysis.EventTracker;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.DATE;
import com.torbedor.utils.Device;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelperTemp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 事件写入器 业务写入文件的逻辑处理
 */
@SuppressWarnings("unused")
public class EventWriter {


    /**
     * Checked before a batch is appended, so a file can grow past 102400 bytes by up to one batch
     * before it is rotated on a later flush.
     */
    public static final int MAX_CACHE_FILE_SIZE = 100 * 1024;// 最大缓存文件大小（超过这大小的文件备份成独立文件，100k）
    public int eventSequence;//记录event序号
    /**
     * LinkedList is not synchronized; enqueueEvent holds the instance lock while it offers and
     * flushes.
     */
    public Queue<AnalyticsEvent> pendingEvents = new LinkedList<>();
    public UploadConfig config;
    public static final int DEFAULT_CACHE_SIZE = 10;


    public EventWriter() {

    }

    public EventWriter(UploadConfig config) {
        this.config = config;
    }

    /**
     * Header line written at the top of a new or emptied default-path file; it carries sn 0 and
     * the same session id as the events. Any failure is swallowed, and the method returns whatever
     * fields were put so far.
     */
    private String buildHeaderJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "header");
            obj.put(AppConfig.SESSION_ID_KEY, SPHelperTemp.getInstance().getString(AppConfig.SESSION_ID_KEY, ""));
            obj.put("ts", DATE.getFixedTimeStamp());
            obj.put("sn", 0);
            obj.put("package_name", StatsHelper.getAppPackageName(EventTracker.getContext()));
            obj.put("app_version", Device.APP_UPDATE_VERSION);
            obj.put("device_id", ZYLoginUtil.getVisitorId());
            obj.put("user_id", ZYLoginUtil.getVisitorId());
            obj.put("rgt", "7");
            obj.put("channel_id", Device.CUSTOMER_ID);
            obj.put("channel_id2", "");
            obj.put("channel_inner", "");
            obj.put("app_platform", Device.PLATFORM_ID);
        } catch (Throwable t) {

        }
        return obj.toString();
    }

    public void addEvent(AnalyticsEvent event) {
        enqueueEvent(event, false, config);
    }

    public synchronized void addEventWithFlush(AnalyticsEvent event, boolean isFlush) {
        enqueueEvent(event, isFlush, config);
    }

    public synchronized void enqueueEvent(AnalyticsEvent ev, boolean isFlush, UploadConfig config) {
        // Example: a NewSessionEvent followed by events A and B gets sequenceNo 0, 1, 2. The next
        // NewSessionEvent starts over at 0, matching the header's sn 0.
        if (ev instanceof NewSessionEvent) {
            LOG.D("BEvent", "new session reset");
            eventSequence = 0;//每次新建session时，重置序号
        } else {
            ++eventSequence;
        }
        ev.sequenceNo = eventSequence;
        pendingEvents.offer(ev);
        //detect cache size and execute action that write to file
        flushToFile(isFlush, config == null ? this.config : config);
    }

    /**
     * 刷新队列数据到文件
     * @param forceFlush 是否强制写入文件
     * @param config 写入使用的配置，为空时使用默认路径和缓存条数
     */
    public void flushToFile(boolean forceFlush, UploadConfig config) {
        try {
            LOG.D("BEvent", "flushToFile mConfig= " + config);
            // A config built without setCacheSize has cacheSize 0, and since the check below uses
            // >=, every event is then written at once. With the default of 10, the tenth queued
            // event triggers a write of all ten.
            int cacheSize;
            if (config == null) {
                cacheSize = DEFAULT_CACHE_SIZE;
            } else {
                cacheSize = config.getCacheSize();
            }
            LOG.D("BEvent", "flushToFile cacheSize= " + cacheSize);
            if (forceFlush || pendingEvents.size() >= cacheSize) {
                String fileName;
                boolean isDefaultPath = false;
                // A non-empty logPath selects that directory. Otherwise the shared
                // EventTracker.eventDir is used, and only in that case is a header line written.
                if ((config != null) && !TextUtils.isEmpty(config.getLogPath())) {
                    //优先按配置写入路径
                    fileName = config.getLogPath() + File.separator + "mob_analysis" + AppConfig.LOG_FILE_EXTENSION;
                } else {
                    //默认情况写入路径
                    fileName = EventTracker.eventDir + File.separator + "mob_analysis" + AppConfig.LOG_FILE_EXTENSION;
                    isDefaultPath = true;
                }


                File file = new File(fileName);
                boolean needHeader = false;
                if (file.exists()) {
                    needHeader = file.length() == 0;
                    LOG.D("BEvent", "cache file exist " + file.getAbsolutePath() + " " + file.length());
                } else {
                    LOG.D("BEvent", "cache file not exist create " + file.getAbsolutePath());
                    if (file.getParentFile() != null && !file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    needHeader = true;
                }
                // Rotation: the full file is renamed to mob_analysis_ plus a random UUID with the
                // same extension in the same directory. The original path is recreated empty
                // through the same File object, and EventTracker.scheduleUpload is called.
                if (file.length() > MAX_CACHE_FILE_SIZE) {// 如果日志缓存文件太大，备份它然后重建
                    LOG.D("BEvent", "cache file too large,backUpFile...");
                    String bkName;
                    if ((config != null) && !TextUtils.isEmpty(config.getLogPath())) {
                        // 优先按自定义拆分文件名规则
                        bkName = config.getLogPath() + File.separator + "mob_analysis_"
                                + UUID.randomUUID() + AppConfig.LOG_FILE_EXTENSION;
                    } else {
                        // 默认情况
                        bkName = EventTracker.eventDir + File.separator + "mob_analysis_"
                                + UUID.randomUUID() + AppConfig.LOG_FILE_EXTENSION;
                    }
                    FILE.rename(fileName, bkName);// 备份文件,上传路径(目录)
                    file.createNewFile();
                    EventTracker.scheduleUpload(0, 2, config);
                    needHeader = true;
                }
                FileOutputStream fos = new FileOutputStream(fileName, true);
                PrintWriter out;
                XorOutputStream xorStream = null;
                if (AppConfig.encryptEnabled) {
                    out = new PrintWriter(fos);
                } else {
                    xorStream = new XorOutputStream(fos);// 实例化输出流
                    out = new PrintWriter(xorStream);
                }
                // 处理文件头，只写入默认路径的文件
                if (needHeader && isDefaultPath) {
                    out.println(buildHeaderJson());
                }
                AnalyticsEvent event;
                // Drains the entire queue, not just cacheSize events; if an exception is thrown,
                // events already polled are not put back.
                while ((event = pendingEvents.poll()) != null) {
                    out.println(event.toJsonString());
                    out.flush();//每写入一条日志记录及时flush到文件
                }
                Util.close(out);
                Util.close(fos);
                Util.close(xorStream);
                // With atOnceReport set, an upload is requested after every successful batch,
                // independently of rotation.
                if ((config != null) && config.isAtOnceReport()) {
                    EventTracker.scheduleUpload(0, 2, config);
                }
            }
        } catch (Exception e) {
            LOG.e("flushToFile::", e);
        }
    }


}
