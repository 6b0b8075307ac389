package com.torbedor.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志入口；debug 关闭时只输出错误日志
 */
public class LOG {
    public static final String TAG = "LOG";
    public static boolean mDebug = false;

    public static void init(boolean debug) {
        mDebug = debug;
    }

    public static void D(String tag, String msg) {
        if (mDebug) {
            // String.valueOf turns a null message into "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void I(String tag, String msg) {
        if (mDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void d(String msg) {
        D(TAG, msg);
    }

    public static void v(String msg) {
        if (mDebug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        E(TAG, msg);
    }

    public static void e(Throwable tr) {
        // The message is the throwable's toString, and Log appends its stack trace.
        Log.e(TAG, String.valueOf(tr), tr);
    }

    public static void e(String msg, Throwable tr) {
        E(TAG, msg, tr);
    }

    /**
     * 调试时把日志追加到日志目录的 log.txt
     */
    public static synchronized void log2File(String msg) {
        // synchronized keeps concurrent calls from interleaving the lines this method writes.
        if (!mDebug) {
            return;
        }
        Writer writer = null;
        try {
            String dir = PATH.getLogDir();
            FILE.createDir(dir);
            // Opened in append mode; "log.txt" is joined to the directory string with no separator
            // added, so the directory path has to end with one.
            writer = new OutputStreamWriter(new FileOutputStream(dir + "log.txt", true), "UTF-8");
            // A new formatter is created on each call; the timestamp is local time with
            // milliseconds, in the default locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            writer.write(time + " " + msg + "\n");
        } catch (Throwable e) {
            // Failures are logged here and never thrown.
            Log.e(TAG, "log2File", e);
        } finally {
            FILE.close(writer);
        }
    }
}
