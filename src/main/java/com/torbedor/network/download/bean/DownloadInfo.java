/*
 * Plain holder of one queued download's url, absolute target path, broadcast action and id, where
 * the id is the MD5 that DownloadHelper derives from the url plus the path.
 */
package com.torbedor.network.download.bean;

import java.io.Serializable;

/**
 * 一个下载任务：地址、保存路径、进度广播的 action
 */
public class DownloadInfo implements Serializable {
    public String url;
    public String filePath;
    public String action;
    /**
     * Copied into FileInfo and used as the saved record's id.
     */
    public String id;

    public DownloadInfo(String url, String filePath, String action, String id) {
        this.url = url;
        this.filePath = filePath;
        this.action = action;
        this.id = id;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", action='" + action + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
