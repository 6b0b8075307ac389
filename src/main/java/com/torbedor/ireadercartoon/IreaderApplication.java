/*
 * Bootstraps the application process and, once plugin objects exist, routes class loading, assets,
 * resources and themes through them instead of the base context. attachBaseContext runs first: it
 * records the singleton and main handler, writes fixed build values into APPUtil, and gives
 * AppAssets a callback that stores shared resources, the plugin class loader and plugin resources
 * on this object. onCreate then initializes logging, preferences, paths and login/platform config,
 * and prepares seven plugins on a ThreadPool task that calls FinishNotifier when done. The
 * overridden getters prefer the stored plugin values, so callers see plugin content as soon as the
 * callback has supplied it.
 */
package com.torbedor.ireadercartoon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.torbedor.base.APP;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.plugin.module.ModuleManager;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.PluginUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.torbedor.ui.smartrefresh.footer.common.CommonRefreshFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.PATH;
import com.torbedor.utils.ZYConfig;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;
import com.torbedor.utils.threadpool.ThreadPool;

import app.assets.AppAssets;

import app.lifecycle.FinishNotifier;

import app.util.AppInitializer;
import app.util.ReflectionUtil;

import app.privacy.PrivacyHook;
import app.hook.ResourcesHook;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class IreaderApplication extends MultiDexApplication {

    public static final String TAG = "IreaderApplication";

    static {
        // Process-wide defaults for every SmartRefreshLayout created afterwards; set once, when
        // this class is initialized, which happens before the application's own callbacks run.
        SmartRefreshLayout
                .setDefaultRefreshInitializer(
                        (ctx, layout) -> {
                            layout.setEnableAutoLoadMore(true);
                            layout.setEnableOverScrollDrag(false);
                            layout.setEnableOverScrollBounce(true);
                            // Lets load-more fire even when the list is too short to fill the
                            // view, so a short first page can still page onward.
                            layout.setEnableLoadMoreWhenContentNotFull(true);
                            layout.setEnableScrollContentWhenRefreshed(true);
                            // First id is the primary color, second the accent, here plain white.
                            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
                            // The footer can be dragged up to 4 times its 45-unit height, i.e.
                            // about 180 before it stops moving.
                            layout.setFooterMaxDragRate(4f);
                            layout.setFooterHeight(45f);
                        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // Content moves down together with the header while pulling.
            layout.setEnableHeaderTranslationContent(true);
            return new MaterialHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                return new CommonRefreshFooter(context);
            }
        });
    }
    /**
     * Assigned in attachBaseContext; stays null for any code that runs before that.
     */
    public static IreaderApplication instance;
    public static String applicationId = "com.vellelor.cata.bbks";


    /**
     * Volatile so a value written through the AppAssets callback is seen by any thread calling
     * getClassLoader or the plugin loadClass delegate.
     */
    public volatile ClassLoader pluginClassLoader = null;
    public volatile Resources pluginResources = null;
    /**
     * Static shared Resources; while null, getAssets, getResources and getTheme fall back to the
     * base context.
     */
    public volatile static Resources mResources = null;

    public Thread mainThread;
    public ZYConfig config = ZYConfig.RELEASE;


    public static Resources getSharedResources() {
        return mResources;
    }

    /**
     * Returns its argument so a caller can set and use it in one expression.
     */
    public static Resources setSharedResources(Resources resources) {
        mResources = resources;
        return resources;
    }


    public static IreaderApplication getInstance() {

        return instance;
    }



    /**
     * Synchronized on the class, the same lock used by setSharedResourcesChecked.
     */
    public synchronized static Resources getSharedResourcesSynced() {
        return mResources;
    }

    public static synchronized void setSharedResourcesChecked(Resources resources) {
        mResources = resources;
    }



    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Set before anything else so code reached from the steps below can already use
        // getInstance.
        instance = this;

        APP.setContext(this);
        ContextUtils.init(this);
        // The handler is built on the thread running attachBaseContext, the main thread, so its
        // messages run there.
        APP.setCurrentHandler(mainHandler = new MainHandler());

        HandlerUtil.setCurrentHandler(mainHandler);
        // Build values are written before AppInitializer.init and onCreate, so code running in
        // those steps already sees them.
        applyAppUtilConfig();

        // Installed before AppInitializer.init, so any resources or class loader that init pushes
        // through AppAssets land in this object's fields.
        AppAssets.setResourceBridge(new AppAssets.ResourceBridgeCallback() {
            @Override
            public void onResourcesSet(Resources resources) {
                setSharedResources(resources);
            }

            @Override
            public AssetManager getAssets() {
                // Goes through this class's getAssets override, which already prefers the shared
                // resources.
                return IreaderApplication.this.getAssets();
            }

            @Override
            public void onPluginClassLoaderSet(ClassLoader classLoader) {
                pluginClassLoader = classLoader;
            }

            @Override
            public void onPluginResourcesSet(Resources resources) {
                pluginResources = resources;
            }

            @Override
            public Resources getSharedResources() {
                return IreaderApplication.getSharedResources();
            }

            @Override
            public Resources getPluginResources() {
                return pluginResources;
            }

            @Override
            public ClassLoader getPluginClassLoader() {
                return pluginClassLoader;
            }

        });
        AppInitializer.init(this);

        disableHiddenApiWarning();

    }

    /**
     * Two independent reflective steps, each with its own catch, so a failure in the first does
     * not skip the second; errors are only logged, never thrown.
     */
    public void disableHiddenApiWarning() {
        try {
            @SuppressLint("SoonBlockedPrivateApi")
            Constructor<?> ctor = Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class);
            ctor.setAccessible(true);
        } catch (Throwable e) {
            LOG.e(e);
        }

        try {
            // 1. 反射得到 ActivityThread 对象
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // currentActivityThread is static, hence the null receiver on invoke.
            Method currentActivityThread = activityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object thread = currentActivityThread.invoke(null);
            // 2. 反射得到 mHiddenApiWarningShown 字段
            Field mHiddenApiWarningShownField = activityThread.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShownField.setAccessible(true);
            // 3. 将字段设置为 true
            mHiddenApiWarningShownField.setBoolean(thread, true);
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Fixed values copied into APPUtil static fields; nothing here is computed.
     */
    private void applyAppUtilConfig() {
        APPUtil.APPLICATION_ID = "com.vellelor.cata.bbks";
        APPUtil.PLGUIN_API_VERSION = 7720200;// 壳插件API兼容版本
        APPUtil.VERSION_CODE = 77217;
        APPUtil.VERSION_NAME = "1.2.5";
        APPUtil.INNER_VERSION_CODE = "17721704";
        APPUtil.IS_DEBUG = false;
        APPUtil.IS_TORTAZO = false;
        APPUtil.VERSION_MINE = 104d;
        APPUtil.VERSION_BOOKSTORE = 107d;
        APPUtil.VERSION_BOOKSHELF = 104d;
        APPUtil.VERSION_READER = 110d;
        APPUtil.VERSION_BOOKDETAILS = 104d;
        APPUtil.VERSION_SEARCH = 102d;
        APPUtil.VERSION_AD = 111;

        APPUtil.IS_DG_CONFIG = false;



        APPUtil.CUSTOMER_ID = "119440";
    }



    /**
     * 主线程工作Handler。
     */
    public Handler mainHandler;

    /**
     * Null until attachBaseContext has run.
     */
    public Handler getMainHandler() {
        return this.mainHandler;
    }



    /**
     * 在主线程处理类
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only a default branch exists, so every message is passed on to HandlerUtil
            // unchanged.
            switch (msg.what) {

                default:
                    break;
            }
            HandlerUtil.handleMessage(msg);
        }
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * 劫持的方法，主要是为了拿到插件的 ClassLoader 与 Resources。<br>
     * ---------------------------------------------------------------------------------------------
     */
    @Override
    public AssetManager getAssets() {
        // Once shared resources are set, assets come from them, so assets and resources stay
        // consistent with each other.
        if (getSharedResourcesSynced() != null) {
            return getSharedResourcesSynced().getAssets();
        }

        return super.getAssets();
    }

    @Override
    public ClassLoader getClassLoader() {
        // Takes precedence over the base loader; the ModuleManager loadClass delegate depends on
        // this to reach plugin classes.
        if (pluginClassLoader != null) {

            return pluginClassLoader;
        }

        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        if (getSharedResourcesSynced() != null) {
            // When the base context still holds other Resources, the shared ones are written into
            // its mResources reflectively, so code reading the base context directly gets the same
            // object.
            if (super.getResources() != getSharedResourcesSynced()) {
                ReflectionUtil.setField(this.getBaseContext(), "mResources", getSharedResourcesSynced());
            }
            return getSharedResourcesSynced();
        }
        return super.getResources();
    }

    @SuppressLint("ServiceCast")
    @Override
    public Object getSystemService(String name) {
        // The inflater's mContext is reflectively pointed at this application, so views it
        // inflates resolve resources and classes through the overrides above.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
            inflater.cloneInContext(this);
            ReflectionUtil.setField(inflater, "mContext", this);
            return inflater;
        }
        // Any failure from the platform becomes a null return, so callers must handle null for
        // every service except the inflater.
        try {
            return super.getSystemService(name);
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * The Resources the theme was last rebuilt for; compared by identity in getTheme.
     */
    public Resources cachedResources = null;

    @Override
    public Resources.Theme getTheme() {
        // When getResources returns a new object, mResources is replaced and mTheme cleared on
        // both the base context and this object, so super.getTheme builds a fresh theme from the
        // new resources; the cache keeps this from repeating on every call.
        synchronized (this) {
            Resources resources = getResources();

            if (resources != null && cachedResources != resources) {
                cachedResources = resources;
                ResourcesHook.setField(getBaseContext(), "mResources", resources);
                ResourcesHook.setField(getBaseContext(), "mTheme", null);
                ResourcesHook.setField(this, "mResources", resources);
                ReflectionUtil.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    /**
     * mainThread is only set in onCreate; before that it is null, so this always posts, and the
     * main handler already exists from attachBaseContext.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() != mainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public ResourcesHook resourceHook = null;

    @Override
    public void onCreate() {
        super.onCreate();

        com.torbedor.iReader.app.APPNative.mAppContext = this;

        LOG.init(false);
        // Kept in a field for the rest of the process lifetime.
        resourceHook = new ResourcesHook(this);
        APPUtil.setHandler(mainHandler);
        SPHelper.getInstance().init();
        SPHelperTemp.getInstance().init();
        PATH.init();
        ZYLoginUtil.init(config);
        ZYPlatformUtil.initConfig(config);
        // The privacy hook is applied only after the user has agreed to the privacy dialog;
        // otherwise this step is skipped for this launch.
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            PrivacyHook.apply(this);
        }
        // Throws UnsatisfiedLinkError if the native library cannot be loaded, which aborts the
        // rest of onCreate.
        System.loadLibrary("UiControl");

        PluginManager.init(this);
        // Flags are raised only after PluginManager.init has finished.
        APPUtil.mCalledOnCreate = true;
        APP.mCalledOnCreate = true;

        mainThread = Thread.currentThread();
        AppLifecycleManager.getInstance().init(this);
        // For each of the seven plugins in a fixed order: install from assets, apply the diff,
        // then preload its dex; FinishNotifier is told only after the last one. This runs
        // alongside the rest of onCreate, so registerPluginCallback may finish first.
        ThreadPool.submit(new Runnable() {

            @Override
            public void run() {

                PluginManager.installAssetPlugin(PluginUtil.EXP_MINE);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_MINE);
                PluginManager.preLoadDexFile(PluginUtil.EXP_MINE);
                PluginManager.installAssetPlugin(PluginUtil.EXP_BOOKSTORE);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_BOOKSTORE);
                PluginManager.preLoadDexFile(PluginUtil.EXP_BOOKSTORE);
                PluginManager.installAssetPlugin(PluginUtil.EXP_BOOKSHELF);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_BOOKSHELF);
                PluginManager.preLoadDexFile(PluginUtil.EXP_BOOKSHELF);
                PluginManager.installAssetPlugin(PluginUtil.EXP_READER);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_READER);
                PluginManager.preLoadDexFile(PluginUtil.EXP_READER);
                PluginManager.installAssetPlugin(PluginUtil.EXP_BOOKDETAIL);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_BOOKDETAIL);
                PluginManager.preLoadDexFile(PluginUtil.EXP_BOOKDETAIL);
                PluginManager.installAssetPlugin(PluginUtil.EXP_SEARCH);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_SEARCH);
                PluginManager.preLoadDexFile(PluginUtil.EXP_SEARCH);
                PluginManager.installAssetPlugin(PluginUtil.EXP_AD);
                PluginManager.loadDiffPlugin(PluginUtil.EXP_AD);
                PluginManager.preLoadDexFile(PluginUtil.EXP_AD);
                FinishNotifier.notifyFinish();
            }
        });

        registerPluginCallback();
    }

    private void registerPluginCallback() {
        // ModuleManager gets a delegate that forwards install and diff calls to PluginManager and
        // loads classes through getClassLoader, so it uses the plugin loader once one is set.
        ModuleManager.instance().setPluginManagerCallback(new ModuleManager.PluginManagerCallback() {
            @Override
            public void installAssetPlugin(String plugin) {
                PluginManager.installAssetPlugin(plugin);
            }
            @Override
            public void loadDiffPlugin(String plugin) {
                PluginManager.loadDiffPlugin(plugin);
            }
            @Override
            public Class<?> loadClass(String className) throws ClassNotFoundException {
                return getClassLoader().loadClass(className);
            }
        });
    }
}
