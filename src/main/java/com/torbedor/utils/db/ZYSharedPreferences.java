/*
 * Stores only a name and mode and looks the real preferences up from ContextUtils's context on
 * every call. This lets the object be created before a context exists, as long as no method runs
 * until then.
 */
package com.torbedor.utils.db;

import android.content.SharedPreferences;

import com.torbedor.utils.ContextUtils;

import java.util.Map;
import java.util.Set;

/**
 * 按名称和模式打开应用的 SharedPreferences，所有方法都转给它
 */
public class ZYSharedPreferences implements SharedPreferences
{
    private final String mName;
    private final int mMode;

    public ZYSharedPreferences(String name, int mode)
    {
        mName = name;
        mMode = mode;
    }

    private SharedPreferences sp()
    {
        // Called again for each method; the platform returns its cached instance for the name, so
        // repeated calls do not reread the file.
        return ContextUtils.getContext().getSharedPreferences(mName, mMode);
    }

    @Override
    public Map<String, ?> getAll()
    {
        return sp().getAll();
    }

    @Override
    public String getString(String key, String defValue)
    {
        return sp().getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues)
    {
        return sp().getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue)
    {
        return sp().getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue)
    {
        return sp().getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue)
    {
        return sp().getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue)
    {
        return sp().getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key)
    {
        return sp().contains(key);
    }

    @Override
    public Editor edit()
    {
        // The returned Editor belongs to the underlying preferences; changes need apply or commit
        // to be saved.
        return sp().edit();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        // The platform holds these listeners weakly, so callers must keep their own strong
        // reference to a registered listener.
        sp().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener)
    {
        sp().unregisterOnSharedPreferenceChangeListener(listener);
    }
}
