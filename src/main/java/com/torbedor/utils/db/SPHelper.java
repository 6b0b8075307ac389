/*
 * A lazily created singleton over one named SharedPreferences file, opened with the mode from
 * SPHelperTemp. Each getter and setter is synchronized on the instance and calls open first, so
 * the preferences and one Editor are fetched once and reused. Setters put a value and then call
 * commit, which writes to disk before returning.
 */
package com.torbedor.utils.db;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

/**
 * 应用主配置文件的单例，每次写入立即提交
 */
public class SPHelper
{

    public static final String SHAREPREFERENCES_NAME = "com.torbedor.iReaderCartoon.SharedPreferences";
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    public static volatile SPHelper mSPHelper;
    public SharedPreferences mSP;

    /**
     * One Editor serves every write. The synchronized setters stop two threads from interleaving
     * puts on it before a commit.
     */
    public SharedPreferences.Editor mEditor;

    /**
     * The constructor is public, so direct instances skip the singleton but read the same file.
     */
    public SPHelper()
    {
        init();
    }

    public static SPHelper getInstance()
    {
        // The first check skips the lock once an instance exists; the second, under the class
        // lock, stops two racing threads from both constructing one.
        if (mSPHelper == null)
        {
            synchronized (SPHelper.class)
            {
                if (mSPHelper == null)
                {
                    mSPHelper = new SPHelper();
                }
            }
        }
        return mSPHelper;
    }

    @SuppressLint("CommitPrefEdits")
    private void open()
    {
        // Runs its body only once. ContextUtils must already have a context at the first
        // getInstance, because the constructor opens the preferences.
        if (mSP == null)
        {
            // Android keeps one SharedPreferences instance per name in a process, so other code
            // opening this name sees the same data.
            mSP = ContextUtils.getContext().getSharedPreferences(SHAREPREFERENCES_NAME, SPHelperTemp.getPreferenceMode());
            mEditor = mSP.edit();
        }
    }

    public void init()
    {
        open();
    }

    public synchronized String getString(String strKey, String strDefValue)
    {
        // open repeats on each call but does nothing once mSP is set.
        open();
        return mSP.getString(strKey, strDefValue);
    }

    public synchronized boolean getBoolean(String strKey, boolean defValue)
    {
        open();
        return mSP.getBoolean(strKey, defValue);
    }

    public synchronized long getLong(String strKey, long defValue)
    {
        open();
        return mSP.getLong(strKey, defValue);
    }

    public synchronized int getInt(String strKey, int defValue)
    {
        open();
        return mSP.getInt(strKey, defValue);
    }

    public synchronized void setString(String strKey, String strValue)
    {
        open();
        mEditor.putString(strKey, strValue);
        // commit blocks the calling thread on disk I/O; its boolean result is not used.
        mEditor.commit();
    }

    public synchronized void setBoolean(String strKey, boolean blnValue)
    {
        open();
        mEditor.putBoolean(strKey, blnValue);
        mEditor.commit();
    }

    public synchronized void setLong(String strKey, long lngValue)
    {
        open();
        mEditor.putLong(strKey, lngValue);
        mEditor.commit();
    }

    public synchronized void setInt(String strKey, int intValue)
    {
        open();
        mEditor.putInt(strKey, intValue);
        mEditor.commit();
    }
}
