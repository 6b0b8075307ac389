/*
 * Callback for the start of a window's closing, identified by int tag.
 */
package com.torbedor.ui.window;

/**
 * 兼容性弹窗监听
 */
public interface ListenerWindowStatusCompat {
    public abstract void onStartClose(int windowTag);
}
