/*
 * Drives the splash timing for both splash activities. A static part compares the stored and
 * current app versions to detect new users and updates, and decides whether a cold-start ad is
 * wanted. Each instance owns an ad view, a task manager and a Handler. getSplashAdView(Context)
 * supplies the ad view that initAdManager and load() then use, and load() starts the splash task.
 * Ad events and timeouts arrive as messages, and H_TIMEOUT calls the listener's jumpToMainActivity
 * at most once per helper.
 */
package com.torbedor.ireadercartoon.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.ad.idriver.ISplashView;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashAdManager;
import com.torbedor.ireadercartoon.splash.ad.splashAdManager.SplashTaskManager;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.PluginUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.STR;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.db.SPHelper;

import java.util.Set;

public class SplashHelper {
    public static final String TAG = "开屏";

    /**
     * These are further message codes handled by handleSplashMessage; the same Handler is given to
     * the ad view in getSplashAdView.
     */
    private static final class H_extType {
        private static final int WELCOME_AD_LOAD_TIMEOUT = 24;
        private static final int SHOW_ERROR_TOAST = 22;
    }


    static final int H_TIMEOUT = 15;
    static final int WELCOME_ANIM_TIME = 3000;
    private static final int SHOW_TORTAZO_MESSAGE = 2;
    /**
     * Set by checkUserLaunchAfterUpdate and kept for the whole process.
     */
    public static boolean isFirstLaunchAfterUpdate;

    public ISplashView mWelcomeAdView;
    /**
     * Guards against a second jump once H_TIMEOUT has triggered one.
     */
    public boolean mIsGotoBookshelf;
    public SplashActionListener mSplashActionListener;

    public static void checkUserLaunchAfterUpdate(Context context) {
        LOG.D(TAG, "检查是否是覆盖安装后第一次进入");

        LOG.D(TAG, "=========================");
        int preVersion = getVersionCode();
        LOG.D(TAG, "版本号 ：  " + preVersion);
        int curVersion = getCurrentAppVersionCode(context);
        LOG.D(TAG, "当前版本号 ：  " + curVersion);
        boolean isNewUser = isNewUser();
        LOG.D(TAG, "是否是新用户（versionCode <= 0） ：  " + isNewUser);
        // A stored time of 0 means none was saved yet, so the first run records the current time
        // and later runs keep it.
        if (getFirstInstallTime() == 0) {
            LOG.D(TAG, "用户是首次安装漫画客户端 设置当前时间为首次安装时间：  " + System.currentTimeMillis());
            setFirstInstallTime(System.currentTimeMillis());
        }

        // The flag is true only when the versions differ and the stored version was above 0.
        // E.g. stored 741 and current 742 gives true; stored 0 gives false.
        if (preVersion != curVersion) {
            setVersionCode(curVersion);
            isFirstLaunchAfterUpdate = !isNewUser;
        } else {
            isFirstLaunchAfterUpdate = false;
        }
        LOG.D(TAG, "是否是覆盖安装首次登录 ？：  " + isFirstLaunchAfterUpdate);
        LOG.D(TAG, "=========================");
    }

    public static int getCurrentAppVersionCode(Context context) {
        return DeviceInfor.getAppVersionCode(context);
    }

    public static long getFirstInstallTime() {
        return SPHelper.getInstance().getLong("cartoon_first_install_time_tmp", 0);
    }


    public static int getVersionCode() {
        return SPHelper.getInstance().getInt("iReader_version_code", 0);
    }

    public static boolean isLauncherFromDesktop(Intent intent) {
        // A null intent yields an empty action and no categories, so the check returns false.
        String action = intent == null ? "" : intent.getAction();
        Set<String> category = intent == null ? null : intent.getCategories();
        return !STR.isEmptyNull(action) && action.equals(Intent.ACTION_MAIN) && category != null && category.contains(Intent.CATEGORY_LAUNCHER);
    }

    public static boolean isNeedShowColdSplashAd(Intent intent) {
        boolean isNewUser = isNewUser();
        boolean isLauncherFromDesktop = isLauncherFromDesktop(intent);
        boolean coldLaunchAdEnable = SplashAdManager.isColdLaunchAdEnable();
        LOG.D(TAG, "检查是否需求要冷启动展示广告");
        LOG.D(TAG, "=========================================");
        LOG.D(TAG, "是否是新用户    ： " + isNewUser);
        LOG.D(TAG, "是否是从桌面进入   ： " + isLauncherFromDesktop);
        LOG.D(TAG, "是否符合广告冷启动策略   ： " + coldLaunchAdEnable);
        LOG.D(TAG, "=========================================");
        // The new-user state is only logged; the result depends on the desktop launch and the
        // cold-launch ad setting alone.
        return isLauncherFromDesktop && coldLaunchAdEnable;
    }

    public static boolean isNewUser() {
        // The stored version defaults to 0, so a user whose version was never saved counts as new.
        return getVersionCode() <= 0;
    }

    public static void setFirstInstallTime(long time) {
        SPHelper.getInstance().setLong("cartoon_first_install_time_tmp", time);
    }

    public static void setVersionCode(int versionCode) {
        SPHelper.getInstance().setInt("iReader_version_code", versionCode);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            handleSplashMessage(msg);
        }
    };
    public final SplashTaskManager mTaskManager = new SplashTaskManager();
    public final SplashAdManager mSplashAdManager = new SplashAdManager();


    public void destroy() {
        mWelcomeAdView = null;
    }

    public ISplashView getSplashAdView() {
        return mWelcomeAdView;
    }

    public void handleSplashMessage(Message msg) {
        switch (msg.what) {
            case H_TIMEOUT: {
                // A clicked ad cancels pending timeouts, so the user stays with the ad instead of
                // being moved on.
                if (getSplashAdView() != null && getSplashAdView().isClickedAdv()) {
                    mHandler.removeMessages(H_TIMEOUT);
                } else {
                    if (mSplashActionListener != null) {
                        // While the activity is stopped the jump is skipped and the flag stays
                        // false, so a later timeout, such as one sent from onStart, can still
                        // jump.
                        if (!mSplashActionListener.isActivityPause() && !mIsGotoBookshelf) {
                            mIsGotoBookshelf = true;
                            if (mSplashActionListener != null) {
                                mSplashActionListener.jumpToMainActivity();
                            }
                        }
                    }
                }
            }
            break;
            case SHOW_TORTAZO_MESSAGE: {
                // msg.obj must be a String here, or the cast throws.
                ToastUtil.showShort((String) msg.obj);
            }
            break;
            case H_extType.SHOW_ERROR_TOAST:
                // Both error paths finish the splash task, the one load() starts, and then end the
                // splash at once.
                mTaskManager.finishTheTask(SplashTaskManager.INIT_FLAG_SPLASH);
                mHandler.sendEmptyMessage(H_TIMEOUT);
                break;
            case H_extType.WELCOME_AD_LOAD_TIMEOUT:
                // On this timeout the ad load is tried again, and the task is finished and the
                // splash ended only if that fails; with no ad view nothing happens.
                if (getSplashAdView() != null && !getSplashAdView().loadAd()) {
                    mTaskManager.finishTheTask(SplashTaskManager.INIT_FLAG_SPLASH);
                    mHandler.sendEmptyMessage(H_TIMEOUT);
                }
                break;
            default:
                break;
        }
    }

    public void initAdManager() {
        if(mWelcomeAdView != null) {
            mWelcomeAdView.initAdManager();
        }
    }

    public boolean isShowAd() {
        return mSplashAdManager != null && SplashAdManager.isShowAd();
    }

    public boolean load() {
        // The splash task is started even without an ad view. The result is false when there is
        // no view or loading fails, and callers then schedule the fallback timeout.
        mTaskManager.doTheTask(SplashTaskManager.INIT_FLAG_SPLASH);
        return mWelcomeAdView != null && mWelcomeAdView.loadAd();
    }

    public void onResume() {
        if (getSplashAdView() != null) {
            // When the ad view reports isEnterAd on resume, the splash ends at once, without the
            // pause and duplicate checks that H_TIMEOUT applies.
            if (getSplashAdView().isEnterAd()) {
                if (mSplashActionListener != null) {
                    mSplashActionListener.jumpToMainActivity();
                }
            }
        }
    }

    public void onStart() {
        // After a stop, the splash is ended once the splash task is reported finished.
        if (mTaskManager.isFinishTheTask()) {
            mHandler.sendEmptyMessage(H_TIMEOUT);
        }
    }

    public void sendEmptyMessageDelayed(int what, int delay) {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void sendMessage(Message msg) {
        if (mHandler != null && msg != null) {
            mHandler.sendMessage(msg);
        }
    }

    public void setSplashActionListener(SplashActionListener listener) {
        mSplashActionListener = listener;
    }

    public View getSplashAdView(Context context) {
        // The ad plugin is installed from assets before the show decision, on every call.
        PluginManager.installAssetPlugin(PluginUtil.EXP_AD);
        if (SplashAdManager.isShowAd()) {
            LOG.D(TAG, "本次展示商业化开屏广告");
            mWelcomeAdView = mSplashAdManager.getSplashView(context, mHandler);
            // The ad view is stored for loading and message handling and returned cast to View, so
            // the ISplashView from the ad manager must also be a View.
            return (View) mWelcomeAdView;
        } else {
            LOG.D(TAG, "广告view 为 null ,本次展示默认图");
            // mWelcomeAdView keeps its previous value here, which is null for a new helper.
            return null;
        }
    }

    public void sendMessage(int what) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(what);
        }
    }


    public interface SplashActionListener {
        /**
         * 当前Activity 是否处于暂停状态
         */
        boolean isActivityPause();

        void jumpToMainActivity();
    }
}
