package com.torbedor.plugin.plugin.dync;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.fragment.app.Fragment;

import com.torbedor.plugin.module.ModuleManager;
import com.torbedor.plugin.module.idriver.IModule;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;

import ui.DownloadPluginFragment;
import ui.WebFragment;

import java.net.URI;

import app.dictionary.shared.PluginRegistry;
import app.dictionary.shared.PluginInstaller;

import enter.PluginInstallManager;
import enter.EnterTarget;
import enter.PluginUrlParser;
import meta.LoadedDiffPlugin;

/**
 * @description 动态入口管理器
 */
public final class DyncEnterManager {
    public static final String SCHEME_PLUGIN = "plugin";
    public static final String SCHEME_PAGE = "page";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static ArrayMap<String, String> FRAGMENT_CLASS_MAP;
    public final static String BUNDLE_KEY_NOT_FULLSCREEN = "BUNDLE_KEY_NOT_FULLSCREEN";
    public final static String BUNDLE_KEY_NOT_FULLSCREEN_TITLE = "BUNDLE_KEY_NOT_FULLSCREEN_TITLE";
    public final static String BUNDLE_KEY_SKIP_START_ACTIVITY = "BUNDLE_KEY_SKIP_START_ACTIVITY";

    static {
        FRAGMENT_CLASS_MAP = new ArrayMap<>();
        FRAGMENT_CLASS_MAP.put("DgConfigFragment", "com.torbedor.ireadercartoon.dg.DgConfigFragment");
    }

    /**
     * Compares by identity against each superclass up the extends chain. Interfaces are never
     * walked, so a class matches supercls only through extends and never through implements.
     */
    public static boolean isSubclassOf(Class cls, Class supercls) {
        Class cl = cls;
        if (cl == supercls) {
            return true;
        }
        if (cl == Object.class) {
            return !cl.isPrimitive();
        }
        // For arrays, the component types are compared recursively instead of walking
        // superclasses.
        if (cl.isArray()) {
            return cl.isArray() && DyncEnterManager.isSubclassOf(cl.getComponentType(), supercls.getComponentType());
        }
        // An interface matches only when it is supercls itself, which the first check already
        // covered.
        if (cls.isInterface()) {
            return false;
        }
        cl = cl.getSuperclass();
        while (cl != null) {
            if (cl == supercls) {
                return true;
            }
            cl = cl.getSuperclass();
        }
        return false;
    }

    public static String makePluginUrl(String pluginId) {
        return SCHEME_PLUGIN + "://" + pluginId;
    }

    public static String makePageUrl(String pageName) {
        return SCHEME_PAGE + "://" + "main" + "/" + pageName;
    }

    // 创建进入页面相关必要的参数合集
    public static EnterTarget createEnterTarget(String clsName, Bundle bundle) {
        // Loads the class through the application context's class loader. A class that extends
        // neither Fragment nor Activity keeps EnterTarget's default enterType. Any load failure is
        // logged and returns null, which callers treat as no target.
        EnterTarget target = new EnterTarget();
        try {
            ClassLoader cl = ContextUtils.getContext().getClassLoader();
            target.enterClass = cl.loadClass(clsName);
            // Fragment is tested first, so a class extending both would be treated as a Fragment.
            if (isSubclassOf(target.enterClass, Fragment.class)) {
                target.enterType = EnterTarget.TYPE_FRAGMENT;
            } else if (isSubclassOf(target.enterClass, Activity.class)) {
                target.enterType = EnterTarget.TYPE_ACTIVITY;
            }
            target.bundle = bundle;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
        return target;
    }

    /**
     * Rewrites the segment from "name=" up to, but not including, "&key" so that "/" becomes
     * "%2B", or "|" becomes "%2B" when there is no "/". Example: "...?name=a/b&key=1" becomes
     * "...?name=a%2Bb&key=1". Without "&key", nameEndIndex is -1 and the URL is returned
     * unchanged.
     */
    public static String normalizeBookStoreUrl(String url) {
        if (url.startsWith("plugin://pluginwebdiff_bookstore/BookStoreFragment")) {
            int nameIndex = url.indexOf("name=");
            int nameEndIndex = url.indexOf("&key");
            if (nameIndex >= 0 && nameIndex < nameEndIndex) {
                final String nameValue = url.substring(nameIndex, nameEndIndex);
                if (!TextUtils.isEmpty(nameValue) && nameValue.contains("/")) {
                    url = url.replace(nameValue, nameValue.replace("/", "%2B"));
                } else if (!TextUtils.isEmpty(nameValue) && nameValue.contains("|")) {
                    url = url.replace(nameValue, nameValue.replace("|", "%2B"));
                }
            }
        }
        return url;
    }

    public static EnterTarget queryEnterFromUrlInner(String url, Bundle bundle) {
        if (STR.isEmpty(url)) {
            return null;
        }

        EnterTarget target = null;
        try {
            // Spaces are removed before URI.create, which throws on unescaped spaces and would
            // otherwise drop into the catch block.
            url = url.replace(" ", "");
            url = normalizeBookStoreUrl(url);
            URI uri = URI.create(url);
            String scheme = uri.getScheme();
            // getPluginEnter runs for every scheme. The page branch is tried only when it returns
            // null.
            if ((target = getPluginEnter(url, bundle)) == null && SCHEME_PAGE.equalsIgnoreCase(scheme)) {
                String host = uri.getAuthority();
                String path = uri.getPath();
                if (!STR.isEmpty(path)) {
                    // Drops the leading "/", so "/DgConfigFragment" becomes "DgConfigFragment".
                    path = path.substring(1, path.length());
                }
                // 模块名称、主目录
                if ("main".equalsIgnoreCase(host) && FRAGMENT_CLASS_MAP.containsKey(path)) {
                    target = DyncEnterManager.createEnterTarget(FRAGMENT_CLASS_MAP.get(path), bundle);
                }
            }
            // Web targets carry the caller's Bundle, which callers such as getFragment have
            // already given a "url" entry.
            if (target == null && (SCHEME_HTTP.equalsIgnoreCase(scheme) || SCHEME_HTTPS.equalsIgnoreCase(scheme))) {
                target = new EnterTarget();
                target.bundle = bundle;
                target.enterType = EnterTarget.TYPE_FRAGMENT;
                target.enterClass = WebFragment.class;
            }
        } catch (Exception e) {
            // When URI.create rejects the string, any URL starting with "http" (which includes
            // "https") still gets a WebFragment target.
            LOG.E("log", e.getMessage());
            if (!TextUtils.isEmpty(url) && url.startsWith(SCHEME_HTTP)) {
                target = new EnterTarget();
                target.bundle = bundle;
                target.enterType = EnterTarget.TYPE_FRAGMENT;
                target.enterClass = WebFragment.class;
            }
        }

        return target;
    }

    /**
     * While the ctconfig plugin loads, parsing goes through PluginConfig's static
     * queryPluginFromUrl(String, Bundle) by reflection. Otherwise, or on any exception such as a
     * missing class or method or a failed cast, the built-in PluginUrlParser is used. Null means
     * the URL is not a plugin URL.
     */
    public static PluginHolder queryPluginHolder(String url, Bundle bundle) {
        PluginHolder holder = null;
        try {
            if (PluginManager.loadDiffPlugin("pluginwebdiff_ctconfig")) {
                ClassLoader loader = ContextUtils.getContext().getClassLoader();
                Class<?> configClass = loader.loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
                holder = (PluginHolder) configClass.getDeclaredMethod("queryPluginFromUrl", String.class, Bundle.class).invoke(null, url, bundle);
            } else {
                holder = PluginUrlParser.queryPluginFromUrl(url, bundle);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            holder = PluginUrlParser.queryPluginFromUrl(url, bundle);
        }

        return holder;
    }

    /**
     * Returns null for URLs that are not plugin URLs and for plugins that cannot be loaded or have
     * no entry class for the page.
     */
    public static EnterTarget getPluginEnter(String url, Bundle bundle) {
        // 根据url解析出插件信息
        EnterTarget target = null;
        String targetCls = null;
        PluginHolder holder = queryPluginHolder(url, bundle);
        if (holder != null) {
            holder.info();
            if ("main".equals(holder.mPluginId)) {   // 主工程的模块内容
                // For plugin id "main", the page name is used directly as a class name in the host
                // app.
                target = createEnterTarget(holder.mPageName, holder.bundle);
            } else {
                // 解析可能存在来源、扩展数据
                if (bundle != null && !TextUtils.isEmpty(holder.mExtra)) {
                    // This writes into the caller's Bundle, not into holder.bundle.
                    bundle.putString("extra", holder.mExtra);
                }
                // 外部指定的插件版本
                if (bundle != null && bundle.containsKey("plugin_version")) {
                    // A caller-supplied int overrides the version parsed from the URL.
                    holder.mPluginVersion = bundle.getInt("plugin_version");
                }
                // 插件是否已安装
                if (holder.mPluginVersion == PluginInstallManager.LATEST_VERSION) {
                    holder.mIsInstalled = PluginManager.isInstall(holder.mPluginId) && PluginInstallManager.getInstance().isInstalled(holder.mPluginId, holder.mPluginVersion);
                } else {
                    holder.mIsInstalled = PluginManager.isInstall(holder.mPluginId) && holder.mPluginVersion <= PluginManager.getPluginVersion(holder.mPluginId);
                    // 特殊处理:如果ctconfig插件没安装
                    if (!holder.mIsInstalled && "pluginwebdiff_ctconfig".equals(holder.mPluginId)) {
                        // The ctconfig plugin is installed from bundled assets instead of being
                        // downloaded.
                        PluginInstaller installer = PluginRegistry.getInstaller(holder.mPluginId);
                        holder.mIsInstalled = installer.installFromAssets();
                    }
                }
                if (!holder.mIsInstalled) { // 如果插件没安装，转到下载页面
                    // The download page gets holder.bundle or a new one. "url" is set only if
                    // absent, while pluginId and pluginVersion are always overwritten.
                    target = new EnterTarget();
                    target.enterClass = DownloadPluginFragment.class;
                    target.enterType = EnterTarget.TYPE_FRAGMENT;
                    target.bundle = holder.bundle;
                    if (target.bundle == null) {
                        target.bundle = new Bundle();
                    }
                    if (!target.bundle.containsKey("url")) {
                        target.bundle.putString("url", url);
                    }
                    target.bundle.putString("pluginId", holder.mPluginId);
                    target.bundle.putDouble("pluginVersion", holder.mPluginVersion);
                } else {
                    // 第三方模块，以插件方式运行
                    if ((PluginRegistry.getInstaller(holder.mPluginId) instanceof PluginInstaller)) {
                        // 动态加载插件
                        boolean isLoadPlugin = false;
                        // The sentinel version selects the latest-version loader. Any other
                        // version uses the plain loader.
                        if (holder.mPluginVersion == PluginInstallManager.LATEST_VERSION) {
                            isLoadPlugin = PluginManager.loadLastVersionDiffPlugin(holder.mPluginId);
                        } else {
                            isLoadPlugin = PluginManager.loadDiffPlugin(holder.mPluginId);
                        }
                        if (isLoadPlugin) { // 插件加载成功后，根据pageurl来唯一标识对应的模块入口
                            // 模块管理器是否支持该动态模块
                            if (ModuleManager.instance().isModule(holder.mPluginId)) {
                                IModule module = ModuleManager.instance().getModule(holder.mPluginId);
                                if (module != null) {
                                    targetCls = module.getEnterName(holder.mPageName);
                                    target = createEnterTarget(targetCls, holder.bundle);
                                } else {
                                    LoadedDiffPlugin meta = PluginManager.getLoadedDiffPlugin().get(holder.mPluginId);
                                    if (meta != null) {
                                        targetCls = meta.getEnterClassName(holder.mPageName);
                                        target = createEnterTarget(targetCls, holder.bundle);
                                    }
                                }
                            } else {
                                LoadedDiffPlugin meta = PluginManager.getLoadedDiffPlugin().get(holder.mPluginId);
                                if (meta != null) {
                                    targetCls = meta.getEnterClassName(holder.mPageName);
                                    target = createEnterTarget(targetCls, holder.bundle);
                                }
                            }
                        }
                    }
                }

                // 如果存在插件ID则记录
                if (target != null) {
                    // Only plugin-backed targets, including the download page, carry a pluginId.
                    target.pluginId = holder.mPluginId;
                }
            }
        }
        return target;
    }

    public static Fragment getFragment(String url, Bundle bundle) {
        // A "url" entry is added only when missing, so a caller-supplied URL wins. Returns null
        // when nothing resolves.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!bundle.containsKey("url")) {
            bundle.putString("url", url);
        }
        EnterTarget target = queryEnterFromUrlInner(url, bundle);
        Fragment fragment = null;
        if (target != null) {
            fragment = target.createFragment();
        }
        return fragment;
    }

    public static Fragment getPluginFragment(String url, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!bundle.containsKey("url")) {
            bundle.putString("url", url);
        }
        EnterTarget target = getPluginEnter(url, bundle);
        Fragment fragment = null;
        if (target != null) {
            fragment = target.createFragment();
        }
        return fragment;
    }

    public static boolean openInBrowser(Activity activity, String url) {
        // A null activity skips startActivity but still returns true. False comes only when
        // parsing or startActivity throws, for example when no app handles the URI.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (activity != null) {
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
        return true;
    }

    public static boolean startActivityOrFragment(Activity baseFragmentActivity, String url, Bundle bundle) {
        // A requestCode of -1 means a plain start with no result expected.
        return startActivityOrFragmentForResult(baseFragmentActivity, url, bundle, -1);
    }

    public static boolean startActivityOrFragmentForResult(Activity baseFragmentActivity, String url, Bundle bundle,
                                                           int requestCode) {
        return startActivityOrFragmentForResult(true, baseFragmentActivity, url, bundle, requestCode, false);
    }

    /**
     * 解析URL跳转
     */
    public static boolean startActivityOrFragment(Activity baseFragmentActivity, String url, Bundle bundle, boolean startWebFragment) {
        // The flag goes into the Bundle under "startWebFragment", which the final overload reads
        // to decide whether web targets may start.
        return startActivityOrFragment(true, baseFragmentActivity, url, bundle, startWebFragment);
    }

    /**
     * 解析URL跳转
     */
    public static boolean startActivityOrFragment(boolean addHistory, Activity baseFragmentActivity,
                                                  String url, Bundle bundle, boolean startWebFragment) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("startWebFragment", startWebFragment);
        return startActivityOrFragmentForResult(addHistory, baseFragmentActivity, url, bundle, -1);
    }


    public static boolean startActivityOrFragmentForResult(Activity baseFragmentActivity, String url, Bundle bundle,
                                                           int requestCode, boolean startWebFragment) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The flag is stored in the Bundle and also passed on, where it seeds "newActivity".
        bundle.putBoolean("startWebFragment", startWebFragment);
        return startActivityOrFragmentForResult(true, baseFragmentActivity, url, bundle, requestCode, startWebFragment);
    }

    public static boolean startActivityOrFragmentForResult(boolean addHistory, Activity baseFragmentActivity, String url, Bundle bundle, int requestCode) {
        // Passing false only affects the default "newActivity". Whether web targets start is still
        // read from the Bundle key, which defaults to true.
        return startActivityOrFragmentForResult(addHistory, baseFragmentActivity, url, bundle, requestCode, false);
    }


    /**
     * 根据url跳转
     *
     * @param baseFragmentActivity Activity对象
     * @param url                  跳转的地址，可以是web或plugin
     * @param bundle               附加的数据
     * @param requestCode          返回时主动触发调用者onActivityResult的标识
     * @return 是否成功跳转
     */
    public static boolean startActivityOrFragmentForResult(boolean addHistory, Activity baseFragmentActivity,
                                                           String url, Bundle bundle, int requestCode, boolean startWebFragment) {
        // An http(s) URL containing "launch=outside" (case-insensitive) opens in the system
        // browser and skips resolution and Bundle setup.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && url.toLowerCase().contains("launch=outside")) {
            return openInBrowser(baseFragmentActivity, url);
        }

        // 设置是否为网页参数
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (url != null && !bundle.containsKey("url")) {
            // The URL is stored without spaces, and only when the caller has not supplied one.
            bundle.putString("url", url.replace(" ", ""));
        }
        // "newActivity" defaults to startWebFragment but never overwrites a caller's value.
        if (!bundle.containsKey("newActivity")) {
            bundle.putBoolean("newActivity", startWebFragment);
        }

        // A null URL makes queryEnterFromUrlInner return null, so this call returns false.
        EnterTarget target = queryEnterFromUrlInner(url == null ? null : url.replace(" ", ""), bundle);

        // 全屏按钮参数设置
        if (!TextUtils.isEmpty(url) && bundle != null && url.contains("detail/index")) {
            // Set after resolution, so it reaches the target only when the target holds this same
            // Bundle, as page and web targets do.
            bundle.putBoolean("is_full_screen", true);
        }

        // 是否走Activity模式
        boolean isNewActivity = bundle.getBoolean("startWebFragment", true);
        if (isNewActivity) {
            return target != null && target.startTarget(addHistory, baseFragmentActivity, requestCode);
        } else {
            // 目标是网页时不跳转
            return target != null && target.enterClass != WebFragment.class && target.startTarget(addHistory, baseFragmentActivity, requestCode);
        }
    }
}
