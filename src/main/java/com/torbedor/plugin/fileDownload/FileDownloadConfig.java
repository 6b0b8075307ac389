/*
 * Builds a download path by appending "download/" and the key to the plugin base directory; e.g.
 * base "/p/" and key "k" give "/p/download/k".
 */
package com.torbedor.plugin.fileDownload;

import com.torbedor.utils.PATH;

/**
 * 下载文件的存放路径
 */
public class FileDownloadConfig {
    public static String getDownloadFullPath(String key) {
        return PATH.getPluginBaseDir() + "download/" + key;
    }
}
