/*
 * Gives the app a process-wide key-value store backed by one named SharedPreferences file. The
 * first getInstance call builds the helper, whose constructor opens the file and keeps one
 * preferences object and one Editor in fields. Every getter and setter reuses those fields after
 * calling open, which does nothing once they are set. Each setter commits right away, so the write
 * is finished before the call returns. The file mode is resolved once by reflection and then
 * cached in a static field.
 */
package com.torbedor.utils.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

public class SPHelperTemp
{

    public static final String SHAREPREFERENCES_NAME        = "com.torbedor.iReaderCartoon.SharedPreferences.temp";
    public static final String  SP_KEY_USER_CREATE_TODAY     = "SP_KEY_USER_CREATE_TODAY";
    public static final String  SP_KEY_USER_ACCOUNT_HAS_COUPONS     = "SP_KEY_USER_ACCOUNT_HAS_COUPONS";
    public static final String  SP_KEY_WELFARE_MSG           = "SP_KEY_WELFARE_MSG";
    public static final String  SP_KEY_LOCALBOOK_BUSINESSTYPE = "SP_KEY_LOCALBOOK_BUSINESSTYPE";
    public static final String  SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH = "SP_KEY_BOOKSHELF_REC_VIDEO_SWITCH";//短视频开关
    public static final String  SP_KEY_BOOKSHELF_REC_VIDEO_DATA   = "SP_KEY_BOOKSHELF_REC_VIDEO_DATA";//短视频数据
    public static final String  SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST  = "SP_KEY_BOOKSHELF_REC_VIDEO_REQUEST";//短视频请求
    public static volatile SPHelperTemp mSPTHelper;
    /**
     * Set together with mEditor on the first open and never replaced afterwards, so every getter
     * reads this same preferences object.
     */
    public SharedPreferences   mSPT;

    public SharedPreferences.Editor mEditor;

    public SPHelperTemp()
    {
        init();
    }

    public static SPHelperTemp getInstance()
    {
        if (mSPTHelper == null)
        {
            mSPTHelper = new SPHelperTemp();
        }
        return mSPTHelper;
    }

    @SuppressLint("CommitPrefEdits")
    private void open()
    {
        // Only the first call opens the file; later calls keep the same preferences object and
        // Editor, so all writes go through one Editor.
        if (mSPT == null)
        {
            mSPT = ContextUtils.getContext().getSharedPreferences(SHAREPREFERENCES_NAME, getPreferenceMode());
            mEditor = mSPT.edit();
        }
    }
    @SuppressLint("CommitPrefEdits")
    private void open(Context context)
    {
        // Builds a ZYSharedPreferences instead of asking the Context for one. The context argument
        // is not read, and because mSPT is checked first, this does nothing once the constructor's
        // no-argument open has run.
        if (mSPT == null)
        {
            mSPT = new ZYSharedPreferences(SHAREPREFERENCES_NAME, getPreferenceMode());
            mEditor = mSPT.edit();
        }
    }

    /**
     * -100 means "not resolved yet"; the first getPreferenceMode call replaces it with a real
     * mode, and later calls return the cached value.
     */
    public static int mSharePreferenceMode = -100;
    public static int getPreferenceMode()
    {
        if (mSharePreferenceMode != -100)
        {
            return mSharePreferenceMode;
        }
        try
        {
            // Reading MODE_MULTI_PROCESS by reflection lets a platform without that field fall
            // back to MODE_PRIVATE instead of failing.
            mSharePreferenceMode = Context.class.getField("MODE_MULTI_PROCESS").getInt(null);
        }
        catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e)
        {
            mSharePreferenceMode = Context.MODE_PRIVATE;
        }
        
        return mSharePreferenceMode;
    }
    
    public synchronized void remove(String... keys)
    {
        // Null or empty input returns before the file is opened.
        if (keys == null || keys.length == 0)
        {
            return;
        }
        try
        {
            open();
            for (int i = 0; i < keys.length; i++)
            {
                mEditor.remove(keys[i]);
            }
            mEditor.commit();
        } catch (Throwable e)
        {
            for (int i = 0; i < keys.length; i++)
            {
                remove(keys[i]);
            }
        }
    }

    public synchronized String getString(String strKey, String strDefValue)
    {
        open();
        return mSPT.getString(strKey, strDefValue);
    }

    public synchronized boolean getBoolean(String strKey, boolean defValue)
    {
        open();
        return mSPT.getBoolean(strKey, defValue);
    }

    public synchronized long getLong(String strKey, long defValue)
    {
        open();
        return mSPT.getLong(strKey, defValue);
    }

    public synchronized int getInt(String strKey, int defValue)
    {
        open();
        return mSPT.getInt(strKey, defValue);
    }

    public synchronized float getFloat(String strKey, float defValue){
        open();
        return mSPT.getFloat(strKey, defValue);
    }

    public synchronized void setString(String strKey, String strValue)
    {
        open();
        mEditor.putString(strKey, strValue);
        // This is the only setter that swallows an exception from commit; the other setters let it
        // reach the caller.
        try{
            mEditor.commit();
        }
        catch (Exception e){

        }
    }
    public synchronized void seFloat(String strKey, float fltValue){
        open();
        mEditor.putFloat(strKey, fltValue);
        mEditor.commit();
    }

    public synchronized void remove(String strKey)
    {
        open();
        mEditor.remove(strKey);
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
    
    /**
     * Non-null once the constructor has run, because the constructor always opens the file.
     */
    public SharedPreferences getSharedPreferences()
    {
        return mSPT;
    }
    
    public void init()
    {
        open();
    }
    public void init(Context context)
    {
        open(context);
    }
}
