/*
 * Runs requests on an anonymous AbsHttpChannel whose network, log and URL hooks call back into
 * this object's overridable methods. The channel's events are forwarded to whichever
 * OnHttpsEventListener is current. By default those hooks return null, null and the URL unchanged,
 * so a subclass overrides them to supply real handlers.
 */
package app.net;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.ILog;
import com.torbedor.net.INetWork;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;

/**
 * 表单 POST / GET 请求；在内部的 AbsHttpChannel 上执行，事件 (event, content) 转给监听器
 */
public class HttpRequest {

    public OnHttpsEventListener mListener;
    public final AbsHttpChannel mChannel;

    public HttpRequest(OnHttpsEventListener listener) {
        mListener = listener;
        // The hooks call the outer methods each time they are used, so a subclass's overrides take
        // effect.
        mChannel = new AbsHttpChannel() {
            @Override
            public INetWork getNetWorkHandler() {
                return HttpRequest.this.getNetWorkHandler();
            }

            @Override
            public ILog getLogHandler() {
                return HttpRequest.this.getLogHandler();
            }

            @Override
            public String transformUrl(String url) {
                return HttpRequest.this.transformUrl(url);
            }
        };
        mChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int event, Object content) {
                // The listener is read into a local for each event, so setOnHttpsEventListener
                // affects later events, and a null listener drops them.
                OnHttpsEventListener l = mListener;
                if (l != null) {
                    l.onHttpEvent(event, content);
                }
            }
        });
    }

    public INetWork getNetWorkHandler() {
        return null;
    }

    public ILog getLogHandler() {
        return null;
    }

    public String transformUrl(String url) {
        return url;
    }

    public void setOnHttpsEventListener(OnHttpsEventListener listener) {
        mListener = listener;
    }

    /**
     * Each pair is set on the channel in map order; a null map is ignored.
     */
    public void setRequestProperty(Map<String, String> properties) {
        if (properties == null) {
            return;
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            mChannel.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public void onPost(String url, Map<String, String> postParameters) {
        // Parameters go to the channel's two-argument getUrlString; the one-argument getUrlString
        // below sends none.
        mChannel.getUrlString(url, postParameters);
    }

    public void getUrlString(String url) {
        mChannel.getUrlString(url);
    }
}
