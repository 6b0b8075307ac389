/*
 * Stores user-center events on disk and uploads them. The constructor picks a directory the same
 * way RealTimeRepairManager does, under ".mob_analysis_uc_event". initQueue then builds a scene-4
 * UploadConfig whose success listener deletes that directory, and registers the writer with
 * EventTracker. addEvent writes through that writer, and flushCache reads the stored file back
 * into a bracketed, comma-joined list and posts it as one SendTask. recordEvent posts a single
 * event directly, and upload schedules an upload for the config.
 */
package app.analysis;

import android.text.TextUtils;

import analytics.AppConfig;
import analytics.UploadConfig;
import analytics.EventWriter;
import analytics.ExtraEvent;
import analytics.SendTask;
import analytics.UploadListener;
import analytics.XorInputStream;

import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;

import analytics.AnalysisConstants;

/**
 * 用户中心事件的缓存与上报
 */
public class UcEventCache {
    public UploadConfig config;
    public EventWriter queue;
    public String cacheDir;
    public UcEventCache() {
        try {
            // Throwable is caught here, so any failure falls back to the cache directory; if that
            // also throws, the constructor returns and config and queue stay null.
            cacheDir = EventTracker.getContext().getExternalFilesDir(".analysis")
                    + File.separator + ".mob_analysis_uc_event";
        } catch (Throwable e) {
            LOG.e("getExternalCacheDir fail", e);
            try {
                cacheDir = EventTracker.getContext().getCacheDir() + File.separator + ".mob_analysis_uc_event";
            } catch (Exception cacheException) {
                LOG.e("getCacheDir fail", cacheException);
                return;
            }
        }
        FILE.createDir(cacheDir);
        initQueue();
    }

    private void initQueue() {
        // Zero cache size and zero delay, scene 4 and the user-center topic.
        config = new UploadConfig.Builder()
                .setLogPath(cacheDir)
                .setCacheSize(0)
                .setDelayTime(0)
                .setScene(4)
                .setTopic(AnalysisConstants.TOPIC_UC_EVENT)
                .setUploadListener(new UploadListener() {
                    @Override
                    public boolean onSuccess() {
                        //清理所有
                        FILE.deleteDirectory(new File(cacheDir));
                        return true;
                    }

                    @Override
                    public boolean onFail() {
                        return false;
                    }
                })
                .build();
        queue = new EventWriter(config);
        FILE.createDir(cacheDir);
        // Unlike RealTimeRepairManager, this config is registered only as a writer and is not
        // passed to putRealtimeConfig.
        EventTracker.putRealtimeWriter(config, queue);
    }

    /**
     * Joins the lines of mob_analysis.sjbd with commas and drops the trailing comma. For example,
     * lines {"a":1} and {"b":2} give {"a":1},{"b":2}. It returns an empty string if the file is
     * missing or empty, or if reading throws IOException. The bytes go through XorInputStream
     * unless AppConfig.encryptEnabled is set.
     */
    private String readCachedEvents() {
        String cacheFilePath = config.getLogPath() + File.separator + "mob_analysis" + AppConfig.LOG_FILE_EXTENSION;
        StringBuilder content = new StringBuilder();
        File file = new File(cacheFilePath);

        //如果文件不存在，则结束方法
        if (file.exists()) {
            FileInputStream fis = null;
            XorInputStream xorStream = null;
            BufferedReader bReader = null;
            InputStreamReader isReader = null;
            try {
                fis = new FileInputStream(file);
                //明文日志直接读取，否则先解码
                if (AppConfig.encryptEnabled) {
                    isReader = new InputStreamReader(fis);
                } else {
                    xorStream = new XorInputStream(fis);
                    isReader = new InputStreamReader(xorStream);
                }

                bReader = new BufferedReader(isReader);

                String line;
                while ((line = bReader.readLine()) != null) {
                    content.append(line);
                    content.append(",");
                }
            } catch (FileNotFoundException e) {
                LOG.E("UserCenter", "readCacheFile::: \u627e\u4e0d\u5230\u6307\u5b9a\u6587\u4ef6");
            } catch (IOException e) {
                LOG.E("UserCenter", "readCacheFile::: \u8bfb\u53d6\u6587\u4ef6\u5931\u8d25");
                //读取失败时不返回部分内容
                content.setLength(0);
            } finally {
                try {
                    if (bReader != null) {
                        bReader.close();
                    }
                    if (isReader != null) {
                        isReader.close();
                    }
                    if (xorStream != null) {
                        xorStream.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    LOG.E("UserCenter", "readCacheFile::: \u5173\u95edIO\u6d41\u65f6IOException");
                }
            }
        }
        String cacheString = content.toString();
        if (!TextUtils.isEmpty(cacheString)) {
            // A file that exists but is empty leaves content empty, so this block is skipped and
            // lastIndexOf never returns -1 into substring.
            int index = cacheString.lastIndexOf(",");
            cacheString = cacheString.substring(0, index);
        }
        return cacheString;
    }

    public void flushCache() {
        // With no cached lines the result is "[]" and nothing is posted; lines {"a":1} and {"b":2}
        // give [{"a":1},{"b":2}], sent as one SendTask.
        StringBuilder cache = new StringBuilder();
        cache.append("[");
        cache.append(readCachedEvents());
        cache.append("]");
        if (!"[]".equals(cache.toString())) {
            // flushCache itself never deletes the file; only the onSuccess listener set in
            // initQueue removes the directory.
            EventTracker.postToUploadThread(new SendTask(cache.toString(), config));
        }
    }

    public void addEvent(ExtraEvent event) {
        // Goes through the EventWriter built in initQueue, unlike recordEvent, which bypasses it.
        queue.addEvent(event);
    }

    public UploadConfig getConfig(){
        return config;
    }

    public void recordEvent(Map<String, String> data) {
        // The map is wrapped under the user-center topic and posted as a SendTask at once, without
        // passing through the EventWriter or the cached file.
        ExtraEvent event = new ExtraEvent(AnalysisConstants.TOPIC_UC_EVENT, data);
        EventTracker.postToUploadThread(new SendTask(event, config));
    }


    public void upload() {
        EventTracker.scheduleUpload(0, 1, config);
    }
}
