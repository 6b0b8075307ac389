/*
 * Wraps one HttpChannel in a public field that can be reassigned.
 */
package app.net;

import com.torbedor.network.net.HttpChannel;

public class HttpChannelHandle {
    public HttpChannel channel;

    public HttpChannelHandle(HttpChannel channel) {
        this.channel = channel;
    }
}
