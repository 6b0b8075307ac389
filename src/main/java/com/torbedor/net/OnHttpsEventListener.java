/*
 * Same event callback shape, but without the channel that raised the event.
 */
package com.torbedor.net;

public interface OnHttpsEventListener {
    void onHttpEvent(int event, Object content);
}
