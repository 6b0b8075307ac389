package app.plugin.host;

/**
 * Reports an HTTP event either as an error code with a message, or as a result object.
 */
public interface HttpEventListener {

	void onHttpEventError(int i, String s);

	void onHttpEventSuccess(Object obj);

}
