/*
 * Callback receiving a channel's events as a numeric code plus an event-specific payload.
 */
package com.torbedor.net;

public interface OnHttpEventListener {
    void onHttpEvent(AbsHttpChannel channel, int event, Object content);
}
