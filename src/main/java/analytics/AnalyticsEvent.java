/*
 * Base for queued analytics events: EventWriter assigns sequenceNo, then writes toJsonString as
 * one line.
 */
package analytics;

import org.json.JSONObject;

public abstract class AnalyticsEvent {
    public int sequenceNo;// 序号
    public String type;// 类型

    public AnalyticsEvent(String type) {
        this.type = type;
    }

    public abstract String toJsonString();

    public abstract JSONObject toJson();
}
