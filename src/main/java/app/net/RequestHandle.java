/*
 * Pairs a running flag with the channel handle of one request.
 */
package app.net;

/**
 * NetRequest.execute 的运行标记与通道句柄
 */
public class RequestHandle {
    public boolean running;
    public HttpChannelHandle channelHandle;
}
