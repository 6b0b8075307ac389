/*
 * Holds a string key constant named for download intent extras.
 */
package com.torbedor.network.download;

public class DownloadConstant {
    /**
     * 普通文件下载
     */
    public static final String EXTRA_INTENT_DOWNLOAD = "extra_intent_download";
}
