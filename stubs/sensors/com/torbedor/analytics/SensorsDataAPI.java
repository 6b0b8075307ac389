package com.torbedor.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics Android SDK (the code imports it renamed as
 * com.torbedor.analytics). Events are queued with their merged properties and "sent" when the
 * queue reaches the bulk size, the flush interval has passed, or on flush: sending writes each
 * event as one JSON line to android.util.Log (INFO, tag {@link #TAG}). Nothing goes on the network.
 */
public class SensorsDataAPI extends AbstractSensorsDataAPI {
    public static final String TAG = "SensorsStandIn";

    private static volatile SensorsDataAPI instance;
    // Answers before start: drops everything.
    private static final SensorsDataAPI SILENT = new SensorsDataAPI(null);

    private final SAConfigOptions options;
    private final List<JSONObject> queue = new ArrayList<>();
    private JSONObject superProperties = new JSONObject();
    private SensorsDataDynamicSuperProperties dynamicSuperProperties;
    private String loginId;
    private long lastFlushTime = System.currentTimeMillis();

    private SensorsDataAPI(SAConfigOptions options) {
        this.options = options;
    }

    public static synchronized void startWithConfigOptions(Context context, SAConfigOptions options) {
        if (instance == null) {
            instance = new SensorsDataAPI(options);
        }
    }

    public static SensorsDataAPI sharedInstance() {
        SensorsDataAPI api = instance;
        return api == null ? SILENT : api;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        if (options == null || properties == null) {
            return;
        }
        merge(superProperties, properties);
    }

    public synchronized void registerDynamicSuperProperties(SensorsDataDynamicSuperProperties properties) {
        if (options == null) {
            return;
        }
        dynamicSuperProperties = properties;
    }

    public synchronized void login(String loginId) {
        if (options == null) {
            return;
        }
        this.loginId = loginId;
    }

    public void trackAppInstall(JSONObject properties) {
        track("$AppInstall", properties);
    }

    public void track(String eventName, JSONObject properties) {
        if (options == null) {
            return;
        }
        JSONObject merged = new JSONObject();
        merge(merged, superProperties);
        if (dynamicSuperProperties != null) {
            JSONObject dynamic = dynamicSuperProperties.getDynamicSuperProperties();
            if (dynamic != null) {
                merge(merged, dynamic);
            }
        }
        if (properties != null) {
            merge(merged, properties);
        }
        boolean send;
        synchronized (this) {
            try {
                JSONObject event = new JSONObject();
                event.put("event", eventName);
                event.put("properties", merged);
                event.put("time", System.currentTimeMillis());
                event.put("login_id", loginId == null ? JSONObject.NULL : loginId);
                queue.add(event);
                incrementId.incrementAndGet();
            } catch (Exception e) {
                return;
            }
            send = queue.size() >= options.flushBulkSize
                    || System.currentTimeMillis() - lastFlushTime >= options.flushInterval;
        }
        if (send) {
            flushSync();
        }
    }

    public void flush() {
        if (options == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                flushSync();
            }
        }, TAG).start();
    }

    public synchronized void flushSync() {
        if (options == null) {
            return;
        }
        for (JSONObject event : queue) {
            Log.i(TAG, event.toString());
        }
        queue.clear();
        lastFlushTime = System.currentTimeMillis();
    }

    public void onAppExitClearData() {
        flushSync();
    }

    private static void merge(JSONObject target, JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                target.put(key, source.opt(key));
            } catch (Exception ignored) {
            }
        }
    }
}
