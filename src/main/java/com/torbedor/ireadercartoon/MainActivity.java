/*
 * Hosts the main screen: a pager of three tabs (shelf, library, mine) whose fragments come from a
 * plugin loader, with a bottom bar that switches pages and broadcasts each tab change. onCreate
 * runs startup in a fixed order: a one-time notification prompt, the background service,
 * receivers, deferred TortaZo setup, an update check, preset-book seeding and the one-time TortaZo
 * install comparison, then login and app-lifecycle callbacks. onDestroy unregisters the same
 * instances held in fields. Tabs are built 200 ms after initViews, so pagerAdapter exists before
 * initTabs fills it. The static topActivity is shared with the notification dialog.
 */
package com.torbedor.ireadercartoon;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.ad.util.AdUtil;
import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.ireadercartoon.plugin.PluginRely;
import com.torbedor.ireadercartoon.splash.SplashHotActivity;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;
import com.torbedor.ireadercartoon.tortazo.BKManager;
import com.torbedor.ireadercartoon.tortazo.TortaZoManager;
import com.torbedor.ireadercartoon.tortazo.bean.BookInfoResponse;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.network.dns.DnsManager;
import com.torbedor.plugin.plugin.dync.DyncEnterManager;
import com.torbedor.ui.BottomTabView;
import com.torbedor.ui.NoScrollViewPager;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.AppLifecycleManager;
import com.torbedor.utils.FILE;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.NetwarnConfirm;
import com.torbedor.utils.PATH;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.action.ActionManager;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.event.SensorEventUtil;
import com.torbedor.utils.idea.ActionObservable;
import com.torbedor.utils.permission.PermissionUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;
import com.torbedor.utils.threadpool.ThreadPool;

import java.io.File;

import app.pager.FragmentListAdapter;
import app.fallback.FallbackFragment;
import app.update.UpdateUtil;
import report.SentryReporter;

/**
 * 主界面
 */
public class MainActivity extends ActivityBase implements BottomTabView.OnBottomTabClickListener, AppLifecycleManager.Callback {

    public static final String TAG = "MainActivity";

    /**
     * Tab positions in the pager and bottom bar.
     */
    public final int tabShelfIndex = 0;
    public final int tabLibraryIndex = 1;
    public final int tabMineIndex = 2;

    public NoScrollViewPager viewPager;
    public BottomTabView bottomTab;
    public View privacyTipView;
    public FragmentListAdapter pagerAdapter;
    /**
     * Kept so onDestroy stops the same service that onCreate started.
     */
    public Intent backgroundIntent;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always prompts because now - 0 is greater than 1600.
     */
    public long lastBackPressTime;
    /**
     * Set in onCreate and returned by getTopActivity. The notification dialog's confirm button
     * opens settings from this activity.
     */
    public static Activity topActivity;
    public static PopupWindow privacyPopup;
    /**
     * Held in a field so onDestroy can unregister the same callback instance.
     */
    public ZYLoginUtil.Callback loginCallback;
    /**
     * Assigned inline during registration in onCreate, so onDestroy can pass the same object to
     * unregister.
     */
    public AppLifecycleManager.Callback lifecycleCallback;

    /**
     * 游客注册回调：已同意隐私协议时更新广告配置
     */
    public ZYLoginUtil.VisitorCallback visitorCallback = () -> {
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            AdUtil.updateAdSchedule();
        }
    };

    /**
     * Called from initTabs. It is paired with unregisterVisitor in onDestroy.
     */
    private void registerVisitorCallback() {
        ZYLoginUtil.registerVisitor(visitorCallback);
    }

    /**
     * Maps a tab index to a plugin fragment class name and resolves it through a page URL. An
     * index outside 0..2 matches no case and leaves the name null.
     */
    private Fragment createFragment(int index) {
        String pluginFragment = null;
        switch (index) {
            case tabShelfIndex:
                pluginFragment = "com.torbedor.ireadercartoon.ui.fragment.BookShelfFragment";
                break;
            case tabLibraryIndex:
                pluginFragment = "com.torbedor.ireadercartoon.ui.fragment.BookLibraryFragment";
                break;
            case tabMineIndex:
                pluginFragment = "com.torbedor.ireadercartoon.ui.fragment.MineFragment";
                break;
        }
        Fragment fragment = DyncEnterManager.getPluginFragment(DyncEnterManager.makePageUrl(pluginFragment), null);
        // A null result means the plugin page could not be created. FallbackFragment keeps the
        // pager slot filled.
        if (fragment == null) {
            fragment = new FallbackFragment();
        }
        return fragment;
    }

    private void reportAppExit() {
        SensorEventUtil.onAppExit();
    }

    private void shakeView(View view) {
        if (view == null) {
            return;
        }
        // Worked example: the view moves 0 → -10dp → 0 → +10dp → 0 in 300 ms. A repeat count of 2
        // plays it three times, about 900 ms in total.
        int amount = Util.dipToPixel2(10);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", 0f, -amount, 0f, amount, 0f);
        anim.setDuration(300);
        anim.setRepeatCount(2);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_select_book_store");
        // Goes through ActionManager, not LocalBroadcastManager. It is paired with
        // unregisterActionReceiver in onDestroy.
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
    }

    private void registerTortazoReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("toufangcomeback");
        // Reuses updateReceiver, which branches on the action. A single
        // unregisterReceiver(updateReceiver) therefore drops this filter and the update filter
        // together.
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(updateReceiver, filter);
    }

    private void registerUpdateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_check_update_app_received");
        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(updateReceiver, filter);
    }

    /**
     * Runs only after the privacy dialog was agreed and while the stored flag is still false. Both
     * permission outcomes set the same flag, so once either callback fires, later calls skip the
     * request.
     */
    private void checkPhoneStatePermission() {
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            // 是否拒绝过READ_PHONE_STATE权限
            boolean isRefusedPermissionReadPhoneState = SPHelper.getInstance().getBoolean("permission_refuse_read_phone_state", false);
            if (!isRefusedPermissionReadPhoneState) {
                String[] permShould = new String[]{Manifest.permission.READ_PHONE_STATE};
                PermissionUtil.getInstance().checkPermissions(this, permShould,
                        new PermissionUtil.IPermissionsResult() {

                            @Override
                            public void forbidPermissions() {
                                SPHelper.getInstance().setBoolean("permission_refuse_read_phone_state", true);
                                ViewUtil.goneView(privacyTipView);
                            }

                            @Override
                            public void passPermissions() {
                                SPHelper.getInstance().setBoolean("permission_refuse_read_phone_state", true);
                                ViewUtil.goneView(privacyTipView);
                                IMEIUtil.init();
                            }
                        });
                // The tip is shown while the permission request is pending. Either callback hides
                // it before its own timeout.
                showPrivacyTip();
            }
        }
    }

    private void sendTabChangeBroadcast(int tab) {
        Intent intent = new Intent("action_change_tab");
        // Listeners read the tab index from the "change_position" extra.
        intent.putExtra("change_position", tab);
        ActionManager.sendBroadcast(intent);
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch, so it closes only through its
     * buttons. The confirm button opens settings from getTopActivity, not from activity.
     */
    public static void showNotifyDialog(final Activity activity) {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.notify_dialog, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).setView(dialogView).create();
        alertDialog.setCancelable(false);
        TextView btCancel = dialogView.findViewById(R.id.btn_cancel);
        TextView btSure = dialogView.findViewById(R.id.btn_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.openNotificationSettings(getTopActivity());
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Sized after show() so the wrap-content layout replaces the size the dialog window gets
        // when shown.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 提示
     */
    private void showPrivacyTip() {
        // The tip appears 300 ms after the call with a shake, and is hidden 5 s after the call.
        // That gives about 4.7 s on screen unless a permission callback hides it sooner.
        HandlerUtil.getCurrHandler().postDelayed(() -> {
            ViewUtil.showView(privacyTipView);
            shakeView(privacyTipView);
        }, 300);
        HandlerUtil.getCurrHandler().postDelayed(() -> ViewUtil.goneView(privacyTipView), 1000 * 5);
    }


    private void unregisterActionReceiver() {
        ActionManager.unregisterBroadcastReceiver(actionReceiver);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    //获取当前Activity的方法
    public static Activity getTopActivity() {
        return topActivity;
    }

    public final ActionObservable.ActionReceiver actionReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Switches to the library tab exactly as a tap on it would.
            if ("action_select_book_store".equals(action)) {
                onIndex1Click();
            }
        }
    };

    private void initTabs() {
        // All three fragments are added before setupViewPager attaches the adapter.
        pagerAdapter.addFragment(tabShelfIndex, createFragment(tabShelfIndex));
        pagerAdapter.addFragment(tabLibraryIndex, createFragment(tabLibraryIndex));
        pagerAdapter.addFragment(tabMineIndex, createFragment(tabMineIndex));

        setupViewPager();

        registerVisitorCallback();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first launch only clears the flag, so the notification dialog never appears on it.
        // On later launches, with notifications disabled, is_show_popwindow limits the dialog to
        // once per install.
        if (SPHelper.getInstance().getBoolean("is_first_launch", true)) {
            SPHelper.getInstance().setBoolean("is_first_launch", false);
        } else {
            LOG.E(TAG, "b === " + NotificationManagerCompat.from(this).areNotificationsEnabled());
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !SPHelper.getInstance().getBoolean("is_show_popwindow", false)) {
                showNotifyDialog(this);
                SPHelper.getInstance().setBoolean("is_show_popwindow", true);
            }
        }
        // Set before setContentView, so the dialog shown above can already reach it through
        // getTopActivity.
        topActivity = this;
        setContentView(R.layout.activity_main);

        backgroundIntent = new Intent(this, BackgroundService.class);
        // From API 26 a service is started through startForegroundService. The service then has to
        // promote itself to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(backgroundIntent);
        } else {
            startService(backgroundIntent);
        }
        StatusBarUtil.setStatusBarMode(this, true);
        initViews();
        registerActionReceiver();
        BKManager.getBookId();
        // TortaZo initialisation is deferred by one second.
        HandlerUtil.getCurrHandler().postDelayed(() -> {
            TortaZoManager.getInstance().init();
        }, 1000);

        ZYLoginUtil.tryToGetVisitorId();
        UpdateUtil.checkUpdate(this, true);
        // The DNS check waits for privacy consent.
        if (NetwarnConfirm.isAgreePrivacyDialog()) {
            DnsManager.getInstance().startDnsCheck();
        }

        // Paired with unRegisterHotSplashObserver in onDestroy.
        SplashAdManager.registerHotSplashObserver(this);
        // Both this filter and the one registered next are delivered to updateReceiver.
        registerUpdateReceiver();
        registerTortazoReceiver();

        // init has to run before insertPreBook below, which matches the book id against the lists
        // init fills.
        PreDataManager.getInstance().init();
        String bookId = TortaZoManager.getInstance().getBookId();
        LOG.E(TortaZoManager.TAG, "获取投放书籍信息：" + bookId);
        // A non-empty book id marks an install that came through TortaZo. The comparison runs once
        // per install. A non-numeric id makes parseInt throw, which is swallowed, and the flag is
        // still set, so it is not retried.
        if (!TextUtils.isEmpty(bookId)) {//判断是否为投放安装
            if (!SPHelper.getInstance().getBoolean("predata_install_compare", false)) {//判断是否第一次比较
                try {
                    PreDataManager.getInstance().insertPreBook(Integer.parseInt(TortaZoManager.getInstance().getBookId()));
                } catch (Throwable e) {
                }
                SPHelper.getInstance().setBoolean("predata_install_compare", true);
            }
        }

        // 登录成功后删除本地漫画目录
        loginCallback = new ZYLoginUtil.Callback() {

            @Override
            public void onLogin(ZYUserInfo info) {
                // The directory is deleted on the thread pool, not the main thread. Failures are
                // reported to Sentry instead of being thrown.
                ThreadPool.submit(() -> {
                    try {
                        String pathDir = PATH.getBookCartoonDir();
                        FILE.deleteDirectory(new File(pathDir));
                    } catch (Throwable e) {
                        SentryReporter.report(e);
                    }
                });
            }

            @Override
            public void onLoginOut() {

            }

            @Override
            public void onCancel() {

            }
        };
        ZYLoginUtil.register(loginCallback);

        AppLifecycleManager.getInstance().register(lifecycleCallback = new AppLifecycleManager.Callback() {

            @Override
            public void onForeground() {
                // Resetting screenOffTime to 0 lets onBackground record a fresh timestamp after
                // every return to the foreground.
                BackgroundService.notificationClosed = false;
                BackgroundService.screenOffTime = 0;
                LOG.E(TAG, "MainActivity # onForeground() ");
                // For a TortaZo install, the target cartoon opens once, when its book info is
                // already loaded. Otherwise, unless BK has opened, the book info is fetched.
                if (TortaZoManager.getInstance().isTortaZo()) {

                    if (!TortaZoManager.getInstance().hasOpen()) {
                        final BookInfoResponse.Body bookInfo = TortaZoManager.getInstance().getBookInfo();
                        if (bookInfo != null) {
                            // gotoCartoon runs from a handler post, not inline in the callback.
                            // Nothing opens while the book info is still null.
                            HandlerUtil.getCurrHandler().post(
                                    () -> TortaZoManager.getInstance().gotoCartoon(bookInfo));
                        }
                    }

                } else if (!BKManager.hasOpenBK()) {
                    TortaZoManager.getInstance().getBookInfoOnce();
                }
            }

            @Override
            public void onBackground() {
                // Only the first background time since the last foreground is kept. Repeated
                // background calls do not move it forward.
                if (BackgroundService.screenOffTime == 0) {
                    BackgroundService.screenOffTime = System.currentTimeMillis();
                }
                LOG.E(TAG, "MainActivity # onBackground() ");
            }
        });
    }

    /**
     * Undoes each registration made in onCreate and initTabs. The tortazo filter is removed along
     * with updateReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopService(backgroundIntent);
        ZYLoginUtil.unregister(loginCallback);
        unregisterActionReceiver();
        unregisterUpdateReceiver();
        SplashAdManager.unRegisterHotSplashObserver(this);
        ZYLoginUtil.unregisterVisitor(visitorCallback); // 注销游客登录
        AppLifecycleManager.getInstance().unregister(lifecycleCallback);
    }

    /**
     * 上层初始化 控件 监听
     */
    private void initViews() {
        // Makes the navigation bar opaque white.
        getWindow().setNavigationBarColor(Color.parseColor("#FFFFFFFF"));
        bottomTab = findViewById(R.id.tab_bottom_container);
        privacyTipView = findViewById(R.id.main_privacy_read_phone_state_tip);
        bottomTab.setOnBottomTabClickListener(this);
        viewPager = findViewById(R.id.main_activity_view_pager);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        // Tab creation is deferred 200 ms on the application's main handler. Until then the pager
        // has no adapter.
        IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initTabs();
            }
        }, 200);
    }

    private void setupViewPager() {
        // A limit of 3 is above the 2 neighbours that 3 pages can have, so every tab's fragment
        // stays attached.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // The app opens on the library tab without animation. The bottom bar highlight is set to
        // match.
        viewPager.setCurrentItem(tabLibraryIndex, false);
        bottomTab.highlightTab(tabLibraryIndex);
    }


    /**
     * 检测热启广告
     */
    private void showHotSplashIfNeeded() {
        // Returns early if a hot splash is already on top, so no second one is stacked.
        if (ActivityStack.getInstance().getTopActivity() instanceof SplashHotActivity) {
            return;
        }
        // The showing flag is cleared first. It is set again only when both checks pass and
        // SplashHotActivity is about to be launched.
        SplashAdManager.setIsShowingAd(false);
        boolean warmLaunchAdEnable = SplashAdManager.isWarmLaunchAdEnable();
        boolean isShowAd = SplashAdManager.isShowAd();

        if (warmLaunchAdEnable && isShowAd) {
            SplashAdManager.setIsShowingAd(true);
            HandlerUtil.getCurrHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The intent is built from the stack's top activity but started through this
                    // activity.
                    Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(),
                            SplashHotActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onForeground() {
        // Callback for the app returning to the foreground. No hot splash is shown before privacy
        // consent.
        if (!NetwarnConfirm.isAgreePrivacyDialog()) {
            return;
        }
        showHotSplashIfNeeded();
    }

    public void adClick(View view) {
        Class clazz = null;
        try {
            // The search screen is looked up by class name through the application class loader.
            // If the class cannot be loaded, the error is logged and the method returns without
            // navigating.
            clazz = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.search.SearchActivity");
        } catch (Throwable e) {
            LOG.e(e);
        }
        if (clazz == null) {
            return;
        }
        Intent i = new Intent(ActivityStack.getInstance().getTopActivity(), clazz);
        ActivityStack.getInstance().getTopActivity().startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // While the shelf is in edit mode, back only leaves edit mode and broadcasts position 4.
        // It does not count toward exiting.
        if (APP.mBookShelfEditMode) {
            APP.mBookShelfEditMode = false;
            sendTabChangeBroadcast(4);
            return;
        }
        long now = System.currentTimeMillis();
        // Two-press exit with a 1600 ms window. Worked example: a press at 10000 shows the toast;
        // a press at 11000 (difference 1000) exits; a press at 12000 instead (difference 2000)
        // shows the toast again and restarts the window.
        if (now - lastBackPressTime > 1600) {
            ToastUtil.centerShow("再按一次退出漫画");
            lastBackPressTime = now;
        } else {
            super.onBackPressed();
            reportAppExit();
            // exitApp runs 200 ms after the exit report, not inline.
            HandlerUtil.getCurrHandler().postDelayed(() -> {
                ActivityStack.getInstance().exitApp();
            }, 200);
        }
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            LOG.D("UpdateUtils", "【在线升级】 收到广播 ！！！！");
            if ("action_check_update_app_received".equals(action)) {
                // Passes false, unlike the true passed at startup in onCreate.
                UpdateUtil.checkUpdate(MainActivity.this, false);
            } else if ("toufangcomeback".equals(action)) {
                // Switches to the shelf like onIndex0Click, but without the delayed phone-state
                // check.
                bottomTab.highlightTab(tabShelfIndex);
                viewPager.setCurrentItem(tabShelfIndex, false);
                sendTabChangeBroadcast(tabShelfIndex);
                ZYLoginUtil.tryToGetVisitorId();
            }
        }
    };

    @Override
    public void onBackground() {
    }

    @Override
    public void onIndex0Click() {
        bottomTab.highlightTab(tabShelfIndex);
        viewPager.setCurrentItem(tabShelfIndex, false);
        sendTabChangeBroadcast(tabShelfIndex);
        // Only the shelf tab triggers the phone-state permission flow, 200 ms after the page
        // switch.
        HandlerUtil.getCurrHandler().postDelayed(() -> {
            checkPhoneStatePermission();
        }, 200);
        // Each tab click, as well as onResume and onPause, retries fetching the visitor id.
        ZYLoginUtil.tryToGetVisitorId();
    }


    @Override
    public void onIndex1Click() {
        bottomTab.highlightTab(tabLibraryIndex);
        viewPager.setCurrentItem(tabLibraryIndex, false);
        sendTabChangeBroadcast(tabLibraryIndex);
        ZYLoginUtil.tryToGetVisitorId();
    }

    @Override
    public void onIndex2Click() {
        bottomTab.highlightTab(tabMineIndex);
        viewPager.setCurrentItem(tabMineIndex, false);
        sendTabChangeBroadcast(tabMineIndex);
        ZYLoginUtil.tryToGetVisitorId();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose "from_notify" extra equals "from_notify" opens a cartoon. The
        // cartoon is BackgroundService.currentBookId, passed as a string.
        if (intent != null && "from_notify".equals(intent.getStringExtra("from_notify"))) {
            PluginRely.openCartoon("" + BackgroundService.currentBookId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZYLoginUtil.tryToGetVisitorId();
        // 切换页面 获取游客ID
    }

    @Override
    public void onResume() {
        super.onResume();
        ZYLoginUtil.tryToGetVisitorId();
        // 切换页面 获取游客ID
    }

    /**
     * 打开应用的通知设置页
     *
     * @param context
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        // API 26 and above use the documented package extra. API 21 to 25 use the app_package and
        // app_uid extras. Below API 21 the app-details page opens through a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //API 26（8.0）及以上
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", IreaderApplication.getInstance().getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //API 21——25，即 5.0——7.1
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            //API 21以下
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
