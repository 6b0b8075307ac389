/*
 * Queues file downloads and runs them through HttpChannel, saving each file's state with
 * DownloadInfoDao and broadcasting it. Callers chain addTask calls on the singleton, then call
 * submit, which empties the queue under the lock and starts each task marked loading. Each started
 * download keeps one FileInfo that its channel listener updates on write progress, finish and
 * error. After each update it saves the record and posts a copy of it to the main thread, which
 * broadcasts it under the task's action to this app's package only.
 */
package com.torbedor.network.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HTTP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.network.download.bean.DownloadInfo;
import com.torbedor.network.download.bean.RequestInfo;
import com.torbedor.network.download.config.InnerConstant;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.utils.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadInfoDao;

/**
 * 文件下载：addTask 排队，submit 开始；进度通过广播 (action, EXTRA_INTENT_DOWNLOAD=FileInfo) 发出
 */
public class DownloadHelper {

    /**
     * Created lazily; getInstance guards it with the class lock.
     */
    private static DownloadHelper sInstance;
    /**
     * Pending tasks, guarded by this instance's lock and emptied by each submit.
     */
    private final List<RequestInfo> mRequests = new ArrayList<>();
    /**
     * Posts broadcasts to the main thread, whichever thread delivers the channel events.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadHelper();
        }
        return sInstance;
    }

    public synchronized DownloadHelper addTask(String url, File file, String action) {
        String path = file.getAbsolutePath();
        RequestInfo requestInfo = new RequestInfo();
        // Every new task is marked loading, which is the only dictate submit starts.
        requestInfo.setDictate(InnerConstant.Request.loading);
        // The id is the MD5 of the url followed by the absolute path, so the same url saved to the
        // same file always gets the same id.
        requestInfo.setDownloadInfo(new DownloadInfo(url, path, action, MD5.getMD5(url + path)));
        mRequests.add(requestInfo);
        // Returns this so several addTask calls can be chained before submit.
        return this;
    }

    public void submit(Context context) {
        List<RequestInfo> requests;
        // The queue is copied and cleared under the lock, and the tasks are started outside it.
        // This keeps addTask from waiting on download setup and ensures each queued task is taken
        // by only one submit.
        synchronized (this) {
            requests = new ArrayList<>(mRequests);
            mRequests.clear();
        }
        // The application context is what the DAO and the listener keep for the download's
        // lifetime, so the caller's own context isn't retained here.
        Context appContext = context.getApplicationContext();
        for (RequestInfo requestInfo : requests) {
            // Tasks with any other dictate are dropped from the queue without being started.
            if (requestInfo.getDictate() == InnerConstant.Request.loading) {
                start(appContext, requestInfo.getDownloadInfo());
            }
        }
    }

    private void start(final Context context, final DownloadInfo info) {
        // One FileInfo per download, changed by the listener; each broadcast carries a separate
        // copy, so later updates don't change what was already sent.
        final FileInfo fileInfo = new FileInfo();
        fileInfo.setId(info.id);
        fileInfo.setDownloadUrl(info.url);
        fileInfo.setFilePath(info.filePath);
        final DownloadInfoDao dao = new DownloadInfoDao(context);
        // Saved once before the request, so the record exists with status WAIT, FileInfo's
        // default, before any event arrives.
        dao.save(fileInfo);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            // Starts at -1, the same value used when the total size is unknown, so progress for a
            // download of unknown size is neither saved nor broadcast.
            int lastPercent = -1;

            @Override
            public void onHttpEvent(AbsHttpChannel ch, int event, Object content) {
                if (event == HTTP.EVENT_ON_FILE_WRITE) {
                    // The payload is read as {bytes written, total bytes}.
                    long[] progress = (long[]) content;
                    // E.g. 512000 of 2048000 bytes gives 25, while a total of 0 or less gives -1;
                    // the product is computed in long before dividing.
                    int percent = progress[1] > 0 ? (int) (progress[0] * 100 / progress[1]) : -1;
                    // Events that land on the same whole percent are dropped, so saves and
                    // broadcasts happen only when the percent changes.
                    if (percent == lastPercent) {
                        return;
                    }
                    lastPercent = percent;
                    fileInfo.setDownloadLocation(progress[0]);
                    fileInfo.setSize(progress[1]);
                    fileInfo.setDownloadStatus(DownloadStatus.LOADING);
                } else if (event == HTTP.EVENT_ON_FINISH_FILE) {
                    // On finish, size and position both come from the file's length on disk rather
                    // than from the last progress event; a missing file gives 0.
                    long length = new File(info.filePath).length();
                    fileInfo.setDownloadLocation(length);
                    fileInfo.setSize(length);
                    fileInfo.setDownloadStatus(DownloadStatus.COMPLETE);
                } else if (event == HTTP.EVENT_ON_ERROR) {
                    // An error keeps the last saved position and size, changing only the status.
                    fileInfo.setDownloadStatus(DownloadStatus.FAIL);
                } else {
                    // All other event types neither save nor broadcast.
                    return;
                }
                // The save runs on whatever thread delivers the event; only the broadcast itself
                // is moved to the main thread.
                dao.save(fileInfo);
                broadcast(context, info.action, copy(fileInfo));
            }
        });
        channel.getUrlFile(info.url, info.filePath);
    }

    /**
     * Field-by-field snapshot, so the posted broadcast carries the state as it was at this moment.
     */
    private static FileInfo copy(FileInfo src) {
        FileInfo info = new FileInfo();
        info.setId(src.getId());
        info.setDownloadUrl(src.getDownloadUrl());
        info.setFilePath(src.getFilePath());
        info.setSize(src.getSize());
        info.setDownloadLocation(src.getDownloadLocation());
        info.setDownloadStatus(src.getDownloadStatus());
        return info;
    }

    private void broadcast(final Context context, final String action, final FileInfo info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // setPackage limits delivery to receivers inside this app.
                Intent intent = new Intent(action).setPackage(context.getPackageName())
                        .putExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD, info);
                context.sendBroadcast(intent);
            }
        });
    }
}
