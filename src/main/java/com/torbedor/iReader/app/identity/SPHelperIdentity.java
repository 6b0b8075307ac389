/*
 * Wraps one SharedPreferences file and a shared Editor behind a single instance, with typed get
 * and set methods that open the file on demand. Each setter applies its change with apply. The
 * instance is built when the class is first loaded and opens the file using IdentityInitHelper's
 * Context, so that Context must be set first.
 */
package com.torbedor.iReader.app.identity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class SPHelperIdentity {
    public static final String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences.Identity";
    // 这里利用了类加载机制，保证了线程安全。
    public static final SPHelperIdentity mSPHelper = new SPHelperIdentity();

    /**
     * -100 marks the mode as not yet resolved; getPreferenceMode replaces it with the real mode on
     * the first call.
     */
    public static int mSharePreferenceMode = -100;

    public SharedPreferences mSP;
    public SharedPreferences.Editor mEditor;

    public static SPHelperIdentity getInstance() {
        return mSPHelper;
    }


    /**
     * Opens the file only once; later calls find mSP set and reuse it along with its Editor.
     */
    @SuppressLint("CommitPrefEdits")
    private void open() {
        if (mSP == null) {
            mSP = IdentityInitHelper.getApplication().getSharedPreferences(SHAREPREFERENCES_NAME, getPreferenceMode());
            mEditor = mSP.edit();
        }
    }

    public SPHelperIdentity() {
        init();
    }

    @SuppressLint("CommitPrefEdits")
    private void open(Context context) {
        if (mSP == null) {
            mSP = context.getSharedPreferences(SHAREPREFERENCES_NAME, SPHelperIdentity.getPreferenceMode());
            mEditor = mSP.edit();
        }
    }

    /**
     * Reads Context.MODE_MULTI_PROCESS by reflection and caches it. If the field cannot be found
     * or read, the mode falls back to 0, which is MODE_PRIVATE.
     */
    public static int getPreferenceMode() {
        if (mSharePreferenceMode != -100) {
            return mSharePreferenceMode;
        }
        try {
            Field field = Context.class.getField("MODE_MULTI_PROCESS");
            mSharePreferenceMode = field.getInt(null);
        } catch (IllegalArgumentException | IllegalAccessException | NoSuchFieldException e) {
            mSharePreferenceMode = 0;
        }
        return mSharePreferenceMode;
    }


    public void init() {
        open();
    }

    public void init(Context context) {
        open(context);
    }

    /**
     * Each setter reuses the single Editor and calls apply, which updates memory at once and
     * writes to disk in the background without returning a result.
     */
    public void setBoolean(String key, boolean value) {
        open();
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public boolean getBoolean(String key, boolean default_) {
        open();
        return mSP.getBoolean(key, default_);
    }

    public float getFloat(String key, float default_) {
        open();
        return mSP.getFloat(key, default_);
    }

    public void seFloat(String key, float value) {
        open();
        mEditor.putFloat(key, value);
        mEditor.apply();
    }

    public int getInt(String key, int default_) {
        open();
        return mSP.getInt(key, default_);
    }

    public void setInt(String key, int value) {
        open();
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public void setLong(String key, long value) {
        open();
        mEditor.putLong(key, value);
        mEditor.apply();
    }

    public long getLong(String key, long default_) {
        open();
        return mSP.getLong(key, default_);
    }

    public void setString(String key, String value) {
        open();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public String getString(String key, String default_) {
        open();
        return mSP.getString(key, default_);
    }

    public void clear() {
        mEditor.clear().apply();
    }
}
