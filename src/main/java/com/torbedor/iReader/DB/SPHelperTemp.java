/*
 * Wraps one named SharedPreferences file for key-value storage, reached through a lazily created
 * shared instance. Each accessor first calls open(), which loads the preferences and one reusable
 * Editor if they are not loaded yet, so getters and setters work without an explicit init. Every
 * setter and remove writes through that single Editor and commits synchronously, and the
 * synchronized methods serialize access on the instance. The file mode comes from
 * getPreferenceMode(), which looks up Context.MODE_MULTI_PROCESS by reflection and caches the
 * result in a static field.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.db.ZYSharedPreferences;

import java.lang.reflect.Field;

public class SPHelperTemp {

    public static final String SP_KEY_USER_ACCOUNT_HAS_COUPONS = "SP_KEY_USER_ACCOUNT_HAS_COUPONS";
    public static final String SP_KEY_USER_CREATE_TODAY = "SP_KEY_USER_CREATE_TODAY";
    public static final String SP_KEY_BOOKSHELF_REC_VIDEO_DATA = "SP_KEY_BOOKSHELF_REC_VIDEO_DATA";  //书架视频原生内容存储key
    public static final String SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH = "SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH";  //是否开启视频开关
    public static final String SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST = "SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST";
    public static final String SP_KEY_WELFARE_MSG = "SP_KEY_WELFARE_MSG"; //福利消息
    public static final String SP_KEY_LOCALBOOK_BUSINESSTYPE = "SP_KEY_LOCALBOOK_BUSINESSTYPE";

    /**
     * 单例
     */
    public static volatile SPHelperTemp mSPTHelper;
    /**
     * Neither open method replaces this once it is set. Because the constructor already calls
     * open(), a later init(Context) finds it set and changes nothing.
     */
    public SharedPreferences mSPT;
    /**
     * A single editor reused by every write; each write flushes its pending change with commit().
     */
    public SharedPreferences.Editor mEditor;
    public static final String SHAREPREFERENCES_NAME = "com.torbedor.iReaderCartoon.SharedPreferences.temp";


    /**
     * 设置-使其他进程可以访问的MODE，-100 表示尚未读取
     */
    public static int mSharePreferenceMode = -100;

    /**
     * Creates the instance on the first call, and its constructor opens the preferences at once
     * through ContextUtils.getContext().
     */
    public static SPHelperTemp getInstance() {
        if (mSPTHelper == null) {
            mSPTHelper = new SPHelperTemp();
        }
        return mSPTHelper;
    }

    public SPHelperTemp() {
        init();
    }

    /**
     * Returns the cached mode when it is not -100. Otherwise it reads Context.MODE_MULTI_PROCESS
     * by reflection, and a success or any of the three caught exceptions stores the result, so the
     * lookup is not repeated after that.
     */
    public static int getPreferenceMode() {
        if (mSharePreferenceMode!= -100) {
            return mSharePreferenceMode;
        }
        try {
            Class<Context> clazz = Context.class;
            Field field = clazz.getField("MODE_MULTI_PROCESS");
            // The field is static, so getInt takes null as the target object.
            int mode = field.getInt(null);
            mSharePreferenceMode = mode;
            return mode;
        } catch (IllegalArgumentException e) {
            // A failed lookup falls back to 0, the value of Context.MODE_PRIVATE.
            mSharePreferenceMode = 0;
            return 0;
        } catch (IllegalAccessException e) {
            mSharePreferenceMode = 0;
            return 0;
        } catch (NoSuchFieldException e) {
            mSharePreferenceMode = 0;
            return 0;
        }
    }

    /**
     * Builds a ZYSharedPreferences with the same file name and mode in place of the platform
     * preferences, but only when nothing is open yet.
     */
    @SuppressLint("CommitPrefEdits")
    private void open(Context context) {
        if (mSPT == null) {
            mSPT = new ZYSharedPreferences(SHAREPREFERENCES_NAME,
                    getPreferenceMode());
            mEditor = mSPT.edit();
        }
    }

    public SharedPreferences getSharedPreferences() {
        return mSPT;
    }

    /**
     * Takes effect only while mSPT is still null.
     */
    public void init(Context context) {
        open(context);
    }

    public void init() {
        open();
    }

    @SuppressLint("CommitPrefEdits")
    private void open() {
        if (mSPT == null) {
            mSPT = ContextUtils.getContext().getSharedPreferences(SHAREPREFERENCES_NAME,
                    getPreferenceMode());
            mEditor = mSPT.edit();
        }
    }

    /**
     * Any exception from commit() is discarded here, while the other setters let it reach the
     * caller.
     */
    public synchronized void setString(String key, String value) {
        open();
        mEditor.putString(key, value);
        try {
            mEditor.commit();
        } catch (Exception e) {
        }
    }

    public synchronized void setBoolean(String key, boolean value) {
        open();
        mEditor.putBoolean(key, value);
        mEditor.commit();

    }

    /**
     * The getters return defValue when the key is absent from the preferences.
     */
    public synchronized boolean getBoolean(String key, boolean defValue) {
        open();
        return mSPT.getBoolean(key, defValue);
    }

    public synchronized String getString(String key, String defValue) {
        open();
        return mSPT.getString(key, defValue);
    }

    /**
     * Removes one key and commits at once.
     */
    public synchronized void remove(String key) {
        open();
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * Removes every key in one commit. On any Throwable it falls back to removing them one at a
     * time, with one commit each. keys[i] is a single String, so that call resolves to
     * remove(String) and not back into this varargs method.
     */
    public synchronized void remove(String... keys) {
        // Null or empty input returns before opening or committing anything.
        if (keys == null || keys.length == 0) {
            return;
        }
        try {
            open();
            for (int i = 0; i < keys.length; i++) {
                mEditor.remove(keys[i]);
            }
            mEditor.commit();
        } catch (Throwable e) {

            for (int i = 0; i < keys.length; i++) {
                remove(keys[i]);
            }
        }
    }

    public synchronized float getFloat(String key, float defValue) {
        open();
        return mSPT.getFloat(key, defValue);
    }

    public synchronized long getLong(String key, long defValue) {
        open();
        return mSPT.getLong(key, defValue);
    }

    public synchronized int getInt(String key, int defValue) {
        open();
        return mSPT.getInt(key, defValue);
    }

    public synchronized void setLong(String key, long value) {
        open();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * The float counterpart of setLong, read back with getFloat.
     */
    public synchronized void seFloat(String key, float value) {
        open();
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    public synchronized void setInt(String key, int value) {
        open();
        mEditor.putInt(key, value);
        mEditor.commit();
    }
}
