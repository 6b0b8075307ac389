/*
 * Collects analytics events for the app through static methods and writes them out on a background
 * "MobAnalysis" HandlerThread. Record calls check their input, then send the event to a
 * RealTimeUploader, write it at once on the caller's thread, or post a runnable that builds a
 * CustomEvent or DelimitedEvent and adds it to eventWriter. init must succeed before any record
 * call does anything. It sets up the thread, handler, writer and directories and reads upload
 * settings from SPHelperTemp. It then queues a session event, the repeating default upload timer
 * (message 1) and the loading of saved per-scene configs. Upload messages use the scene number as
 * msg.what: each one looks up its UploadConfig, posts a BehaviorUploader, and reschedules itself
 * when arg1 is 1. saveAndExit stops new records, saves realtimeConfigs, writes an app_close event
 * and quits the thread.
 */
package app.analysis;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.fragment.app.Fragment;

import analytics.AppConfig;
import analytics.BehaviorUploader;
import analytics.CustomEvent;
import analytics.DelimitedEvent;
import analytics.EventWriter;
import analytics.ExtraEvent;
import analytics.NewSessionEvent;
import analytics.RealTimeUploader;
import analytics.StatsHelper;
import analytics.UploadConfig;

import com.torbedor.base.APP;
import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.db.SPHelperTemp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import analytics.AnalysisConstants;

public final class EventTracker
{
    public static final String TAG = "BEvent";
    /**
     * When an event map holds this key with the value "true", the key is taken out before the
     * event is written, so the marker itself is never stored.
     */
    public static final String CRASH_MARK_KEY = "crash_mark";
    /**
     * Bound to handlerThread's looper. It stays null until init, and postToUploadThread,
     * postDelayed and scheduleUpload do nothing while it is null.
     */
    public static Handler uploadHandler;
    public static Context appContext;
    public static HandlerThread handlerThread;
    /**
     * Volatile so record methods on any thread see the latest value without locking. init sets it
     * only after setup, and saveAndExit clears it first.
     */
    public static volatile boolean initialized;
    /**
     * Main-looper handler, used only to quit the upload thread and to run the close event during
     * shutdown.
     */
    public static Handler mainHandler;
    public static EventWriter eventWriter;
    public static String eventDir;
    /**
     * UploadConfig per scene number. The upload handler looks entries up by msg.what, saveAndExit
     * saves the map to configFilePath, and loadConfigs reads it back.
     */
    public static ConcurrentHashMap<Integer, UploadConfig> realtimeConfigs;
    /**
     * One EventWriter per scene, created on demand by postRealtimeEvent and reused for later
     * events of that scene.
     */
    public static ConcurrentHashMap<Integer, EventWriter> realtimeWriters;
    public static EventWriter fallbackWriter;
    /**
     * File holding the saved realtimeConfigs map. init does not set it when its first directory
     * lookup throws.
     */
    public static String configFilePath;
    public static UcEventCache ucEventCache;
    public static RealTimeRepairManager realtimeRepairManager;
    public static HashMap<String, String> failedEvents;

    /**
     * Every member is static, so creating an instance is refused outright.
     */
    public EventTracker() {
        throw new AssertionError();
    }

    public static void reset() {
    }

    /**
     * A named event with no parameters, written through the non-realtime path.
     */
    public static void recordEventName(String eventName) {
        recordEventWithFlag(eventName, null, false);
    }

    public static void recordEventWithFlag(String eventName, ArrayMap<String, String> map, boolean realtime) {
        recordEvent(null, false, eventName, map, realtime, null);
    }

    /**
     * Main dispatcher. isCode chooses whether eventCode or eventId names the event. Realtime
     * events go to a RealTimeUploader with the optional config. Crash-marked events are written at
     * once. Other named events become "eventInfo" CustomEvents, and coded events become type-2
     * DelimitedEvents. All of these except the crash path run on the upload thread.
     */
    public static void recordEvent(String eventCode, boolean isCode, String eventId, Map<String, String> map, boolean realtime, UploadConfig config) {
        if (!(initialized)) {
            return;
        }
        // An empty eventId is allowed only for coded events, which are identified by eventCode
        // instead.
        if (TextUtils.isEmpty(eventId) && !isCode) {
            return;
        }
        // A single null or empty key drops the whole event. For example, {"a":"1","":"2"} records
        // nothing, not even the "a" entry.
        if (map != null) {
            for (String key : map.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    continue;
                }
                return;
            }
        }

        // The realtime check comes before the crash-marker check, so a realtime event keeps any
        // crash_mark entry in its map.
        if (realtime) {
            RealTimeUploader r;
            if (!isCode) {
                r = new RealTimeUploader(eventId, map);
            } else {
                r = new RealTimeUploader(eventCode, map, true);
            }
            r.setConfig(config);
            LOG.D(TAG, "post realTime event... ");
            postToUploadThread(r);
            return;
        }

        // events marked as crash-related are written synchronously instead of being posted
        if (map != null && map.containsKey(CRASH_MARK_KEY) && ((map.get(CRASH_MARK_KEY)).equals("true"))) {
            // This changes the caller's map, so the caller no longer sees the marker after the
            // call.
            map.remove(CRASH_MARK_KEY);
            CustomEvent event = new CustomEvent("eventInfo", eventId, map);
            // The event goes to the writer on the caller's thread instead of being queued behind
            // other work on the upload thread.
            eventWriter.addEvent(event);
            return;
        }
        if (!isCode) {
            postPageInfo("eventInfo", eventId, map);
            return;
        }

        // The map is captured by reference, so changes the caller makes before the runnable runs
        // show up in the written event. Type 2 is also the default type used by postFallbackEvent
        // and postRealtimeEvent when they have no config.
        postToUploadThread(new Runnable() {
            public void run() {
                DelimitedEvent event = new DelimitedEvent("", 2, eventCode, map);
                eventWriter.addEvent(event);
            }
        });
    }

    public static void recordEventTypeC(Map<String, String> map, boolean realtime, UploadConfig config) {
        recordEvent(AnalysisConstants.EVENT_TYPE_C, true, null, map, realtime, config);
    }

    public static void recordEventTypeN(Map<String, String> map, boolean realtime, UploadConfig config) {
        recordEvent(AnalysisConstants.EVENT_TYPE_N, true, null, map, realtime, config);
    }

    /**
     * The realtime flag also chooses the event code: true sends EVENT_TYPE_P through the uploader,
     * and false writes EVENT_TYPE_Q to the log.
     */
    public static void recordEventTypePQ(Map<String, String> map, boolean realtime, UploadConfig config) {
        if (realtime) {
            recordEvent(AnalysisConstants.EVENT_TYPE_P, true, null, map, realtime, config);
        } else {
            recordEvent(AnalysisConstants.EVENT_TYPE_Q, true, null, map, realtime, config);
        }
    }

    public static void recordEventTypeR(Map<String, String> map, boolean realtime, UploadConfig config) {
        recordEvent(AnalysisConstants.EVENT_TYPE_R, true, null, map, realtime, config);
    }

    public static void recordEventTypeD(Map<String, String> map, boolean realtime, UploadConfig config) {
        recordEvent(AnalysisConstants.EVENT_TYPE_D, true, null, map, realtime, config);
    }

    public static void recordEventWithSwitch(String eventId, boolean realtime) {
        recordEventWithFlag(eventId, null, realtime);
    }

    public static void recordStringPair(String event, String params) {
    }

    /**
     * The int is stored as text under "key". For example, 3 is recorded as {"key":"3"}.
     */
    public static void recordEventWithKey(String event, int params) {
        ArrayMap<String, String> properties = new ArrayMap<String, String>();
        properties.put("key", String.valueOf(params));
        recordEventWithMap(event, properties);
    }

    public static void recordEventWithMap(String event, ArrayMap<String, String> properties) {
        recordEventWithFlag(event, properties, false);
    }

    /**
     * Valid JSON is parsed and written again with JSONObject.toString as an "event" through
     * recordEventOrPage. If parsing throws for any reason, the raw text is recorded instead under
     * a single "key" entry through recordEventWithMap.
     */
    public static void recordJsonEvent(String event, String json) {
        try {
            JSONObject jo = new JSONObject(json);
            recordEventOrPage("event", event, jo.toString(), false);
        } catch (Throwable e) {
            ArrayMap<String, String> properties = new ArrayMap<String, String>();
            properties.put("key", json);
            recordEventWithMap(event, properties);
        }
    }

    public static void recordJsonObject(String event, com.alibaba.fastjson.JSONObject properties) {
    }

    /**
     * Pages are named by the fully qualified class name of the activity. Each lifecycle record is
     * a "pageInfo" CustomEvent whose lifeCycle entry tells which callback fired. A null activity
     * is logged and dropped, and every call before init is dropped silently.
     */
    public static void recordActivityCreate(Activity activity) {
        if (activity == null) {
            LOG.D(TAG, "activity Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("lifeCycle", "onActivityCreate");
        postPageInfo("pageInfo", activity.getClass().getName(), map);
    }

    /**
     * Same as recordActivityCreate, with lifeCycle set to onActivityResume.
     */
    public static void recordActivityResume(Activity activity) {
        if (activity == null) {
            LOG.D(TAG, "activity Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("lifeCycle", "onActivityResume");
        postPageInfo("pageInfo", activity.getClass().getName(), map);
    }

    /**
     * Same as recordActivityCreate, with lifeCycle set to onActivityPause.
     */
    public static void recordActivityPause(Activity activity) {
        if (activity == null) {
            LOG.D(TAG, "activity Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("lifeCycle", "onActivityPause");
        postPageInfo("pageInfo", activity.getClass().getName(), map);
    }

    /**
     * The page name is the fragment's class name. Any throwable raised while posting is swallowed,
     * so lifecycle tracking never breaks the caller.
     */
    public static void recordFragmentCreate(Fragment fragment) {
        if (fragment == null) {
            LOG.D(TAG, "fragment Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        try {
            Map<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onFragmentCreate");
            postPageInfo("pageInfo", fragment.getClass().getName(), map);
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Same shape as recordFragmentCreate, with lifeCycle set to onFragmentResume. The catch clause
     * here is limited to Exception.
     */
    public static void recordFragmentResume(Fragment fragment) {
        if (fragment == null) {
            LOG.D(TAG, "fragment Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        try {
            Map<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onFragmentResume");
            postPageInfo("pageInfo", fragment.getClass().getName(), map);
        } catch (Exception e) {
        }
    }

    /**
     * Same shape as recordFragmentCreate, with lifeCycle set to onFragmentPause.
     */
    public static void recordFragmentPause(Fragment fragment) {
        if (fragment == null) {
            LOG.D(TAG, "fragment Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        try {
            Map<String, String> map = new ArrayMap<>();
            map.put("lifeCycle", "onFragmentPause");
            postPageInfo("pageInfo", fragment.getClass().getName(), map);
        } catch (Throwable e) {
        }
    }

    /**
     * The view's class name is the page name, so two views of the same class give identical
     * records.
     */
    public static void recordPageStart(View view) {
        if (view == null) {
            LOG.D(TAG, "view Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("lifeCycle", "onPageStart");
        postPageInfo("pageInfo", view.getClass().getName(), map);
    }

    /**
     * Pairs with recordPageStart and uses the same naming, with lifeCycle set to onPageEnd.
     */
    public static void recordPageEnd(View view) {
        if (view == null) {
            LOG.D(TAG, "view Could not be null ");
            return;
        }

        if (!(initialized)) {
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("lifeCycle", "onPageEnd");
        postPageInfo("pageInfo", view.getClass().getName(), map);
    }

    /**
     * Takes a ready-made JSON string instead of a map, and does not check keys. A type other than
     * "event" or "page" is dropped without any log. TextUtils.equals also handles a null type.
     */
    public static void recordEventOrPage(String type, String key, String json,
                                         boolean realtime) {
        if (!(initialized)) {
            return;
        }

        if (realtime) {
            RealTimeUploader r = new RealTimeUploader(key, json);
            LOG.D(TAG, "post realTime event... ");
            postToUploadThread(r);
            return;
        }
        if (TextUtils.equals("event", type))
            postEventInfo("eventInfo", key, json);
        else if (TextUtils.equals("page", type))
            postEventInfo("pageInfo", key, json);
    }

    /**
     * Not gated on initialized. Before init, postToUploadThread is a no-op, so the event is lost.
     */
    public static void recordAppBackground() {
        // Runs on the upload thread with an empty map. Like app_close, it passes true to
        // addEventWithFlush.
        postToUploadThread(new Runnable() {
            public void run() {
                ArrayMap<String, String> map = new ArrayMap();
                CustomEvent event = new CustomEvent("eventInfo", "app_backgroud", map);
                EventTracker.getEventWriter().addEventWithFlush(event, true);
            }
        });
    }

    /**
     * Runs on the caller's thread and needs init to have created eventWriter.
     */
    public static void recordAppClose(int type) {
        Map<String, String> map = new ArrayMap<>();
        // The exit type is written as decimal text. For example, 2 becomes "2".
        map.put("type", type + "");
        CustomEvent event = new CustomEvent("eventInfo", "app_close", map);
        eventWriter.addEventWithFlush(event, true);
    }

    /**
     * Sets a global flag in AppConfig. It applies right away and does not need init.
     */
    public static void setDebugMode(boolean enableDebug) {
        AppConfig.debugMode = enableDebug;
    }

    /**
     * Before init this falls back to APP.getAppContext(). Whatever it gets is cached for later
     * calls.
     */
    public static Context getContext() {
        if (appContext == null) {
            appContext = APP.getAppContext();
        }
        return appContext;
    }

    /**
     * Synchronized, so two threads calling at once cannot each start an upload thread. After a
     * successful init, later calls return early.
     */
    public static synchronized void init(Context context) {

        LOG.D(EventTracker.TAG, "realtime2 bevent init context：" + context+" init: " + initialized);

        if (context == null) {
            return;
        }

        if (initialized) {
            return;
        }
        // only the UI process and the ":nocket" process collect events
        try {
            // If the lookup throws, the error is logged and init goes on without the process
            // filter. If the current pid is not in the list, init also goes on. A process named,
            // for example, "<package>:remote" returns here with initialized still false, so each
            // later call repeats the check.
            List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
            String packageName = IreaderApplication.getInstance().getPackageName();
            int currentPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == currentPid) {
                    if (!processInfo.processName.equals(packageName) && !processInfo.processName.equals(packageName + ":nocket")) {
                        LOG.D(TAG, "not UI or nocket process...");
                        return;
                    } else {
                        break;
                    }
                }
            }
        } catch (final Throwable e) {
            LOG.E(TAG, " get process info::" + e);
        }

        LOG.D(EventTracker.TAG, "init...");

        // Keeps the application context instead of the caller's, since the application context
        // outlives any single Activity.
        appContext = context.getApplicationContext();
        // The thread is started before the handler is built, because getLooper waits until the
        // thread's looper is ready.
        handlerThread = new HandlerThread("MobAnalysis", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // msg.what is the scene number and arg1 equal to 1 means "reschedule after this upload".
        // The post calls inside queue the BehaviorUploader on this same handler, so it runs on the
        // upload thread after the current message.
        uploadHandler = new Handler(handlerThread.getLooper()) {

            public void handleMessage(Message msg) {
                UploadConfig config = null;

                switch (msg.what) {
                    // Scene 1 is the default timer and uploads with no UploadConfig.
                    case 1:
                        LOG.D(EventTracker.TAG, "upload timer...");

                        if (StatsHelper.isNetworkAllowed()) {
                            post(new BehaviorUploader());
                        }
                        if (msg.arg1 == 1) {
                            // A stored interval of 0 would make the timer fire again at once
                            // without end, so it is reset to 900000 ms, which is 15 minutes.
                            if (AppConfig.uploadTimerMillis == 0L) {
                                AppConfig.uploadTimerMillis = 900000L;
                            }
                            triggerUploadTimer(AppConfig.uploadTimerMillis, 1);
                        }
                        break;
                    case 2:
                        // The broadcast is sent every time scene 2 fires, even when the network
                        // check blocks the upload.
                        ActionManager.sendBroadcast(new Intent(UploadConfig.BOOK_STORE_SCENE));
                        if (getRealtimeConfigs() != null)
                            config = getRealtimeConfigs().get(msg.what);
                        if (StatsHelper.isNetworkAllowed()) {
                            post(new BehaviorUploader(config));
                        }

                        if (msg.arg1 == 1) {
                            // A config delay at or above minUploadDelay is used as given.
                            // Otherwise the delay is 300000 ms. For example, a null config gives a
                            // 5-minute delay.
                            long delay = config != null && config.getDelayTime() >= AppConfig.minUploadDelay ? config.getDelayTime() : 300000L;
                            scheduleUpload(delay, 1, config);
                        }
                        break;
                    // Scene 3 uploads once and never reschedules itself.
                    case 3:
                        if (getRealtimeConfigs() != null)
                            config = getRealtimeConfigs().get(msg.what);
                        if (StatsHelper.isNetworkAllowed()) {
                            post(new BehaviorUploader(config));
                        }
                        break;
                    case 4:
                        // Scene 4 flushes the UC event cache instead of uploading and does not
                        // reschedule.
                        if (StatsHelper.isNetworkAllowed() && getUcEventCache() != null) {
                            getUcEventCache().flushCache();
                        }
                        break;
                    // Scene 5 is one-shot like scene 3. saveAndExit removes its config, so it is
                    // never saved.
                    case 5:
                        if (getRealtimeConfigs() != null)
                            config = getRealtimeConfigs().get(msg.what);
                        LOG.D(EventTracker.TAG, "realtime2 bevent SCENE_REALTIME_REPAIR realtimeConfig: " + config);
                        if (StatsHelper.isNetworkAllowed()) {
                            post(new BehaviorUploader(config));
                        }
                        break;
                    case 6:
                    case 7:
                        if (getRealtimeConfigs() != null)
                            config = getRealtimeConfigs().get(msg.what);
                        if (StatsHelper.isNetworkAllowed()) {
                            post(new BehaviorUploader(config));
                        }
                        if (msg.arg1 == 1) {
                            // Unlike scene 2 and the default case, this needs a delay strictly
                            // above minUploadDelay, and it falls back to uploadTimerMillis. A
                            // config delay equal to minUploadDelay is therefore replaced here.
                            long delay = config != null && config.getDelayTime() > AppConfig.minUploadDelay ? config.getDelayTime() : AppConfig.uploadTimerMillis;
                            scheduleUpload(delay, 1, config);
                        }
                        break;
                    // Scene 8 takes its config from msg.obj, which scheduleUpload sets only for
                    // queue-custom configs. It does not use realtimeConfigs, and it never
                    // reschedules.
                    case 8:
                        LOG.D(EventTracker.TAG, "upload timer...");

                        if (StatsHelper.isNetworkAllowed()) {
                            LOG.E(EventTracker.TAG, "开始准备上传阅读时长布点了");
                            BehaviorUploader behaviorUploader = new BehaviorUploader((UploadConfig) msg.obj);
                            post(behaviorUploader);
                        }

                        break;
                    // Any other scene uses its registered config and the >= minUploadDelay rule,
                    // and falls back to uploadTimerMillis.
                    default:
                        if (getRealtimeConfigs() != null)
                            config = getRealtimeConfigs().get(msg.what);
                        if (StatsHelper.isNetworkAllowed()) {
                            post(new BehaviorUploader(config));
                        }

                        if (msg.arg1 == 1) {
                            long delay = config != null && config.getDelayTime() >= AppConfig.minUploadDelay ? config.getDelayTime() : AppConfig.uploadTimerMillis;
                            scheduleUpload(delay, 1, config);
                        }
                        break;
                }
            }
        };
        mainHandler = new Handler(Looper.getMainLooper());
        // The writer exists before initialized is set. Record calls rely on this.
        eventWriter = new EventWriter();

        // If the usual event directory cannot be found, the internal cache directory is used. If
        // that also fails, init returns with initialized still false, so record calls stay no-ops
        // and a later init call runs the whole setup again.
        try {
            eventDir = FILE.getEventDir(".mob_analysis");
            configFilePath = FILE.getEventRootDir() + "/" + "configs";
        } catch (Throwable e) {
            try {
                LOG.e("getExternalCacheDir fail", e);
                eventDir = getContext().getCacheDir() + File.separator + ".mob_analysis";
            } catch (final Exception ex) {
                LOG.e("getCacheDir fail", ex);
                return;
            }
        }

        FILE.createDir(eventDir);

        // Reads the values stored by saveUploadSettings under the same keys, with built-in
        // defaults when nothing was saved. For example, the upload timer defaults to 900000 ms.
        AppConfig.allowNetworkType = SPHelperTemp.getInstance().getString(AppConfig.ALLOW_NETWORK_TYPE_KEY, AppConfig.NETWORK_TYPE_ANY);
        AppConfig.singleUploadSize = SPHelperTemp.getInstance().getLong(AppConfig.SINGLE_UPLOAD_SIZE_KEY, AppConfig.DEFAULT_SINGLE_UPLOAD_SIZE);
        AppConfig.uploadIntervalTime = SPHelperTemp.getInstance().getInt(AppConfig.UPLOAD_INTERVAL_TIME_KEY, 100);
        AppConfig.reserveDays = SPHelperTemp.getInstance().getInt(AppConfig.RESERVE_DAYS_ALT_KEY, AppConfig.DEFAULT_RESERVE_DAYS);
        AppConfig.uploadTimerMillis = SPHelperTemp.getInstance().getLong(AppConfig.UPLOAD_TIMER_MILLIS_KEY, 900000L);

        // This is set only after the handler, writer and event dir exist, so accepted record calls
        // never reach a null eventWriter.
        initialized = true;
        // Both managers are created and started on the calling thread, after initialized is set.
        ucEventCache = new UcEventCache();
        ucEventCache.upload();
        LOG.D(EventTracker.TAG, "realtime2 bevent init");
        realtimeRepairManager = new RealTimeRepairManager();
        realtimeRepairManager.uploadNow();

        // All three are queued on the one upload looper with no delay, so they run in order: the
        // session event, then the first scene-1 timer tick, then config loading.
        postSessionEvent();
        triggerUploadTimer(0L, 1);
        // The config file is read on the upload thread, not on the caller's thread, while init
        // still holds its lock.
        uploadHandler.post(new Runnable() {
            public void run() {
                loadConfigsTask();
            }
        });
    }

    public static void loadConfigsTask() {
        loadConfigs();
    }

    /**
     * Reads back the map that saveAndExit saved, and it replaces realtimeConfigs as a whole,
     * including configs that are not run on app start. Each config marked run-on-app-start gets
     * its log directory and an immediate upload that keeps rescheduling. A missing file leaves the
     * map as it was. A corrupt file or a wrong type is logged, and the map is not assigned.
     */
    @SuppressWarnings("unchecked")
    public static void loadConfigs() {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            if (!FILE.isExist(configFilePath)) {
                return;
            }

            ois = new ObjectInputStream(fis = new FileInputStream(configFilePath));

            Object obj = ois.readObject();
            realtimeConfigs = (ConcurrentHashMap<Integer, UploadConfig>) obj;
            if (realtimeConfigs != null) {
                for (UploadConfig c : realtimeConfigs.values()) {
                    if (c != null && c.isRunOnAppStart()) {
                        FILE.createDir(c.getLogPath());
                        if (realtimeConfigs == null) {
                            realtimeConfigs = new ConcurrentHashMap<Integer, UploadConfig>();
                        }
                        // This replaces an existing key during iteration. ConcurrentHashMap allows
                        // that, and its iterators do not throw ConcurrentModificationException.
                        realtimeConfigs.put(c.getScene(), c);
                        scheduleUpload(0L, 1, c);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.e(e);
        } finally {
            // Both streams are closed in finally, so a failed read does not leave the file open.
            FILE.close(ois);
            FILE.close(fis);
        }
    }

    /**
     * Work posted before init is dropped. After saveAndExit the handler is still set, but its
     * looper has been told to quit, so Handler.post refuses later runnables.
     */
    public static void postToUploadThread(final Runnable r) {
        if (uploadHandler != null) {
            uploadHandler.post(r);
        }
    }

    public static void postDelayed(final Runnable r, final long delay) {
        if (uploadHandler != null) {
            uploadHandler.postDelayed(r, delay);
        }
    }

    /**
     * Builds a CustomEvent from a JSON string. The writer is fetched only when the runnable runs
     * on the upload thread.
     */
    public static void postEventInfo(final String infoType,
                                     final String key, final String json) {
        postToUploadThread(new Runnable() {
            public void run() {
                CustomEvent event = new CustomEvent(infoType, key, json);
                getEventWriter().addEvent(event);
            }
        });
    }

    /**
     * Builds a CustomEvent from a map and is used for both "eventInfo" and "pageInfo" records. The
     * map is captured by reference until the runnable runs.
     */
    public static void postPageInfo(final String infoType, final String value,
                                    final Map<String, String> map) {
        postToUploadThread(new Runnable() {
            public void run() {
                CustomEvent event = new CustomEvent(infoType, value, map);
                getEventWriter().addEvent(event);
            }
        });
    }

    /**
     * Queued by init ahead of the first timer tick, so each session's events follow its session
     * marker.
     */
    public static void postSessionEvent() {
        postToUploadThread(new Runnable() {
            public void run() {
                LOG.D(EventTracker.TAG, "postSessionEvent...");
                NewSessionEvent event = new NewSessionEvent();
                EventTracker.getEventWriter().addEvent(event);
            }
        });
    }

    /**
     * Extra events go to the UC event cache instead of eventWriter. That cache is flushed by scene
     * 4 messages.
     */
    public static void postExtraEvent(final ExtraEvent event) {
        postToUploadThread(new Runnable() {
            public void run() {
                getUcEventCache().addEvent(event);
            }
        });
    }

    /**
     * The data type comes from the config, or is 2 without one. The fallback writer is created on
     * the upload thread the first time it is needed and is then reused for every config. Creating
     * and using it on that one thread avoids races.
     */
    public static void postFallbackEvent(final String name, final String json, final UploadConfig config) {
        postToUploadThread(new Runnable() {
            public void run() {
                int type = config == null ? 2 : config.getDataType();
                DelimitedEvent event = new DelimitedEvent("", type, name, json);
                if (config != null && !TextUtils.isEmpty(config.getLogPath())) {
                    FILE.createDir(config.getLogPath());
                }
                if (getFallbackWriter() == null) {
                    setFallbackWriter(new EventWriter());
                }
                if (getFallbackWriter() != null) {
                    getFallbackWriter().enqueueEvent(event, true, config);
                }
            }
        });
    }

    /**
     * Each scene gets one writer, created on first use and then reused. Creating the writer and
     * maps only on the upload thread avoids races between concurrent callers. The config is stored
     * under its scene so the handler's lookup by msg.what finds it. Without a config, the event
     * goes to the main writer.
     */
    public static void postRealtimeEvent(final String name, final String json, final UploadConfig config) {
        postToUploadThread(new Runnable() {
            public void run() {
                int type = config == null ? 2 : config.getDataType();
                DelimitedEvent event = new DelimitedEvent("", type, name, json);
                if (config != null) {
                    if (!TextUtils.isEmpty(config.getLogPath())) {
                        FILE.createDir(config.getLogPath());
                    }
                    if (getRealtimeConfigs() == null) {
                        setRealtimeConfigs(new ConcurrentHashMap<Integer, UploadConfig>());
                    }
                    if (getRealtimeWriters() == null) {
                        setRealtimeWriters(new ConcurrentHashMap<Integer, EventWriter>());
                    }
                    EventWriter writer = getRealtimeWriters().get(
                            config.getScene());
                    if (writer == null) {
                        writer = new EventWriter(config);
                        putRealtimeWriter(config, writer);
                    }
                    // The newest config for a scene replaces the stored one every time. The
                    // scene's writer keeps the config it was created with.
                    getRealtimeConfigs().put(config.getScene(), config);
                    writer.addEvent(event);
                    // An immediate upload is scheduled only when no message for this scene is
                    // waiting. For example, ten quick events queue one upload. If a rescheduled
                    // timer is already pending, the event waits for that timer.
                    if (!getUploadHandler()
                            .hasMessages(config.getScene())) {
                        scheduleUpload(0L, 1, config);
                    }
                } else {
                    getEventWriter().addEvent(event);
                }
            }
        });
    }

    public static ConcurrentHashMap<Integer, UploadConfig> getRealtimeConfigs() {
        return realtimeConfigs;
    }

    /**
     * Returns the map it was given, so callers can assign and use it in one expression.
     */
    public static ConcurrentHashMap<Integer, UploadConfig> setRealtimeConfigs(
            ConcurrentHashMap<Integer, UploadConfig> configs) {
        realtimeConfigs = configs;
        return configs;
    }

    public static ConcurrentHashMap<Integer, EventWriter> getRealtimeWriters() {
        return realtimeWriters;
    }

    public static ConcurrentHashMap<Integer, EventWriter> setRealtimeWriters(
            ConcurrentHashMap<Integer, EventWriter> writers) {
        realtimeWriters = writers;
        return writers;
    }

    public static UcEventCache getUcEventCache() {
        return ucEventCache;
    }

    /**
     * Only saves the values. AppConfig keeps its current values until the next init reads them
     * back under the same keys.
     */
    public static void saveUploadSettings(long singleUploadSize, int reserveDays, int uploadIntervalTime,
                                          String allowNetworkType, long uploadTimerMillis) {
        SPHelperTemp.getInstance().setLong(AppConfig.SINGLE_UPLOAD_SIZE_KEY, singleUploadSize);
        SPHelperTemp.getInstance().setLong(AppConfig.UPLOAD_TIMER_MILLIS_KEY, uploadTimerMillis);
        SPHelperTemp.getInstance().setInt(AppConfig.UPLOAD_INTERVAL_TIME_KEY, uploadIntervalTime);
        SPHelperTemp.getInstance().setString(AppConfig.ALLOW_NETWORK_TYPE_KEY, allowNetworkType);
        SPHelperTemp.getInstance().setInt(AppConfig.RESERVE_DAYS_ALT_KEY, reserveDays);
    }

    /**
     * Schedules the default scene 1 with no config.
     */
    public static void triggerUploadTimer(long delay, int reschedule) {
        scheduleUpload(delay, reschedule, null);
    }

    /**
     * Messages come from the Message pool. what holds the scene, or 1 without a config, and arg1
     * carries the reschedule flag back to the handler. obj is filled only for queue-custom
     * configs, which is what scene 8 reads.
     */
    public static void scheduleUpload(long delay, int reschedule, UploadConfig config) {
        if (uploadHandler == null)
            return;
        if (config != null)
            LOG.D(EventTracker.TAG, "trigUploadTimer " + config.toString());

        Message msg = Message.obtain();
        msg.arg1 = reschedule;
        if (config != null) {
            msg.what = config.getScene();
        } else {
            // default scene
            msg.what = 1;
        }
        if (config != null && config.isQueueCustomConfig()) {
            msg.obj = config;
        }


        uploadHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Posting to the main thread means the quit runs after anything already queued there,
     * including the front-of-queue close event from saveAndExit. quitSafely lets messages that are
     * already due finish and drops delayed ones. The older quit drops everything pending.
     */
    public static void quitUploadThread() {
        LOG.D(EventTracker.TAG, "Call destroy()");
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    if (getHandlerThread() != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            try {
                                getHandlerThread().quitSafely();
                            } catch (final Throwable e) {
                                // If quitSafely throws, the error is only logged and the thread is
                                // left running.
                                LOG.e("quitSafely：", e);
                            }
                        } else
                            getHandlerThread().quit();
                    }
                }
            });
        }
    }

    /**
     * initialized is cleared first, so record calls made during shutdown are dropped. The map is
     * then written over configFilePath. Removing scene 5 also removes it from memory, so scene 5
     * lookups after this return null.
     */
    public static void saveAndExit(final int exitType) {
        LOG.D(EventTracker.TAG, "exit...");
        initialized = false;
        ObjectOutputStream oos = null;
        if (realtimeConfigs != null) {
            try {
                // scene 5 (realtime repair) is not persisted
                realtimeConfigs.remove(5);
                oos = new ObjectOutputStream(new FileOutputStream(configFilePath));
                oos.writeObject(realtimeConfigs);
            } catch (Exception e) {
                e.printStackTrace();
                LOG.e(e);
            } finally {
                FILE.close(oos);
            }
        }
        // Type 1 writes the close event on the caller's thread. Other types run it at the front of
        // the main queue, which is ahead of the quit runnable posted below. Either way the write
        // goes straight to eventWriter, so it does not depend on the upload thread still running.
        if (exitType == 1) {
            recordAppClose(exitType);
        } else if (mainHandler != null) {
            mainHandler.postAtFrontOfQueue(new Runnable() {
                public void run() {
                    recordAppCloseDirect(exitType);
                }
            });
        }
        quitUploadThread();
    }

    /**
     * Wrapper used by the main-thread runnable in saveAndExit. It behaves exactly like
     * recordAppClose.
     */
    public static void recordAppCloseDirect(int exitType) {
        recordAppClose(exitType);
    }

    public static Handler getUploadHandler() {
        return uploadHandler;
    }

    public static HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public static EventWriter getEventWriter() {
        return eventWriter;
    }

    public static EventWriter getFallbackWriter() {
        return fallbackWriter;
    }

    public static EventWriter setFallbackWriter(EventWriter eventWriter) {
        fallbackWriter = eventWriter;
        return eventWriter;
    }

    /**
     * The map is created even when config is null. A null config is then ignored.
     */
    public static void putRealtimeConfig(UploadConfig config) {
        if (realtimeConfigs == null) {
            realtimeConfigs = new ConcurrentHashMap<Integer, UploadConfig>();
        }
        if (config != null) {
            realtimeConfigs.put(config.getScene(), config);
        }
    }

    /**
     * config must be non-null because its scene is the key. A second writer for the same scene
     * replaces the first.
     */
    public static void putRealtimeWriter(UploadConfig config, EventWriter writer) {
        if (realtimeWriters == null) {
            realtimeWriters = new ConcurrentHashMap<Integer, EventWriter>();
        }
        realtimeWriters.put(config.getScene(), writer);
    }

    /**
     * 添加实时补传
     */
    public static void addRealtimeFailedEvent(String eventName, String value) {
        // Forwarded only after init has created the repair manager. Before that the call is logged
        // and the event is dropped.
        LOG.D(EventTracker.TAG, "realtime2 addRealtimeFailedEvent sRealtimeRepairManager: " + realtimeRepairManager);
        if (null != realtimeRepairManager) {
            realtimeRepairManager.sendEvent(eventName, value);
        }
    }

    /**
     * 添加实时补传
     */
    public static void addRealtimeFailedEventMap(String eventName, Map<String, String> map) {
        // Same rule as addRealtimeFailedEvent, for events whose values come as a map.
        LOG.D(EventTracker.TAG, "realtime2 addRealtimeFailedEvent sRealtimeRepairManager: " + realtimeRepairManager);
        if (null != realtimeRepairManager) {
            realtimeRepairManager.sendEventWithMap(eventName, map);
        }
    }
}
