package com.torbedor.analytics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Sensors Analytics Android SDK (the code imports it renamed as
 * com.torbedor.analytics): base of SensorsDataAPI, counts the events tracked in this process.
 */
public abstract class AbstractSensorsDataAPI {
    static final AtomicLong incrementId = new AtomicLong();

    public static long getIncrementId() {
        return incrementId.get();
    }
}
