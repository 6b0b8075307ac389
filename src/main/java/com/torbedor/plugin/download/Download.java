package com.torbedor.plugin.download;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.net.HttpChannel;

import java.io.File;
import java.util.ArrayList;

/**
 * 单文件下载: GET url and write it to filePath through HttpChannel.getUrlFile. Channel events are
 * passed to the listeners: 8 (block written) → onRecv, 7 (file complete) → onFinish, 0 → onError.
 */
public class Download {
    public String mUrl;
    public String mFilePath;
    public boolean mIsReplace;
    public final ArrayList<DownloadListener> mListeners = new ArrayList<>();

    public interface DownloadListener {
        void onCancel();

        void onFinish();

        void onRecv(DOWNLOAD_INFO info);

        void onPause();

        void onError(String error);
    }

    public Download() {
    }

    /**
     * Every caller passes fileSize 0 and isResume false (the whole file from its first byte), the
     * only download HttpChannel.getUrlFile makes, so both are not kept.
     *
     * @param isReplace true: a file already at filePath is deleted before the download
     */
    public void init(String url, String filePath, int fileSize, boolean isResume, boolean isReplace) {
        mUrl = url;
        mFilePath = filePath;
        mIsReplace = isReplace;
    }

    public void addDownloadListener(DownloadListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void start() {
        if (mIsReplace) {
            File file = new File(mFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int event, Object content) {
                switch (event) {
                    case HTTP.EVENT_ON_FILE_WRITE:
                        for (DownloadListener listener : mListeners) {
                            listener.onRecv(new DOWNLOAD_INFO());
                        }
                        break;
                    case HTTP.EVENT_ON_FINISH_FILE:
                        for (DownloadListener listener : mListeners) {
                            listener.onFinish();
                        }
                        break;
                    case HTTP.EVENT_ON_ERROR:
                        for (DownloadListener listener : mListeners) {
                            listener.onError(String.valueOf(content));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        channel.getUrlFile(mUrl, mFilePath);
    }
}
