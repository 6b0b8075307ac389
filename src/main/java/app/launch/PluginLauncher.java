/*
 * Opens comic screens that live in separately installed plugins, plus the search screen, starting
 * each from the activity at the top of the ActivityStack. Each open* helper packs its arguments
 * into a Bundle and hands it to openComicDetail or openCartoonReader, which first check whether
 * the plugin is installed. When it is not, installation, loading and dex preloading start on the
 * ThreadPool and the user is asked to retry, so that call opens nothing. Later calls load the
 * newest plugin version and start the screen.
 */
package app.launch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.ireadercartoon.plugin.PluginRely;
import com.torbedor.plugin.plugin.PluginManager;
import com.torbedor.plugin.plugin.dync.DyncEnterManager;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PATH;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.dao.BookItem;
import com.torbedor.utils.dao.DBAdapter;
import com.torbedor.utils.threadpool.ThreadPool;

/**
 * 插件启动。
 */

public class PluginLauncher {

    public static final String LINE_SEPARATOR =
        System.getProperty("line.separator");

    /**打开漫画详情页面*/
    public static void openComicDetail(Bundle bundle) {
        // Install, load and preload run in that order on a worker thread; the toast shows at once,
        // before that work finishes, and the bundle is dropped.
        if (!PluginManager.isInstall("pluginwebdiff_ctbookdetail")) {
            ThreadPool.submit(() -> {
                PluginManager.installAssetPlugin("pluginwebdiff_ctbookdetail");
                PluginManager.loadDiffPlugin("pluginwebdiff_ctbookdetail");
                PluginManager.preLoadDexFile("pluginwebdiff_ctbookdetail");
            });
            ToastUtil.showShort("图书打开中，请稍后重试");
        } else {
            PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_ctbookdetail");
            PluginRely.startActivityOrFragment(ActivityStack.getInstance().getTopActivity(), DyncEnterManager.makePluginUrl("pluginwebdiff_ctbookdetail"), bundle);
        }
    }

    /**打开漫画详情页面 by id*/
    public static void openComicDetailById(String bookId) {
        // The detail page is opened full screen, keyed by book_id.
        Bundle bundle = new Bundle();
        bundle.putString("book_id", bookId);
        bundle.putBoolean("is_full_screen", true);
        openComicDetail(bundle);
    }

    /**打开漫画阅读页面*/
    public static void openCartoonReader(Bundle bundle) {
        if (!PluginManager.isInstall("pluginwebdiff_ctreader")) {
            ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    PluginManager.installAssetPlugin("pluginwebdiff_ctreader");
                    PluginManager.loadDiffPlugin("pluginwebdiff_ctreader");
                    PluginManager.preLoadDexFile("pluginwebdiff_ctreader");
                }
            });
            ToastUtil.showShort("图书打开中，请稍后重试");
        } else {
            PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_ctreader");
            Class<?> activity = null;
            // The reader activity is resolved by name through the application class loader; if the
            // lookup fails, the error is logged and the method returns without opening anything.
            try {
                activity = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.cartoonreader.ui.ActivityCartoon");
            } catch (Throwable e) {
                LOG.e(e);
            }

            if (null == activity) {
                return;
            }

            Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), activity);
            // SINGLE_TOP with CLEAR_TOP reuses a reader already on the back stack and closes the
            // activities above it, instead of stacking a second reader.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            ActivityStack.getInstance().getTopActivity().startActivity(intent);
        }
    }

    /**从书架进入阅读页*/
    public static void openCartoonFromBookshelf(String cartoonId, int paintId) {
        Bundle bundle = new Bundle();
        bundle.putString("cartoonId", cartoonId);
        bundle.putInt("paintId", paintId);
        // Bookshelf entries start at page 1 of the given paint, flagged with isFromBK.
        bundle.putInt("pageId", 1);
        bundle.putBoolean("isFromBK",true);
        openCartoonReader(bundle);
    }

    /**打开漫画阅读页，支持campaign*/
    public static void openCartoonFromCampaign(String cartoonId, int paintId, int pageId, boolean isFromTF, String campaignId) {
        Bundle bundle = new Bundle();
        bundle.putString("cartoonId", cartoonId);
        bundle.putInt("paintId", paintId);
        bundle.putInt("pageId", pageId);
        bundle.putBoolean("isFromTF", isFromTF);
        bundle.putString("campaignId", campaignId);
        openCartoonReader(bundle);
    }

    /**打开漫画阅读页，支持阅读记录*/
    public static void openCartoonAtPosition(String cartoonId,String position) {
        Bundle bundle = new Bundle();
        bundle.putString("cartoonId", cartoonId);
        bundle.putString("cartoonPosition", position);
        openCartoonReader(bundle);
    }

    /**继续阅读*/
    public static void openCartoonResume(String cartoonId){
        try{
            // The id must parse as an int; a non-numeric id throws NumberFormatException, which
            // the catch below logs, and nothing opens.
            BookItem book = DBAdapter.getInstance().queryBookById(Integer.parseInt(cartoonId));
            // A stored, non-empty read position takes priority; otherwise the reader starts at
            // paint 1, page 1, with no campaign id.
            if(book != null && !TextUtils.isEmpty(book.mReadPosition)){
                PluginLauncher.openCartoonAtPosition(cartoonId, book.mReadPosition);
            }else{
                if(FILE.isExist(PATH.getPaintPath(cartoonId, String.valueOf(1)))){
                    PluginLauncher.openCartoonFromCampaign(cartoonId, 1, 1, false, null);
                }else{
                    PluginLauncher.openCartoonFromCampaign(cartoonId, 1, 1, false, null);
                }

            }
        }catch(Exception e){
            LOG.e(e);
        }
    }

    /**打开搜索页*/
    public static void openSearchActivity() {
        Class<?> activity = null;
        try {
            activity = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.search.SearchActivity");
        } catch (Throwable e) {
            LOG.e(e);
        }
        if (null == activity) {
            return;
        }
        // The search screen is started with no extras or flags.
        Intent intent = new Intent(ActivityStack.getInstance().getTopActivity(), activity);
        ActivityStack.getInstance().getTopActivity().startActivity(intent);
    }

    public static String getEmptyValue(String friendly) {
        return "";
    }

}
