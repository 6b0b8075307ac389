/*
 * Static bridge through which plugin code reaches host features. Each method forwards to one host
 * helper: opening comic screens, search, dynamic pages and H5 pages, signing request parameters,
 * reading the logged-in user and the app context, and reporting the host plugin API version. The
 * class keeps no state of its own beyond constants fixed when the class initializes.
 */
package com.torbedor.ireadercartoon.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torbedor.base.web.H5Activity;
import com.torbedor.ireadercartoon.PreDataManager;
import com.torbedor.ireadercartoon.R;
import com.torbedor.ireadercartoon.VersionCode;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.plugin.plugin.dync.DyncEnterManager;
import com.torbedor.utils.APPUtil;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

import app.launch.PluginLauncher;

public class PluginRely {

    /**
     * The request-mode flags use distinct bits, so callers can combine them with OR; for example
     * GET_URL_USE_CACHE | GET_URL_SAVE_CACHE is 1 | 8 = 9.
     */
    public static final int GET_URL_USE_CACHE = 1;
    public static final int GET_URL_REQUEST = 1 << 1;
    public static final int GET_URL_CACHE_INVALID_REQUEST = 1 << 2;
    public static final int GET_URL_SAVE_CACHE = 1 << 3;
    /**
     * 进入漫画详情
     *
     * @param bookId 书籍id
     */
    public static void openBookDetails(String bookId) {
        PluginLauncher.openComicDetailById(bookId);
    }

    /**
     * 阅读上次漫画
     */
    public static void openCartoon(String bookId) {
        PluginLauncher.openCartoonResume(bookId);
    }

    public static void openCartoonByTF(String bookId, int position, String sourceTFStr) {
        // Campaign entry passes the position together with the source string and true, while
        // openCartoonByChapterId puts a chapter id in the same slot with false and no source.
        PluginLauncher.openCartoonFromCampaign(bookId, position, 1, true, sourceTFStr);
    }


    public static void openCartoonByChapterId(String bookId, int chapterId) {
        PluginLauncher.openCartoonFromCampaign(bookId, chapterId, 1, false, null);
    }

    public static void openCartoonByBK(String bookId) {
        PluginLauncher.openCartoonFromBookshelf(bookId, 0);
    }

    public static void openCartoonByBK(String bookId, int position) {
        // Negative positions are clamped, so a position of -3 opens the bookshelf entry at 0.
        if(position < 0){
            position = 0;
        }
        PluginLauncher.openCartoonFromBookshelf(bookId, position);
    }

    public static void openSearch() {
        PluginLauncher.openSearchActivity();
    }

    public static void startActivityOrFragment(Activity activity, final String pathKey, final Bundle bundle) {
        DyncEnterManager.startActivityOrFragment(activity, pathKey, bundle);
    }

    /**
     * 增加api签名
     */
    public static void addSignParam(Map<String, String> bodyParam) {
        ZYUrlParamUtil.addSignParam(bodyParam);
    }

    //打开h5
    public static void openH5(Activity context, String url, String options, boolean isAnimation) {
        // With no activity given, the top activity of the stack is used; if there is none, the
        // page is silently not opened.
        if (context == null) {
            context = ActivityStack.getInstance().getTopActivity();
        }
        if (context == null) {
            return;
        }
        H5Activity.startToH5(context, url, options, isAnimation);
    }

    /**
     * 获取用户名（用户id）
     */
    public static String getUserName() {
        return ZYLoginUtil.getUserName();
    }

    /**
     * 获取用户名(用户id)hash
     */
    public static int getUserNameKey() {
        return ZYLoginUtil.getUserNameKey();
    }

    //上架PRE数据
    public static void comparePreData(int tagId) {
        PreDataManager.getInstance().insertPreBook(tagId);
    }

    public static Context getAppContext() {
        return ContextUtils.getContext();
    }

    /**
     * Fixed when the class initializes and not read again from the host.
     */
    public static final int sPluginApiVersion = APPUtil.PLGUIN_API_VERSION;

    /**
     * 获取宿主提供的插件api版本
     */
    @VersionCode(742)
    public static int getAPIVersion() {
        // Zero or negative means the host gave no version, and the call throws instead of
        // returning it.
        if (sPluginApiVersion <= 0) {
            throw new RuntimeException("mVersionCode is null");
        }
        return sPluginApiVersion;
    }

    public static int getBottomSlideAnim() {
        return R.style.animation_default_dialog_buttom;
    }
}
