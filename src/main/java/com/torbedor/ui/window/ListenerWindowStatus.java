/*
 * Callback for window closed and opened events, identified by int tag.
 */
package com.torbedor.ui.window;

public interface ListenerWindowStatus {
    public abstract void onClosed(int windowTag);

    public abstract void onOpened(int windowTag);
}
