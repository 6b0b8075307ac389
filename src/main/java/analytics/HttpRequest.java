/*
 * Sends one HTTP GET or form-style POST and returns its status code and body, held in memory. A
 * caller picks the method in the constructor, can attach form parameters or raw bytes and the gzip
 * flag, and then calls request. request passes the URI through HttpsUrlUtils.toHttps and
 * DnsManager's getFixedUrl, opens a connection with 5-second timeouts, lets applyMethod write any
 * POST body, and reads the reply only when the status is below 400.
 */
package analytics;

import android.util.ArrayMap;

import com.torbedor.network.dns.DnsManager;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;

import app.net.HttpsUrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest {
    public static final String CHARSET_NAME = "UTF-8";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * GET request method.
     */
    public static final int METHOD_GET = 0;
    /**
     * POST request method.
     */
    public static final int METHOD_POST = 1;
    /**
     * TIMEOUT MS
     */
    public static final int TIMEOUT_MS = 5000;
    /**
     * Overwritten by the constructor. applyMethod switches on it, and any value other than
     * METHOD_GET or METHOD_POST throws IllegalStateException there.
     */
    public int method = METHOD_GET;
    /**
     * When it has at least one entry, buildBody URL-encodes it as the POST body and body is
     * ignored.
     */
    public ArrayMap<String, String> params;
    public byte[] body;
    /**
     * Only adds the header; applyMethod writes the payload bytes exactly as given.
     */
    public boolean useGzip = false;

    /**
     * Joins the entries in map iteration order as key=value pairs separated by '&', URL-encoding
     * each key and value. For example {a: "x y", b: "1&2"} gives a=x+y&b=1%262. An empty map gives
     * zero bytes.
     */
    private byte[] encodeParams(Map<String, String> params, String paramsEncoding) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
            encodedParams.append('=');
            encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
        }
        return encodedParams.toString().getBytes(paramsEncoding);
    }

    /**
     * Reads the contents of HttpConnection as a byte[].
     */
    private byte[] readResponse(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream bytes = null;
        InputStream in = null;
        try {
            bytes = new ByteArrayOutputStream();
            in = connection.getInputStream();
            if (in == null) {
                throw new IOException("Could not retrieve inputStream from HttpUrlConnection.");
            }
            // Copies the stream in 1024-byte chunks until read returns -1, so the whole body is
            // held in memory.
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } finally {
            Util.close(in);
            Util.close(bytes);
        }
    }

    /**
     * Chooses the POST payload: the encoded params when there are any, else the raw body, else
     * null, in which case applyMethod writes nothing.
     */
    private byte[] buildBody() throws UnsupportedEncodingException {
        if(params != null && params.size() > 0) {
            return encodeParams(params, CHARSET_NAME);
        }
        else if(body != null) {
            return body;
        }
        return null;
    }

    /**
     * Only configures the connection. Nothing goes out until applyMethod asks for the output
     * stream or request asks for the response code.
     */
    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        return connection;
    }

    /**
     * Sets the http method and writes the HttpEntity, if any.
     */
    @SuppressWarnings("deprecation")
    private void applyMethod(HttpURLConnection connection, int method)
            throws IOException {
        switch (method) {
            case METHOD_GET:
                // Not necessary to set the request method because connection defaults to GET but
                // being explicit here.
                connection.setRequestMethod("GET");
                break;
            case METHOD_POST:
                byte[] postBody = buildBody();
                // With no payload, output is never enabled and the connection keeps
                // HttpURLConnection's default GET method.
                if (postBody != null) {
                    // Prepare output. There is no need to set Content-Length explicitly,
                    // since this is handled by HttpURLConnection using the size of the prepared
                    // output stream.
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    // Headers must be added before getOutputStream opens the connection; adding
                    // them afterwards throws IllegalStateException.
                    connection.addRequestProperty(CONTENT_TYPE_HEADER, getContentType());
                    if (useGzip) {
                        connection.addRequestProperty("content-encoding", "gzip");
                    }
                    DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                    output.write(postBody);
                    output.close();
                }
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    public HttpResponse request(String uri) throws IOException {
        String url = HttpsUrlUtils.toHttps(uri);
        LOG.log2File(url);
        URL fixedUrl = new URL(DnsManager.getInstance().getFixedUrl(url));
        HttpURLConnection connection = openConnection(fixedUrl);
        applyMethod(connection, method);

        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }

        // HttpURLConnection's getInputStream throws for error statuses, so they get an empty body
        // instead. A 404, for example, returns HttpResponse(404, empty) rather than an exception.
        byte[] body = responseCode >= 400 ? new byte[0] : readResponse(connection);
        HttpResponse result = new HttpResponse(responseCode, body);
        connection.disconnect();

        return result;
    }

    /**
     *
     * @param method 请求类型 METHOD_GET，METHOD_POST
     */
    public HttpRequest(int method) {
        this.method = method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setParams(ArrayMap<String, String> params) {
        this.params = params;
    }

    /**
     * If {@code true} then a gzip content-encoding header is set for the request body.
     */
    public void setGzip(boolean useGzip) {
        this.useGzip = useGzip;
    }

    /**
     * Matches the encoding used by encodeParams, and is sent even when the payload is raw body
     * bytes.
     */
    private String getContentType() {
        return "application/x-www-form-urlencoded; charset=" + CHARSET_NAME;
    }
}
