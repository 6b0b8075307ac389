package com.torbedor.analytics;

import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics Android SDK (the code imports it renamed as
 * com.torbedor.analytics): the dynamic super-properties callback, asked at each track.
 */
public interface SensorsDataDynamicSuperProperties {
    JSONObject getDynamicSuperProperties();
}
