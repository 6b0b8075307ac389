/*
 * Tracks installed and loaded plugin APKs, installs bundled ones from assets and splices their
 * code and resources into the running app. The installed map is read lazily from AppInitializer's
 * plugin map, filtered against the built-in versions in defaultPlugins, and rewritten to a JSON
 * list file after each add or remove. Loading adds an APK to an IreaderClassLoader, which is set
 * as the package info's mClassLoader, the thread context loader and the AppAssets loader;
 * refreshResources then rebuilds an AssetManager over the app, shared libraries and the loaded
 * APKs. init must run first, since it captures the package info, base loader and asset cookie
 * names used later.
 */
package com.torbedor.plugin.plugin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.plugin.FragmentClient;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.Util;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.threadpool.ThreadPool;

import dalvik.system.DexClassLoader;

import app.assets.AppAssets;
import j3.PluginConfigCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.dictionary.shared.PluginRegistry;
import app.dictionary.shared.PluginEnv;
import app.dictionary.shared.PluginResources;
import app.dictionary.shared.PluginInstaller;

import t1.PluginParentLoader;
import app.util.AppInitializer;
import meta.LoadedDiffPlugin;
import app.util.ReflectionUtil;

public class PluginManager {

	/**
	 * Null until getInstalledPlugin first reads it; writes happen under installedLock and are
	 * followed by saveInstalledPlugins so the list file matches.
	 */
	public static ConcurrentHashMap<String, LoadedDiffPlugin> installedPlugins;

	/**
	 * Created lazily by recordLoadedPlugin and written under loadedLock, but read without a lock
	 * by isLoaded, getLoadedDiffPlugin and the fast path of loadDiffPlugin.
	 */
	public static HashMap<String, LoadedDiffPlugin> loadedDiffPlugins;

	/**
	 * Path info for each id recorded with recordLoadedPlugin; refreshResources looks up each
	 * loaded id here to find its APK. unloadPlugin removes ids only from loadedDiffPlugins, so
	 * entries can outlive their plugin here.
	 */
	public static HashMap<String, String> loadedPathInfos;

	/**
	 * The base context's mPackageInfo, fetched in init; its mClassLoader and mResources fields are
	 * overwritten whenever the plugin class loader or resources change.
	 */
	public static Object mPackageInfo;

	/**
	 * Base context captured in init, kept for the app's lifetime.
	 */
	@SuppressLint("StaticFieldLeak")
	public static Context mBaseContext;

	/**
	 * The app's own class loader; restored everywhere when the last plugin is unloaded, and used
	 * as the child whose parent is replaced in applyHotFixPlugin.
	 */
	public static ClassLoader mBaseClassLoader;

	/**
	 * Set by installAssetPluginOnThread when no version code is stored (value 0 or less), which
	 * decides which thread installs the ad plugin.
	 */
	public static boolean isNewUser;

	/**
	 * loadLock serialises loadDiffPlugin, unloadPlugin and loadInstalledPlugins; installedLock
	 * guards changes to installedPlugins and the file write; loadedLock guards the two loaded maps
	 * in recordLoadedPlugin.
	 */
	public static final Object loadLock = new Object();
	public static final Object installedLock = new Object();
	public static Object loadedLock = new Object();

	/**
	 * Built-in plugin versions; an installed plugin older than its entry here is dropped by
	 * readInstalledPlugins and reinstalled from assets by the install methods. getDefaultPlugin
	 * hands out this same map.
	 */
	public static HashMap<String, Double> defaultPlugins = new HashMap<String, Double>();

	public static final String PLUGIN_ID = "id";
	public static final String PLUGIN_VERSION = "version";

	static {
		defaultPlugins.put("pluginwebdiff_ctmine", APPUtil.VERSION_MINE);
		defaultPlugins.put("pluginwebdiff_ctbookstore", APPUtil.VERSION_BOOKSTORE);
		defaultPlugins.put("pluginwebdiff_ctbookshelf", APPUtil.VERSION_BOOKSHELF);
		defaultPlugins.put("pluginwebdiff_ctreader", APPUtil.VERSION_READER);
		defaultPlugins.put("pluginwebdiff_ctbookdetail", APPUtil.VERSION_BOOKDETAILS);
		defaultPlugins.put("pluginwebdiff_ctsearch", APPUtil.VERSION_SEARCH);
		defaultPlugins.put("pluginwebdiff_ctad", APPUtil.VERSION_AD);
		// Same key as the line above, so this put replaces it and the ad plugin's default version
		// ends up as 101.0.
		defaultPlugins.put("pluginwebdiff_ctad", 101.0);
	}

	/**
	 * Calls a no-arg clear() on the object if one exists, then does the same for its
	 * mThemedEntries field. Failures are swallowed so one cache with a different shape does not
	 * stop the rest from being cleared.
	 */
	public static void clearObjectCache(Object obj) {
		if (obj == null) {
			return;
		}
		Method method = Util.getMethod(obj.getClass(), "clear");
		if (method != null) {
			try {
				method.invoke(obj);
			} catch (Exception e) {
			}
		}
		Object mThemed = Util.getField(obj, "mThemedEntries");
		if (mThemed != null) {
			method = Util.getMethod(mThemed.getClass(), "clear");
			if (method != null) {
				try {
					method.invoke(mThemed);
				} catch (Exception e) {
				}
			}
		}
	}

	// 安装列表为空时不记录安装
	public static boolean addInstalledPlugin(String pluginID, LoadedDiffPlugin loadedDiffPlugin, String pathinfo) {
		// Saving right after the put keeps the list file in step; the put and save use separate
		// lock scopes, so another thread's change can land between them and is included in the
		// same save.
		if (getInstalledPlugin() != null) {
			synchronized (installedLock) {
				installedPlugins.put(pluginID, loadedDiffPlugin);
			}
			saveInstalledPlugins();
			return true;
		}
		return false;
	}

	/**
	 * Path info is resolved once and reused for the lib dir, the class loader entry and the loaded
	 * record, so all three name the same install.
	 */
	public static void addPluginClassLoader(IreaderClassLoader iReaderLoader, String pluginID,
			LoadedDiffPlugin meta) {
		String pathInfo = PluginUtil.getPathInfo(pluginID);
		String libDir = PluginUtil.getLibFileInside(pluginID, pathInfo);
		iReaderLoader.addAPKPath(pluginID, PluginUtil.getAPKPath(pluginID), libDir, pathInfo);
		recordLoadedPlugin(pluginID, meta, pathInfo);
	}

	/**
	 * Clears the plugin config cache, the fragment cache and the support library's static
	 * TintContextWrapper list so wrappers built before a class loader or resources change are not
	 * reused. Any failure in the reflective part, such as the class being absent, is ignored.
	 */
	public static void clearCaches() {
		PluginConfigCache.cache.clear();
		FragmentClient.clearCache();
		try {
			Class wrapperClass = ContextUtils.getContext().getClassLoader()
					.loadClass("android.support.v7.widget.TintContextWrapper");
			Field cacheField = wrapperClass.getDeclaredField("sCache");
			Field lockField = wrapperClass.getDeclaredField("CACHE_LOCK");
			if (lockField != null) {
				lockField.setAccessible(true);
				// Holding the library's own CACHE_LOCK while clearing keeps this from racing with
				// the library's access to the same list.
				synchronized (lockField.get(null)) {
					cacheField.setAccessible(true);
					((List) cacheField.get(null)).clear();
				}
			} else {
				cacheField.setAccessible(true);
				((List) cacheField.get(null)).clear();
			}

		} catch (Throwable th) {

		}
	}

	/**
	 * Example: a loaded plugin at version 12.0 whose path info is P gives "id --> version: 12.0,
	 * pathinfo: P///"; an id not in the loaded map gives "id --> noInstall///".
	 */
	public static String getPluginDescription(String pluginId) {
		LoadedDiffPlugin plugin = loadedDiffPlugins == null ? null : loadedDiffPlugins.get(pluginId);
		if (plugin != null) {
			return pluginId + " --> version: " + plugin.version + ", pathinfo: " + loadedPathInfos.get(pluginId)
					+ "///";
		} else {
			return pluginId + " --> noInstall///";
		}
	}

	/**
	 * Flushes the layout cache, clears each known resource cache field through clearObjectCache,
	 * then drains the TypedArray pool so no pooled instance tied to the old resources is handed
	 * out again.
	 */
	public static void clearResoucesDrawableCache(Object obj) {
		if (obj == null) {
			return;
		}

		Method method = Util.getMethod(obj.getClass(), "flushLayoutCache");
		if (method != null) {
			try {
				method.invoke(obj);
			} catch (Throwable e) {
				LOG.E("log", e.getMessage());
			}
		}
		clearObjectCache(Util.getField(obj, "mDrawableCache"));
		clearObjectCache(Util.getField(obj, "mColorDrawableCache"));
		clearObjectCache(Util.getField(obj, "mColorStateListCache"));
		clearObjectCache(Util.getField(obj, "mAnimatorCache"));
		clearObjectCache(Util.getField(obj, "mStateListAnimatorCache"));
		Object mTypedArrayPool = Util.getField(obj, "mTypedArrayPool");
		if (mTypedArrayPool != null) {
			try {
				Method acquire = Util.getMethod(mTypedArrayPool.getClass(), "acquire");
				Object data = null;
				// acquire returns null once the pool is empty, which ends the loop; each acquired
				// instance is simply dropped.
				while (true) {
					data = acquire.invoke(mTypedArrayPool);
					if (data == null) {
						break;
					}
				}
			} catch (IllegalAccessException e) {
				LOG.E("log", e.getMessage());
			} catch (InvocationTargetException e) {
				LOG.E("log", e.getMessage());
			}
		}
	}

	/**
	 * Fixed file name inside the plugin directory; saveInstalledPlugins creates it when missing
	 * and overwrites it each time.
	 */
	public static String getInstalledListPath() {
		return ReflectionUtil.getPluginDir() + "installedlist.plugin";
	}

	/**
	 * Asset paths of the base AssetManager captured in init; refreshResources adds them first, and
	 * addSharedLibraryAssets skips them so they are not added twice.
	 */
	public static ArrayList<String> assetCookieNames = new ArrayList<String>();

	/**
	 * Cookies are numbered from 1 to getStringBlockCount inclusive, so the loop starts at 1. If
	 * the count method cannot be found, count stays 0 and the list stays empty, which makes
	 * refreshResources fall back to the package resource path. Errors are logged and leave the
	 * list partly filled.
	 */
	public static void loadAssetCookieNames(Context context) {
		try {
			assetCookieNames.clear();
			int count = 0;
			AssetManager assets = context.getAssets();
			Method getStringBlockCountMethod = Util.getMethod(assets.getClass(), "getStringBlockCount");
			Method getCookieNameMethod = Util.getMethod(assets.getClass(), "getCookieName",
					new Class<?>[] { int.class });
			if (getStringBlockCountMethod != null && assets != null) {
				count = (Integer) getStringBlockCountMethod.invoke(assets);
			}
			// Duplicate paths are skipped, so each asset path appears once.
			for (int i = 1; i <= count; i++) {
				String cookieName = (String) getCookieNameMethod.invoke(assets, new Object[] { i });
				if (!assetCookieNames.contains(cookieName)) {
					assetCookieNames.add(cookieName);
				}
			}
		} catch (Throwable th) {
			LOG.E("PluginManager", th.getMessage());
		}

	}

	/**
	 * Set by the first initHotFixPlugins call so later calls return at once.
	 */
	public static boolean hotFixInitialized = false;

	/**
	 * Puts the plugin's APK into a PluginParentLoader that becomes the parent of the base class
	 * loader; with standard parent-first delegation its classes are found before the app's own.
	 * The method is synchronized so two calls cannot both insert a new parent.
	 */
	public static synchronized void applyHotFixPlugin(String pluginId) {
		if (!PluginUtil.isHotFix(pluginId)) {
			return;
		}
		ConcurrentHashMap<String, LoadedDiffPlugin> installed = getInstalledPlugin();
		ClassLoader parentLoader = ContextUtils.getContext().getBaseContext().getClassLoader().getParent();
		// A parent loader inserted earlier is reused by adding another path instead of stacking a
		// second one.
		if (parentLoader instanceof PluginParentLoader) {
			((PluginParentLoader) parentLoader).addPluginPath(PluginUtil.getAPKPath(pluginId),
					PluginUtil.getLibFileInside(pluginId), PluginUtil.getPathInfo(pluginId));
		} else {
			ArrayList<String> list = new ArrayList<String>();
			list.add(PluginUtil.getPathInfo(pluginId));
			// The new loader takes the old parent as its own parent, keeping the chain below it
			// intact.
			ClassLoader oldParent = mBaseClassLoader.getParent();
			PluginParentLoader hotFixLoader = new PluginParentLoader(PluginUtil.getAPKPath(pluginId),
					PluginUtil.getDexCacheParentDirectPath(pluginId), PluginUtil.getLibFileInside(pluginId), list,
					oldParent);

			hotFixLoader.attachTo(mBaseClassLoader);

			// The base loader's parent field is replaced directly by reflection.
			Util.setField(mBaseClassLoader, "parent", hotFixLoader);
		}
		// The installed entry is recorded as loaded, so isLoaded and refreshResources see this
		// plugin as well.
		recordLoadedPlugin(pluginId, installed.get(pluginId), PluginUtil.getPathInfo(pluginId));
	}

	/**
	 * Re-recording an id replaces both its metadata and its path info.
	 */
	public static void recordLoadedPlugin(String pluginID, LoadedDiffPlugin meta, String pathInfo) {
		synchronized (loadedLock) {
			if (loadedDiffPlugins == null) {
				loadedDiffPlugins = new HashMap<String, LoadedDiffPlugin>();
			}
			if (loadedPathInfos == null) {
				loadedPathInfos = new HashMap<String, String>();
			}
			loadedDiffPlugins.put(pluginID, meta);
			loadedPathInfos.put(pluginID, pathInfo);
		}
	}

	public static Double getBookStoreVersion(){
		return defaultPlugins.get("pluginwebdiff_ctbookstore");
	}

	/**
	 * Returns the shared map itself, so any change a caller makes affects every later version
	 * check.
	 */
	public static HashMap<String, Double> getDefaultPlugin() {
		return defaultPlugins;
	}

	/**
	 * Builds {"17": [{"id": ..., "version": ...}, ...]} from the default versions, leaving out
	 * pluginwebdiff_ctconfig. With no records the object stays empty; null is returned only when
	 * the default map is null.
	 */
	public static JSONObject getDefaultPluginJson() {
		HashMap<String, Double> defaultPlugin = getDefaultPlugin();
		JSONObject json = null;
		if (defaultPlugin != null) {
			json = new JSONObject();
			JSONArray records = new JSONArray();
			JSONObject record;
			for (String key : defaultPlugin.keySet()) {

				if ("pluginwebdiff_ctconfig".equals(key)) {
					continue;
				}
				record = new JSONObject();
				try {
					record.put(PLUGIN_ID, key);
					record.put(PLUGIN_VERSION, defaultPlugin.get(key));
				} catch (JSONException e) {
					LOG.E("log", e.getMessage());
				}
				records.add(record);
			}
			if (records.size() > 0) {
				try {
					json.put(String.valueOf(17), records);
				} catch (JSONException e) {
					LOG.E("log", e.getMessage());
				}
			}
		}
		return json;
	}

	/**
	 * Later calls return the same live map; changes to it go through installedLock elsewhere.
	 */
	public static synchronized ConcurrentHashMap<String, LoadedDiffPlugin> getInstalledPlugin() {
		if (installedPlugins != null) {
			return installedPlugins;
		} else {

			// Read lazily on first use, under the class lock, so the list is read once.
			return installedPlugins = readInstalledPlugins();
		}
	}

	/**
	 * Gives 0.0 when nothing is loaded, the id is not loaded or its version is null.
	 */
	public static double getLoadPluginVersion(String pluginId) {
		LoadedDiffPlugin loadedPlugin = getLoadedDiffPlugin() == null ? null : getLoadedDiffPlugin().get(pluginId);
		Double version = 0.0;
		if (loadedPlugin != null) {
			version = loadedPlugin.getVersion() == null ? 0.0 : loadedPlugin.getVersion();
		}
		return version;
	}

	public static HashMap<String, LoadedDiffPlugin> getLoadedDiffPlugin() {
		return loadedDiffPlugins;
	}

	public static String getLoadedDiffPluginPathinfo(String pluginID) {
		if (loadedPathInfos == null) {
			return null;
		}
		return loadedPathInfos.get(pluginID);
	}

	/**
	 * The getInstalledPlugin call fills installedPlugins before it is read directly; gives 0.0
	 * when the id is absent or has no version.
	 */
	public static double getPluginVersion(String pluginId) {
		getInstalledPlugin();
		LoadedDiffPlugin loadedPlugin = installedPlugins.get(pluginId);
		Double version = 0.0;
		if (loadedPlugin != null) {
			version = installedPlugins.get(pluginId).getVersion() == null ? 0.0
					: installedPlugins.get(pluginId).getVersion();
		}
		return version;
	}

	/**
	 * Copies the map from AppInitializer and keeps an entry only when its id is non-empty, not
	 * pluginwebdiff_zxing, search is at version 25 or above, the ad plugin is at 1500000 or below,
	 * its installer reports valid, and it is not older than its default. Example: default 30,
	 * installed 28 gives 30 > 28, so it is dropped and counts as not installed. An exception ends
	 * the loop and returns the entries accepted so far.
	 */
	public static ConcurrentHashMap<String, LoadedDiffPlugin> readInstalledPlugins() {
		final ConcurrentHashMap<String, LoadedDiffPlugin> configPlugins = new ConcurrentHashMap<>();
		final ConcurrentHashMap<String, LoadedDiffPlugin> plugins = new ConcurrentHashMap<>(
				AppInitializer.loadPluginMap(ContextUtils.getContext()));
		try {
			for (Map.Entry<String, LoadedDiffPlugin> entry : plugins.entrySet()) {
				String id = entry.getKey();
				LoadedDiffPlugin plugin = entry.getValue();
				PluginInstaller installer = PluginRegistry.getInstaller(id);
				// A null entry takes the installer's stored metadata; otherwise the installer is
				// updated to match the map's entry.
				if (entry.getValue() == null) {
					plugin = installer.getMeta();
				} else {
					installer.setMeta(entry.getValue());
				}
				if (!TextUtils.isEmpty(id) && !id.equals("pluginwebdiff_zxing")
						&& !(id.equals("pluginwebdiff_ctsearch") && plugin.getVersion() < 25)
						&& !("pluginwebdiff_ctad".equals(id) && plugin != null && plugin.getVersion() > 1500000)
						&& installer.isValid()
						&& (getDefaultPlugin().get(id) == null || !(getDefaultPlugin().get(id) > plugin.getVersion()))) {
					configPlugins.put(id, plugin);
				}

			}
		} catch (Exception e) {
			LOG.E("log", e.getMessage());
		}
		return configPlugins;
	}

	/**
	 * Builds a new AssetManager from the base paths (or the package resource path when none were
	 * captured), shared library assets and each loaded plugin APK except pluginwebdiff_ctconfig.
	 * The resulting PluginResources is written into the base context, the package info and
	 * AppAssets. Any failure is swallowed and leaves the previous resources in place.
	 */
	public static void refreshResources() {
		try {
			AssetManager newAssetManager = AssetManager.class.newInstance();
			Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
			if (assetCookieNames.size() != 0) {
				Iterator<String> it = assetCookieNames.iterator();
				while (it.hasNext()) {
					addAssetPath.invoke(newAssetManager, it.next());
				}
			} else {
				addAssetPath.invoke(newAssetManager, ContextUtils.getContext().getPackageResourcePath());
			}
			addSharedLibraryAssets(ContextUtils.getContext().getResources(), newAssetManager);

			if (loadedDiffPlugins != null && loadedDiffPlugins.size() != 0) {
				for (String id : loadedDiffPlugins.keySet()) {
					if (!id.equalsIgnoreCase("pluginwebdiff_ctconfig")) {
						// The recorded path info picks the APK path, so the copy that is actually
						// loaded is used.
						String apkPath = PluginUtil.getAPKPath(id, loadedPathInfos.get(id));
						addAssetPath.invoke(newAssetManager, apkPath);
					}
				}
			}
			// Current display metrics and configuration are reused so the new resources match the
			// screen and locale already in use.
			PluginResources newResources = new PluginResources(newAssetManager,
					ContextUtils.getContext().getResources().getDisplayMetrics(),
					ContextUtils.getContext().getResources().getConfiguration());
			Util.setFieldAllClass(ContextUtils.getContext().getBaseContext(), "mResources", newResources);
			// 更新packageInfo的资源
			Util.setField(mPackageInfo, "mResources", newResources);
			AppAssets.setResources(newResources);
			// Clearing mTheme makes the base context build a new theme from the new resources the
			// next time one is needed.
			Util.setField(ContextUtils.getContext().getBaseContext(), "mTheme", null);

		} catch (Throwable th) {

		}

	}

	/**
	 * 将系统共享库（如WebView）的资源加入新的AssetManager
	 */
	public static void addSharedLibraryAssets(Resources resources, AssetManager newAssetManager) {
		// Nothing is added below API 21.
		int sdkInt = Build.VERSION.SDK_INT;
		// On API 21 to 27, any cookie path of the current assets that is not a base path and whose
		// name contains neither "pluginweb" nor "hotfix" is carried over, for example a WebView
		// APK added at runtime.
		if (sdkInt >= 21 && sdkInt < 28) {
			try {
				ArrayList<String> sharedPaths = new ArrayList<String>();
				AssetManager assets = resources.getAssets();
				Method getStringBlockCountMethod = Util.getMethod(assets.getClass(), "getStringBlockCount");
				Method getCookieNameMethod = Util.getMethod(assets.getClass(), "getCookieName",
						new Class<?>[] { int.class });
				Method addAsSharedLibrary = Util.getMethod(assets.getClass(), "addAssetPathAsSharedLibrary",
						new Class<?>[] { String.class });
				int count = (Integer) getStringBlockCountMethod.invoke(assets);
				for (int i = 1; i <= count; i++) {
					String cookieName = (String) getCookieNameMethod.invoke(assets, new Object[] { i });
					if (!TextUtils.isEmpty(cookieName) && !assetCookieNames.contains(cookieName)
							&& !cookieName.contains("pluginweb") && !cookieName.contains("hotfix")) {
						sharedPaths.add(cookieName);
					}
				}
				if (sharedPaths.size() > 0) {
					// When addAssetPathAsSharedLibrary is not found, the paths are added as
					// ordinary asset paths instead.
					if (addAsSharedLibrary != null) {
						Iterator<String> it = sharedPaths.iterator();
						while (it.hasNext()) {
							addAsSharedLibrary.invoke(newAssetManager, it.next());
						}
					} else {
						Method addAssetPath = Util.getMethod(assets.getClass(), "addAssetPath",
								new Class<?>[] { String.class });
						Iterator<String> it = sharedPaths.iterator();
						while (it.hasNext()) {
							addAssetPath.invoke(newAssetManager, it.next());
						}
					}
				}
			} catch (Throwable th) {
				LOG.e(th);
			}
		} else if (Build.VERSION.SDK_INT >= 28) {
			try {
				PackageInfo webViewInfo = (PackageInfo) mBaseClassLoader.loadClass("android.webkit.WebViewFactory")
						.getDeclaredMethod("getLoadedPackageInfo").invoke(null);
				if (webViewInfo != null && webViewInfo.applicationInfo != null) {
					String sourceDir = webViewInfo.applicationInfo.sourceDir;
					AssetManager assets = resources.getAssets();
					Method addAsSharedLibrary = Util.getMethod(assets.getClass(), "addAssetPathAsSharedLibrary",
							new Class<?>[] { String.class });
					if (addAsSharedLibrary != null) {
						addAsSharedLibrary.invoke(newAssetManager, sourceDir);
					} else {
						Util.getMethod(assets.getClass(), "addAssetPath", new Class<?>[] { String.class })
								.invoke(newAssetManager, sourceDir);
					}
				}
			} catch (Throwable th) {
				// 取不到WebView包信息时，按已分配的包名查找系统WebView的apk
				try {
					AssetManager assets = resources.getAssets();
					Method addAsSharedLibrary = Util.getMethod(assets.getClass(), "addAssetPathAsSharedLibrary",
							new Class<?>[] { String.class });
					Method getAssignedPackageIdentifiers = Util.getMethod(assets.getClass(),
							"getAssignedPackageIdentifiers");
					// When WebViewFactory cannot be queried, the assigned package names are
					// matched against two fixed WebView APK paths and each match whose file exists
					// is added.
					if (getAssignedPackageIdentifiers != null) {
						SparseArray packageIds = (SparseArray) getAssignedPackageIdentifiers.invoke(assets);
						if (packageIds != null) {
							HashMap<String, String> webViewApks = new HashMap<String, String>();
							webViewApks.put("com.google.android.webview", "/system/app/WebViewGoogle/WebViewGoogle.apk");
							webViewApks.put("com.android.webview", "/system/app/webview/webview.apk");
							if (webViewApks.size() > 0) {
								for (int i = 0; i < packageIds.size(); i++) {
									if (webViewApks.containsKey(packageIds.valueAt(i))) {
										String apkPath = webViewApks.get(packageIds.valueAt(i));
										if (FILE.isExist(apkPath)) {
											if (addAsSharedLibrary != null) {
												addAsSharedLibrary.invoke(newAssetManager, apkPath);
											} else {
												Util.getMethod(assets.getClass(), "addAssetPath",
														new Class<?>[] { String.class })
														.invoke(newAssetManager, apkPath);
											}
										}
									}
								}
							}
						}
					}
				} catch (Throwable th1) {
					LOG.e(th1);
				}
			}
		}
	}

	/**
	 * Captures the package info, base context, class loader and resources before anything is
	 * loaded, because loading overwrites the package info's class loader and refreshResources
	 * relies on the cookie names read here.
	 */
	public static void init(Application baseApp) {
		mPackageInfo = Util.getField(baseApp.getBaseContext(), "mPackageInfo");
		mBaseContext = baseApp.getBaseContext();
		AppAssets.setClassLoader(mBaseContext.getClassLoader());
		mBaseClassLoader = mBaseContext.getClassLoader();
		AppAssets.setResources(mBaseContext.getResources());
		AppAssets.setBaseResources(mBaseContext.getResources());
		loadAssetCookieNames(mBaseContext);
		// Installed plugins are loaded at startup only when PluginEnv allows it.
		if (PluginEnv.canLoadPlugins()) {
			loadInstalledPlugins();
		}
	}

	/**
	 * The flag is checked and set under the class lock, so only the first caller goes on to
	 * install.
	 */
	public static void initHotFixPlugins() {
		synchronized (PluginManager.class) {
			if (hotFixInitialized) {
				return;
			}
			hotFixInitialized = true;
		}
		// For each plugin in the default map that PluginUtil.isHotFix accepts, an installed
		// version of -1 stands for not installed, so the asset copy is installed when missing or
		// older.
		ConcurrentHashMap<String, LoadedDiffPlugin> plugins = getInstalledPlugin();
		HashMap<String, Double> defaultPlugins = getDefaultPlugin();
		for (String id : defaultPlugins.keySet()) {
			if (!PluginUtil.isHotFix(id)) {
				continue;
			}
			Double currentVersion = -1.0;
			Double defaultVersion = defaultPlugins.get(id);
			if (plugins.containsKey(id)) {
				currentVersion = plugins.get(id).getVersion();
			}
			PluginInstaller installer = PluginRegistry.getInstaller(id);
			if (defaultVersion > currentVersion) {
				installer.installFromAssets();
			}
		}
	}

	/**
	 * 安装指定内置插件
	 */
	public static void installAssetPlugin(String pluginId) {
		// Installs from assets when the plugin is not installed (version -1) or the default is
		// newer. Example: installed 5.0, default 6.0 gives an install; installed 5.0 with no
		// default gives none. Returns without action when no installer is registered.
		if (APPUtil.IS_DEBUG){
			LOG.I("hycoon", "安装插件 》》》》》》》》》》" + pluginId);
		}

		ConcurrentHashMap<String, LoadedDiffPlugin> installed = getInstalledPlugin();
		Double currentVersion = -1.0;
		Double defaultVersion = getDefaultPlugin().get(pluginId);
		if (installed.get(pluginId) != null) {
			currentVersion = installed.get(pluginId).getVersion();
		}

		PluginInstaller installer = PluginRegistry.getInstaller(pluginId);
		if (installer == null) {
			return;
		}
		if (currentVersion == -1 || (defaultVersion != null && defaultVersion > currentVersion)) {
			installer.installFromAssets();
		}

	}

	/**
	 * 安装内置的插件，包括ad、bookshelf、书城、mine、common
	 */
	public static void installAssetPluginOnThread() {
		// Returning users get the ad plugin on the calling thread before the pool tasks start; new
		// users get it at the start of the first task.
		isNewUser = SPHelper.getInstance().getInt("iReader_version_code", 0) <= 0;
		if (!isNewUser) {
			// 不是新用户则提前导入ad插件
			installAssetPlugin("pluginwebdiff_ctad");
			loadDiffPlugin("pluginwebdiff_ctad");
			preLoadDexFile("pluginwebdiff_ctad");
		}

		// 安装ad、bookshelf插件
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// In each task the order install, load, preload matters: loadDiffPlugin fails
				// without the APK on disk, and preLoadDexFile only finds the plugin once its
				// loader is registered.
				if (isNewUser) {
					installAssetPlugin("pluginwebdiff_ctad");
					loadDiffPlugin("pluginwebdiff_ctad");
					preLoadDexFile("pluginwebdiff_ctad");
				}

				installAssetPlugin("pluginwebdiff_ctbookshelf");
				loadDiffPlugin("pluginwebdiff_ctbookshelf");
				preLoadDexFile("pluginwebdiff_ctbookshelf");
			}
		});
		// The bookstore fragment class is instantiated through the context class loader after
		// loading; a failure is only logged and does not stop the second bookstore plugin below.
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				installAssetPlugin("pluginwebdiff_ctbookstore");
				loadDiffPlugin("pluginwebdiff_ctbookstore");
				preLoadDexFile("pluginwebdiff_ctbookstore");
				try {
					Class<?> infoCls = ContextUtils.getContext().getClassLoader()
							.loadClass("com.torbedor.bookstore.ui.fragment.BookStoreFragment");
					infoCls.newInstance();
				} catch (Throwable e) {
					LOG.E("log", e.getMessage());
				}
				installAssetPlugin("pluginwebdiff_bookstore5");
				loadDiffPlugin("pluginwebdiff_bookstore5");
				preLoadDexFile("pluginwebdiff_bookstore5");
			}
		});
		// 安装common、mine插件
		ThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				// The three tasks may run at the same time; loadDiffPlugin serialises the class
				// loader changes through loadLock.
				installAssetPlugin("pluginwebdiff_common");
				loadDiffPlugin("pluginwebdiff_common");
				preLoadDexFile("pluginwebdiff_common");

				installAssetPlugin("pluginwebdiff_ctmine");
				loadDiffPlugin("pluginwebdiff_ctmine");
				preLoadDexFile("pluginwebdiff_ctmine");
			}
		});

	}

	/**
	 * Skips plugins accepted by PluginUtil.isHotFix and ids without an installer. Only plugins
	 * that are already installed get upgraded from assets, with pluginwebdiff_ctconfig installed
	 * even when absent. Example: installed 3.0, default 4.0 gives an install; not installed (-1)
	 * gives none for other ids.
	 */
	public static void installInitPlugins() {
		ConcurrentHashMap<String, LoadedDiffPlugin> plugins = getInstalledPlugin();
		HashMap<String, Double> defaultPlugins = getDefaultPlugin();
		for (String id : defaultPlugins.keySet()) {
			if (PluginUtil.isHotFix(id)) {
				continue;
			}
			Double currentVersion = -1.0;
			Double defaultVersion = defaultPlugins.get(id);
			if (plugins.get(id) != null) {
				currentVersion = plugins.get(id).getVersion();
			}
			PluginInstaller installer = PluginRegistry.getInstaller(id);
			if (installer == null) {
				continue;
			}
			if (defaultVersion > currentVersion) {
				if (currentVersion != -1 || "pluginwebdiff_ctconfig".equals(installer.pluginId)) {
					if (installer.installFromAssets()) {
						try {
							if ("pluginwebdiff_ctbookdetail".equals(id)) {
								// The loader is not kept; it is constructed over the new APK and
								// its dex cache directory and then dropped.
								new DexClassLoader(PluginUtil.getAPKPath(id), PluginUtil.getDexCacheParentDirectPath(id),
										null, ContextUtils.getContext().getClassLoader().getParent());
							}

						} catch (Throwable e) {
							LOG.E("log", e.getMessage());
						}
					}
				}

			}
		}
	}

	/**
	 * plugin是否安装
	 */
	public static boolean isInstall(String pluginId) {
		// Forces the lazy read so an early call still sees the stored list.
		getInstalledPlugin();
		if (installedPlugins != null && installedPlugins.containsKey(pluginId)) {
			return true;
		}
		return false;
	}

	/**
	 * plugin是否被加载
	 */
	public static boolean isLoaded(String pluginId) {
		if (loadedDiffPlugins != null && loadedDiffPlugins.containsKey(pluginId)) {
			return true;
		}
		return false;
	}

	/**
	 * Under loadLock, drops the plugin from the loaded map and clears caches. With no plugins left
	 * the base class loader is put back into the package info, the thread and AppAssets; otherwise
	 * only its entry is removed from the IreaderClassLoader. Resources are rebuilt last, so the
	 * APK leaves the asset paths.
	 */
	public static void unloadPlugin(String pluginId) {
		synchronized (loadLock) {
			if (!isLoaded(pluginId)) {
				return;
			}
			if (loadedDiffPlugins == null) {
				return;
			}
			loadedDiffPlugins.remove(pluginId);
			clearCaches();
			if (loadedDiffPlugins.size() == 0) {
				Util.setField(mPackageInfo, "mClassLoader", mBaseClassLoader);
				Thread.currentThread().setContextClassLoader(mBaseClassLoader);
				AppAssets.setClassLoader(mBaseClassLoader);
				Thread.currentThread().setContextClassLoader(mBaseClassLoader);

			} else {
				ClassLoader parent = AppAssets.getClassLoader();
				// If the current loader is not an IreaderClassLoader, the method returns before
				// refreshResources, so resources are not rebuilt in that case.
				if (!(parent instanceof IreaderClassLoader)) {
					return;
				}
				((IreaderClassLoader) parent).removePlugin(pluginId);
			}
			refreshResources();
		}

	}

	/**
	 * Writes [{"id": id, "meta": meta.toString()}, ...] to the list file, replacing its contents.
	 * Returns true when there is no map to save and false when writing or building the JSON fails.
	 */
	public static boolean saveInstalledPlugins() {
		synchronized (PluginManager.installedLock) {
			if (installedPlugins == null) {
				return true;
			}
			FileOutputStream outputStream = null;
			try {
				String id;
				JSONObject object;
				JSONArray array = new JSONArray();
				for (Iterator<String> iter = installedPlugins.keySet().iterator(); iter.hasNext();) {
					id = iter.next();
					LoadedDiffPlugin installedPlugin = installedPlugins.get(id);
					object = new JSONObject();
					object.put(PluginManager.PLUGIN_ID, id);
					object.put("meta", installedPlugin.toString());
					array.add(object);
				}

				String infoStr = array.toString();
				String installedPluginListPath = getInstalledListPath();
				File file = new File(installedPluginListPath);
				if (!file.exists()) {
					file.createNewFile();
				}
				outputStream = new FileOutputStream(file);
				outputStream.write(infoStr.getBytes());
				return true;
			} catch (Exception e) {
				LOG.E("log", e.getMessage());
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e) {
						LOG.E("log", e.getMessage());
					}
				}
			}
		}
		return false;
	}

	public static void onAppExit() {
	}

	/**
	 * Unloading first removes the plugin from the class loader and resources before the entry is
	 * dropped from the list and the list is saved.
	 */
	public static boolean unInstalledPlugin(String pluginID) {
		// 先将插件从运行加载列表中移除
		unloadPlugin(pluginID);
        // 再将插件从安装列表中移除
        if (getInstalledPlugin() != null) {
            synchronized (installedLock) {
                installedPlugins.remove(pluginID);
            }
            saveInstalledPlugins();
			return true;
		}
		return false;
	}

	/**
	 * True only when the loaded version is at least the given one; a null version argument would
	 * fail when unboxed.
	 */
	public static boolean isLoaded(String pluginId, Double currentVersion) {
		if (loadedDiffPlugins != null && loadedDiffPlugins.get(pluginId) != null
				&& loadedDiffPlugins.get(pluginId).getVersion() >= currentVersion) {
			return true;
		}
		return false;
	}

	/**
	 * Checked once without the lock and again under loadLock, so concurrent callers load once. A
	 * missing APK fails the load except for pluginwebdiff_ctconfig, which is installed from
	 * assets. Example: request 0, installed meta 3.0, default 4.0: 4.0 > 3.0 and 4.0 >= 0, so
	 * assets are reinstalled; a request of 5.0 skips the reinstall and fails since 3.0 < 5.0.
	 */
	public static boolean loadDiffPlugin(String pluginId, double versionCode) {
		if (getLoadedDiffPlugin() != null && getLoadedDiffPlugin().containsKey(pluginId)
				&& getLoadedDiffPlugin().get(pluginId).getVersion() >= versionCode) {
			return true;
		}
		synchronized (loadLock) {
			if (getLoadedDiffPlugin() != null && getLoadedDiffPlugin().containsKey(pluginId)
					&& getLoadedDiffPlugin().get(pluginId).getVersion() >= versionCode) {
				return true;
			}
			PluginInstaller installer = PluginRegistry.getInstaller(pluginId);
			if (!FILE.isExist(PluginUtil.getAPKPath(pluginId))) {
				// apk不存在时只有pluginwebdiff_ctconfig从assets安装
				if ("pluginwebdiff_ctconfig".equals(pluginId)) {
					if (!installer.installFromAssets()) {
						return false;
					}
				} else {
					return false;
				}

			}
			LoadedDiffPlugin meta = installer.getMeta();
			if (meta == null || (getDefaultPlugin().get(pluginId) != null
					&& getDefaultPlugin().get(pluginId) > meta.getVersion() && getDefaultPlugin().get(pluginId) >= versionCode)) {
				installer.installFromAssets();
				meta = installer.getMeta();// 加载新的插件;
			}
			// Path info is read after any reinstall, so the APK and lib paths point at the newly
			// installed copy.
			String pathInfo = PluginUtil.getPathInfo(pluginId);
			String apkPath = PluginUtil.getAPKPath(pluginId, pathInfo);
			String libDir = PluginUtil.getLibFileInside(pluginId, pathInfo);
			if (meta == null || meta.getVersion() < versionCode) {
				return false;
			}
			ClassLoader parent = AppAssets.getClassLoader();

			// 插件已经加载时先移除再重新加载
			if (getLoadedDiffPlugin() != null && getLoadedDiffPlugin().containsKey(pluginId)) {
				// An already loaded plugin is removed and added again so the loader picks up the
				// current APK path.
				if (parent instanceof IreaderClassLoader) {
					IreaderClassLoader iReaderLoader = (IreaderClassLoader) parent;
					iReaderLoader.removePlugin(pluginId);
					iReaderLoader.addAPKPath(pluginId, apkPath, libDir, pathInfo);
				}
			} else {
				if (parent instanceof IreaderClassLoader) {
					((IreaderClassLoader) parent).addAPKPath(pluginId, apkPath, libDir, pathInfo);
				} else {
					// The first plugin loaded this way wraps the current loader and is set in the
					// package info, thread context and AppAssets together, so later lookups
					// through any of them see plugin classes.
					IreaderClassLoader iReaderLoader = new IreaderClassLoader(parent);
					iReaderLoader.addAPKPath(pluginId, apkPath, libDir, pathInfo);
					// 如果定制classloader需要修改mClassLoader值
					Util.setField(mPackageInfo, "mClassLoader", iReaderLoader);
					Thread.currentThread().setContextClassLoader(iReaderLoader);
					AppAssets.setClassLoader(iReaderLoader);
				}
			}
			// Caches are cleared and the plugin recorded before refreshResources, which reads the
			// loaded map to decide which APKs to add.
			clearCaches();
			recordLoadedPlugin(pluginId, meta, pathInfo);
			refreshResources();
		}
		return true;
	}

	/**
	 * 加载最新版本 的插件
	 */
	public static boolean loadLastVersionDiffPlugin(String pluginId) {
		// Asks for the higher of the installed and default versions. Example: meta 3.0, default
		// 4.0 requests 4.0, so loadDiffPlugin reinstalls from assets; with no meta and no default
		// it requests -1, and any installed version satisfies it.
		PluginInstaller installer = PluginRegistry.getInstaller(pluginId);
		double pluginVersion = -1;
		LoadedDiffPlugin meta = installer.getMeta();
		if (meta != null) {
			pluginVersion = meta.getVersion();
		}
		Double defaultVersion = getDefaultPlugin().get(pluginId);
		if (defaultVersion != null) {
			pluginVersion = Math.max(pluginVersion, defaultVersion);
		}
		return loadDiffPlugin(pluginId, pluginVersion);
	}

	/**
	 * Version 0 means any installed or loaded version is accepted.
	 */
	public static boolean loadDiffPlugin(String pluginId) {
		return loadDiffPlugin(pluginId, 0);
	}

	/**
	 * Set only after a load in which at least one web plugin was added; the early returns leave it
	 * false, so a later call tries again.
	 */
	public static boolean isIniteInstallPlugins = false;

	/**
	 * Builds one new IreaderClassLoader over the base context's loader, adds every installed web
	 * plugin to it and records each as loaded, then installs that loader everywhere and rebuilds
	 * resources once.
	 */
	public static void loadInstalledPlugins() {
		synchronized (loadLock) {
			if (isIniteInstallPlugins) {
				return;
			}
			ConcurrentHashMap<String, LoadedDiffPlugin> plugins = getInstalledPlugin();
			IreaderClassLoader iReaderLoader = null;
			// An empty list returns before caches are cleared or the flag is set.
			if (plugins.isEmpty()) {
				return;
			}

			boolean hasDexPlugin = false;
			for (Iterator<String> iterator = plugins.keySet().iterator(); iterator.hasNext();) {
				String pluginId = iterator.next();
				if (PluginUtil.isWebPlugin(pluginId)) {
					if (iReaderLoader == null) {
						iReaderLoader = new IreaderClassLoader(
								ContextUtils.getContext().getBaseContext().getClassLoader());
					}

					hasDexPlugin = true;
					String pathInfo = PluginUtil.getPathInfo(pluginId);

					String apkPath = PluginUtil.getAPKPath(pluginId);

					String libDir = PluginUtil.getLibFileInside(pluginId, pathInfo);

					iReaderLoader.addAPKPath(pluginId, apkPath, libDir, pathInfo);

					recordLoadedPlugin(pluginId, plugins.get(pluginId), pathInfo);
				}

			}
			// Caches are cleared even when no web plugin was found.
			clearCaches();
			if (!hasDexPlugin) {
				return;
			}
			// 如果定制classloader需要修改mClassLoader值
			if (iReaderLoader != null) {
				Util.setField(mPackageInfo, "mClassLoader", iReaderLoader);
				Thread.currentThread().setContextClassLoader(iReaderLoader);
				AppAssets.setClassLoader(iReaderLoader);
			}

			refreshResources();
			isIniteInstallPlugins = true;
		}

	}

	/**
	 * Only acts when hotfix_class is installed. A crash less than 2 minutes (120000 ms) after the
	 * stored one uninstalls it; otherwise the current time is stored. Example: stored time 90000
	 * ms ago gives an uninstall; 200000 ms ago, or a future stored time, rewrites the file.
	 */
	public static void onCrash(Context context) {

		if (getInstalledPlugin().get("hotfix_class") == null) {
			return;
		}
		long current = System.currentTimeMillis();

		String crashTime = Util.readString(PluginUtil.getCrashTimeFilePath(context));
		if (!TextUtils.isEmpty(crashTime)) {

			long sinceLastCrash = current - Long.valueOf(crashTime);
			if (sinceLastCrash > 0 && sinceLastCrash < 2 * 60 * 1000) {
				PluginRegistry.getInstaller("hotfix_class").uninstall();

			} else {
				Util.writeString(PluginUtil.getCrashTimeFilePath(context), String.valueOf(current));
			}

		} else {
			Util.writeString(PluginUtil.getCrashTimeFilePath(context), String.valueOf(current));
		}
	}

	/**
	 * Walks the registered loaders from last to first and calls ensureInit on each; the index is
	 * kept within both the reported count and the array length.
	 */
	public static void preLoadDexFile() {
		if (AppAssets.getClassLoader() == null || !(AppAssets.getClassLoader() instanceof IreaderClassLoader)) {
			return;
		}
		IreaderClassLoader iReaderLoader = (IreaderClassLoader) AppAssets.getClassLoader();
		PluginClassLoader[] loaders = iReaderLoader.getClassLoaders();
		if (loaders != null) {
			for (int i = iReaderLoader.getClassLoaderCount() - 1; i >= 0; i--) {
				if (i < loaders.length && loaders[i] != null) {
					loaders[i].ensureInit();
				}
			}
		}
	}

	/**
	 * Same walk as above, but stops at the first loader from the end whose plugin id matches;
	 * nothing happens when the current loader is not an IreaderClassLoader.
	 */
	public static void preLoadDexFile(String pluginId) {
		if (APPUtil.IS_DEBUG){
			LOG.I("hycoon", "preLoadDexFile  》》》》》》》》》》" + pluginId);
		}
		if (AppAssets.getClassLoader() == null || !(AppAssets.getClassLoader() instanceof IreaderClassLoader)) {
			return;
		}
		IreaderClassLoader iReaderLoader = (IreaderClassLoader) AppAssets.getClassLoader();
		PluginClassLoader[] loaders = iReaderLoader.getClassLoaders();
		if (loaders != null) {
			for (int i = iReaderLoader.getClassLoaderCount() - 1; i >= 0; i--) {
				if (i < loaders.length && loaders[i] != null && pluginId.equals(loaders[i].getPluginId())) {
					loaders[i].ensureInit();
					return;
				}
			}
		}
	}

}
