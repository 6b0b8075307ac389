package app.net;

/**
 * Receives HttpChannel event codes unchanged; MultipartUploader treats 5 as a successful response.
 */
public interface ChannelEventListener {
    /**
     * @param event   event type
     * @param content content
     */
    void onEvent(int event, Object content);
}
