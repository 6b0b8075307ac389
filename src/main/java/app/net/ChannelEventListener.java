package app.net;

/**
 * Receives HttpChannel event codes unchanged; MultipartUploader treats HTTP.EVENT_ON_FINISH_STRING as a successful
 * response.
 */
public interface ChannelEventListener {
    /**
     * @param event   event type
     * @param content content
     */
    void onEvent(int event, Object content);
}
