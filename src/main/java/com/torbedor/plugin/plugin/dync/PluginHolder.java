/*
 * Holds what a plugin URL parses into: plugin id, page name, requested version, extra data and
 * Bundle. getPluginEnter sets mIsInstalled, and info() logs every field.
 */
package com.torbedor.plugin.plugin.dync;

import android.os.Bundle;

import com.torbedor.utils.LOG;

/**
 *
 * @Description 插件化相关数据，pagURL持有者
 *
 */
public class PluginHolder {
    public Bundle bundle;
    public String mPageName; // 所在插件的页面名称
    public String mPluginId; // 插件标识id
    public double mPluginVersion;
    public String mExtra;
    public boolean mIsInstalled;

    public void info() {
          LOG.D("dync_holder", "mPluginId:" + mPluginId + "mPluginVersion:" + mPluginVersion + "mIsInstalled:" + mIsInstalled + "mPageName:" + mPageName + "mExtra:" + mExtra + "bundle:" + bundle);
    }
}
