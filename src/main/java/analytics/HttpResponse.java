/*
 * Holds an HTTP status code and the raw response bytes, along with the same bytes decoded as UTF-8
 * text for callers to parse.
 */
package analytics;

import com.torbedor.utils.LOG;

import java.io.UnsupportedEncodingException;

public class HttpResponse {

    public int statusCode;
    public byte[] body;
    public String bodyString;

    public HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
        try {
            bodyString = new String(body, HttpRequest.CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
            bodyString = "";
        }
    }
}
