/*
 * Mutable record of one download's id, source URL, target path, total size, bytes received and
 * status. DownloadHelper fills it in, saves it through DownloadInfoDao and sends copies of it as a
 * Serializable broadcast extra.
 */
package com.torbedor.network.download;

import java.io.Serializable;

/**
 * 下载文件信息，随广播发出并存入 download_info 表
 */
public class FileInfo implements Serializable {
    private String id;
    private String downloadUrl;
    private String filePath;
    /**
     * Total bytes; on completion, set to the file's length on disk.
     */
    private long size;
    /**
     * Bytes received so far; equal to size once the download completes.
     */
    private long downloadLocation;
    /**
     * Holds a DownloadStatus value; new records stay at WAIT until a channel event changes them.
     */
    private int downloadStatus = DownloadStatus.WAIT;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDownloadLocation() {
        return downloadLocation;
    }

    public void setDownloadLocation(long downloadLocation) {
        this.downloadLocation = downloadLocation;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
