/*
 * Main-thread receiver for HttpRequestManager results; RequestInfo carries no fields.
 */
package http;

/**
 * 在主线程收到请求结果
 */
public abstract class UIHttpListener {

    public abstract void onUIHttpEvent(String url, String des, ResultType resultType, Object data, RequestInfo info);

    public static class RequestInfo {
    }
}
