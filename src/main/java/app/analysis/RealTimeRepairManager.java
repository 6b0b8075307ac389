/*
 * Queues realtime repair events for upload. The constructor picks a storage path, preferring the
 * app's external ".analysis" files directory and falling back to its cache directory, then
 * initQueue builds an UploadConfig and an EventWriter and registers both with EventTracker.
 * sendEvent and sendEventWithMap build each event on EventTracker's upload thread and add it to
 * that writer. uploadNow asks EventTracker to schedule an upload for the same config.
 */
package app.analysis;

import analytics.DelimitedEvent;
import analytics.UploadConfig;
import analytics.EventWriter;
import analytics.UploadListener;

import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import java.io.File;
import java.util.Map;

import analytics.AnalysisConstants;

/**
 * @Description: 用于实时上报现在干了什么
 */

public class RealTimeRepairManager {
    public String logPath;
    public static final String REPAIR_FILE_NAME = ".mob_analysis_rtime_repair";
    public EventWriter queue;
    public UploadConfig config;
    public RealTimeRepairManager(){
        try {
            // Throwable is caught, so any failure here, an Error included, moves on to the
            // cache-directory fallback.
            logPath = EventTracker.getContext().getExternalFilesDir(".analysis") +
                    File.separator + REPAIR_FILE_NAME;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                logPath = EventTracker.getContext().getCacheDir() +
                        File.separator + REPAIR_FILE_NAME;
            } catch (Exception cacheException) {
                LOG.e(cacheException);
                // If the fallback also throws, the constructor returns before createDir and
                // initQueue, so config and queue stay null.
                return;
            }
        }

        // The full path, REPAIR_FILE_NAME included, is created as a directory and becomes the
        // config's log path.
        FILE.createDir(logPath);
        initQueue();
    }

    private void initQueue(){

        // Zero cache size and zero delay, scene 5 and the realtime-repair topic; the listener only
        // logs, returning true on success and false on failure.
        config = new UploadConfig.Builder()
                .setLogPath(logPath)
                .setCacheSize(0)
                .setDelayTime(0)
                .setTopic(AnalysisConstants.TOPIC_REALTIME_REPAIR)
                //场景化参数
                .setScene(5)
                .setUploadListener(new UploadListener() {
                    @Override
                    public boolean onSuccess(){
                        LOG.d("realtime2 initParams UploadListener onSuccess");

                        return true;
                    }

                    @Override
                    public boolean onFail()
                    {
                        LOG.d("realtime2 initParams UploadListener onFail");

                        return false;
                    }
                })
                .build();

        queue = new EventWriter(config);
        LOG.d("realtime2 RealTimeRepairManager mEventQueue: " + queue + " mConfig: " + config + " mLogPath: " + logPath);
        // The same config and writer are registered with EventTracker both as a realtime writer
        // and as the realtime config.
        EventTracker.putRealtimeWriter(config,queue);
        EventTracker.putRealtimeConfig(config);
    }

    public void sendEvent(final String eventName, final String data) {
        // The event is built and queued in the runnable handed to EventTracker.postToUploadThread, not on the
        // calling thread.
        EventTracker.postToUploadThread(new Runnable() {
            @Override
            public void run() {
                // The 5 here matches the scene set on the config in initQueue.
                DelimitedEvent e = new DelimitedEvent("", 5, eventName, data);
                queue.addEvent(e);
            }
        });
    }

    public void sendEventWithMap(final String eventName, final Map<String, String> data) {

        EventTracker.postToUploadThread(new Runnable() {
            @Override
            public void run() {
                // Same as sendEvent, except the payload is a map instead of a string.
                DelimitedEvent e = new DelimitedEvent("", 5, eventName, data);
                queue.addEvent(e);
            }
        });
    }

    public void uploadNow() {
        // UcEventCache.upload makes the same call with its own config.
        EventTracker.scheduleUpload(0, 1, config);
    }

}
