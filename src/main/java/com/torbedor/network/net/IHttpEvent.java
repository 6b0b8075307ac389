/*
 * Callback that receives either a success object or an error code with a message.
 */
package com.torbedor.network.net;

public interface IHttpEvent {

	void onHttpEventSuccess(Object object);

	void onHttpEventError(int code, String message);
}
