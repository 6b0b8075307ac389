/*
 * Event callback taking an event type, a payload and any extra arguments.
 */
package com.torbedor.network.net;

public interface IPluginHttpListener {
	<T> void onHttpEvent(int eventType, Object param, Object... paramArgs);
}
