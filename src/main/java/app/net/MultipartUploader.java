/*
 * Uploads a file as a multipart/form-data body through an HttpChannel and passes the channel's
 * events on to a ChannelEventListener. Callers set the listener, call prepare to record the file
 * and create the channel, then call start. start builds one body of header, file bytes and closing
 * boundary and sends it. chunkIndex and chunksSent choose which slice of the file is read, and a
 * finish event can delete the file. cancel needs prepare to have run first, since it uses channel.
 */
package app.net;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;

import java.io.UnsupportedEncodingException;

public class MultipartUploader {

    public static final String boundary = "---------------------------7dc3342271896";
    /**
     * Written verbatim after the file bytes; its char length serves as its byte count, which holds
     * because it is ASCII.
     */
    public static final String boundaryEnd = "\r\n-----------------------------7dc3342271896--\r\n";

    public HttpChannel channel;

    public String uploadUrl;
    public String filePath;
    public String fieldName;
    public ChannelEventListener listener;

    /**
     * Set in prepare from FILE.getSize, cast to int.
     */
    public int fileSize;
    public int lastChunkSize;
    public int chunksSent;
    public int chunkIndex;

    public byte[] buffer;

    /**
     * Slice size in bytes; each read starts at offset chunksSent * 1024.
     */
    public static final int chunkSize = 1024;
    public boolean deleteOnSuccess;

    public void cancel() {
        channel.cancel();
    }

    private void buildChunk() {

        // Cleared first, so any early return leaves buffer null, which start treats as an error.
        buffer = null;

        String startData = "--" + boundary
                + "\r\n"
                + "Content-Disposition: form-data; name=\""
                + fieldName
                + "\"; filename=\""
                + FILE.getName(filePath)
                + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n"
                + "\r\n";
        byte[] header;
        try {
            header = startData.getBytes("UTF-8");
        } catch (Exception e) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }

        int length = 0;

        // Example: chunkIndex 0 reads the whole file, e.g. 3000 bytes from offset 0. A chunkIndex
        // equal to chunksSent + 1 reads lastChunkSize bytes, and any other index reads 1024.
        if (chunkIndex == 0) {
            length = fileSize;
        } else if (chunkIndex == chunksSent + 1) {
            length = lastChunkSize;
        } else {
            length = chunkSize;
        }

        // Example: a 100-byte header and a 3000-byte file give a buffer of 3100 +
        // boundaryEnd.length() bytes.
        buffer = new byte[header.length + length + boundaryEnd.length()];
        int start = 0;
        System.arraycopy(header, 0, buffer, start, header.length);
        start += header.length;

        // A failed read leaves buffer null, so start() sends nothing and reports EVENT_ON_ERROR
        // to the listener.
        if (!FILE.readData(filePath, chunksSent * chunkSize, length, buffer, start)) {
            buffer = null;
            return;
        }
        start += length;

        // Counted only after a successful read, so the next call's offset moves one chunk further.
        chunksSent++;

        byte[] trailer;

        try {
            trailer = boundaryEnd.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            buffer = null;
            LOG.E("Upload", "Encoding error 2");
            return;
        }

        System.arraycopy(trailer, 0, buffer, start, boundaryEnd.length());
    }

    public void prepare(String filePath, String uploadUrl, String fieldName, boolean deleteOnSuccess) {

        this.uploadUrl = uploadUrl;
        this.filePath = filePath;
        this.fieldName = fieldName;
        this.deleteOnSuccess = deleteOnSuccess;

        // fileSize is read once here; start does not read it again.
        fileSize = (int) FILE.getSize(filePath);
        channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object arg) {
                // The file is deleted only on EVENT_ON_FINISH_STRING for a single-part upload or
                // when chunkIndex equals chunksSent.
                if (what == HTTP.EVENT_ON_FINISH_STRING && (chunkIndex == 0 || chunkIndex == chunksSent)) {
                    // Reads the outer fields, so a later prepare changes which file gets deleted.
                    if (MultipartUploader.this.deleteOnSuccess)
                        FILE.delete(MultipartUploader.this.filePath);
                }
                // Every event, finish included, reaches the listener with the channel's code and
                // payload unchanged.
                if (listener != null) {
                    listener.onEvent(what, arg);
                }
            }
        });
    }

    public void start() {
        buildChunk();
        // A build failure is reported as EVENT_ON_ERROR with null content, and nothing is sent.
        if (buffer == null) {
            if (listener != null) {
                listener.onEvent(HTTP.EVENT_ON_ERROR, null);
            }
            return;
        }

        // This boundary must equal the one written inside buffer, or the server cannot split the
        // parts.
        channel.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
        channel.getUrlString(uploadUrl, buffer);
    }

    public void setListener(ChannelEventListener listener) {
        this.listener = listener;
    }
}
