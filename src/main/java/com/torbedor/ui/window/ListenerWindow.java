/*
 * Callback told when an AbsWindow opens or closes, given its view id.
 */
package com.torbedor.ui.window;

public interface ListenerWindow {
    public void onOpen(int nId, AbsWindow window);

    public void onClose(int nId, AbsWindow window);
}
