/*
 * Data record for a locally found book: ids, name, cover and file paths, author, format code, and
 * download status with its percent. String fields start empty rather than null.
 */
package com.torbedor.plugin.search;

public class LocalSearchBookInfo {
    public long mID;
    public int mBookId;
    public String mBookName = ""; // 书名
    public String mCoverPath = ""; // 封面图
    public String mBookPath = ""; // 本地路径
    public String mBookAuth = ""; // 作者
    public int mType; // 格式
    public int mDownloadStatus;
    public float mDownloadPercent;
    public static final int DOWNLOAD = 1;
    public static final int PAUSE = 2;
    public static final int WAIT = 3;
    public static final int NONE = 4;
}
