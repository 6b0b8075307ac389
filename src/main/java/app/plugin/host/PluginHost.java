/*
 * Contract that a host offers to plugins: attaching fragments and activities, binding and looking
 * up plugin handles, icons and badges, URL encoding and resolution, device, version and channel
 * queries, storing strings and plugin versions, and logging and reporting events. It only declares
 * methods; behavior comes from the implementations.
 */
package app.plugin.host;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import plugin.PluginCallback;
import plugin.PluginHandle;
import app.plugin.shared.JsonCallback;

import java.util.HashMap;

public interface PluginHost
{

	int PLUGIN_CODE = 206;

	void attachFragment(Fragment fragment);

	/**
	 * attachFragmentTo takes a container view id, while attachFragment leaves placement to the
	 * implementation.
	 */
	void attachFragmentTo(Fragment fragment, int containerId);

	void bindActivity(Activity activity);

	void bindPlugin(PluginHandle pluginHandle, PluginCallback pluginCallback);

	Drawable createIcon(Context context, int i, String s, String pluginName, String extra);

	/**
	 * createBadge takes the same arguments as createIcon, plus a base drawable and a view.
	 */
	Drawable createBadge(Context context, int i, String s, String pluginName, String extra, Drawable drawable, View view);

	void deletePlugin(String name);

	String encodeUrl(String encodedUrl);

	int getAppVersion();

	Context getContext();

	String getDeviceId();

	PluginHandle getPlugin(int pluginId, String assetDir);

	String getPluginDir(String name);

	int getPluginCount();

	PluginHandle[] getPluginsByName(String name);

	String getChannel();

	boolean hasPlugin(String name);

	boolean isInstalled(String name);

	boolean isLoginSuccess();

	void logEvent(String event, HashMap<String, String> params);

	void notifyError(int eventId, String message);

	void openUrl(String url);

	void startTask(JsonCallback task);

	String getPluginKey(String url);

	boolean isDebug();

	Drawable loadIcon(PluginHandle pluginInfo);

	void recordStat(String pluginId, int type, String detail);

	void reportEvent(String category, int count, String detail);

	void reportDownload(int i, String fileName, int fileSize, String url, boolean success, HashMap<String, Object> errorInfo);

	String resolveUrl(String baseUrl);

	void removePlugin(String name);

	void saveString(String key, String value);

	void savePluginVersion(String pluginName, int version);


	int getSdkVersion();

	void trackEvent(String event, HashMap<String, String> params, boolean flag);
}
