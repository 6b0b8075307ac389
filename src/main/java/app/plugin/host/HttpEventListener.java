/*
 * Callback for an HTTP event: an error code and message, or a result object.
 */
package app.plugin.host;

public interface HttpEventListener {

	void onHttpEventError(int code, String message);

	void onHttpEventSuccess(Object obj);

}
