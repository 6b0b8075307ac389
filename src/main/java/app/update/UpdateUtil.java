/*
 * Drives the in-app update flow. checkUpdate sends one request at a time, guarded by requesting.
 * The response reaches handleUpdateResponse, which either shows a no-update tip or parses an
 * UpdateInfo and opens the upgrade dialog. For background checks of optional updates, the dialog
 * is throttled per file name using stored first-fetch and last-show times plus day windows taken
 * from the cycle list. The dialog's button installs an APK that is already present or starts a
 * download whose broadcasts feed updateDownloadProgress, which installs on completion. Static
 * fields hold the shared state: request and download flags, force mode, target APK path and the
 * progress button.
 */
package app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.torbedor.base.APP;
import com.torbedor.base.ActivityBase;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.network.URL;
import com.torbedor.network.download.DownloadConstant;
import com.torbedor.network.download.DownloadHelper;
import com.torbedor.network.download.DownloadStatus;
import com.torbedor.network.download.FileInfo;
import com.torbedor.network.net.HttpChannel;
import com.torbedor.ui.R;
import com.torbedor.ui.dialog.ZYDialog;
import com.torbedor.ui.progressbar.MaterialProgressBar;
import com.torbedor.ui.widget.ProgressTextView;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PATH;
import com.torbedor.utils.STR;
import com.torbedor.utils.TimeUtils;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;

import model.UpdateInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UpdateUtil {

    public static final String TAG = "UpdateUtil";
    /**
     * False from startDownload until a COMPLETE or FAIL status is handled; while it is false,
     * checkUpdate only shows a toast and still goes on with the check.
     */
    public static boolean notDownloading = true;
    /**
     * Broadcast action given to the download task and matched by downloadReceiver, so progress
     * intents for this download reach the update UI.
     */
    public static final String ACTION_DOWNLOAD = "app_update_download";

    /**
     * Set from the response in showUpgradeDialog; when true the close icon is hidden, the dialog
     * stays open during the download and the button shows progress.
     */
    public static boolean forceUpdate;

    /**
     * Set before each request in checkUpdate; while it is true, further calls return right after
     * showing the loading indicator.
     */
    public static boolean requesting;

    /**
     * Button of the most recently built upgrade dialog, updated with progress text in force mode;
     * null until a dialog is built.
     */
    public static ProgressTextView progressView;

    /**
     * Install target; defaults to update.apk in the market directory and is replaced by
     * startDownload or by the button's found-file branch before installing.
     */
    public static String apkPath = PATH.getMarketDir() + "update.apk";

    public static void checkUpdate(final Context context, final boolean background) {
        // With no network the check stops at once, before the loading indicator or the request
        // flag are touched.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            ToastUtil.showShort(com.torbedor.login.R.string.tip_net_error);
            return;
        }

        if (!notDownloading) {
            ToastUtil.showShort("下载中");
        }
        // Foreground checks show the loading indicator even when a request is already in flight,
        // because the requesting check comes after this.
        if (!background) {
            showLoading(context);
        }
        if (requesting) {
            return;
        }
        // The flag is set before the channel starts; UpdateCheckListener receives the result
        // together with the background flag and the context.
        setRequesting(true);
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new UpdateCheckListener(background, context));
        String url = URL.URL_BASE_PHP + "/zybc/system/updateinfo";
        url = URL.appendURLParam(url);
        // The package name is appended as a parameter, so the server answers for this app's
        // package.
        url += "&package=" + APP.getPackageName();
        channel.getUrlString(url);
    }

    public static boolean setRequesting(boolean requesting) {
        // Returns the value just assigned, so the call can be used inside an expression.
        return UpdateUtil.requesting = requesting;
    }


    public static void dismissLoading(Context context) {
        hideLoading(context);
    }


    public static void parseUpdateData(Context context, String data,boolean background) {
        handleUpdateResponse(context, data,background);
    }

    public static void showUpgradeDialog(Context context, final UpdateInfo info,boolean background) {
        // Nothing is shown without a current activity to inflate into, or when parsing produced no
        // info.
        if (APP.getCurrActivity() == null || info == null) {
            return;
        }
        LOG.D(TAG, "【在线升级】 本次是否为强制升级 ？  ： " + info.forceUpdate);

        // Throttling applies only to background checks of optional updates that have a file name;
        // manual checks and forced updates skip this block and go straight to building the dialog.
        if (background && !info.forceUpdate && !TextUtils.isEmpty(info.fileName)) {
            long firstTime = SPHelperTemp.getInstance().getLong(info.fileName + "_cartoon", 0);
            // Both stored times are keyed by the update's file name, so a new file name restarts
            // the schedule from its own first fetch.
            if (firstTime > 0) {
                LOG.D(TAG, "【在线升级】 获取第一次拉去升级信息 时间 ？  ： " + TimeUtils.getDateLongStr(firstTime));
                LOG.D(TAG, "【在线升级】 开始校验展示周期是否命中 .............");

                LOG.D(TAG, "【在线升级】 获取升级弹窗 展示时间 ............... ");

                long lastShowTime = SPHelperTemp.getInstance().getLong(info.fileName + "_cartoon_dialog_last_show", 0);

                if (lastShowTime > 0) {
                    LOG.D(TAG, "【在线升级】 获取上次弹窗展示 时间 ？  ： " + TimeUtils.getDateLongStr(lastShowTime));
                    long nowTime = System.currentTimeMillis();
                    LOG.D(TAG, "【在线升级】 本次请求时间 时间 ？  ： " + TimeUtils.getDateStrYYMMDD(nowTime));

                    String nowDay = TimeUtils.getDateStrYYMMDD(nowTime);
                    String lastDay = TimeUtils.getDateStrYYMMDD(lastShowTime);
                    // Compared as formatted day strings, so the dialog appears at most once per
                    // calendar day, even when the earlier showing was minutes before midnight.
                    if (!TextUtils.isEmpty(nowDay) && !TextUtils.isEmpty(lastDay) && nowDay.equals(lastDay)) {
                        LOG.D(TAG, "【在线升级】 当天已经展示过升级弹窗 本次不展示 ！！！！！ ");
                        return;
                    }

                    LOG.D(TAG, "【在线升级】 获取展示弹窗展示周期 .............. ");

                    // With an empty cycle the dialog is shown without recording a new show time.
                    if (!TextUtils.isEmpty(info.cycle)) {
                        String[] cycles = info.cycle.split(",");
                        if (cycles.length > 0) {
                            LOG.D(TAG, "【在线升级】 升级弹窗展示周期 ？  ： " + cycles.toString());
                            boolean isInDisplayWindow = false;
                            // The dialog is shown if any listed day window contains now. Example:
                            // cycle "1,3,7", first fetch at T, now T+2.5 days; day 3's window
                            // [T+2d, T+3d) matches.
                            for (String cycle : cycles) {
                                if (!TextUtils.isEmpty(cycle)) {
                                    // A non-numeric entry throws NumberFormatException; when
                                    // reached through handleUpdateResponse it is caught and
                                    // logged, and no dialog appears.
                                    int days = Integer.parseInt(cycle);
                                    isInDisplayWindow = isInDisplayWindow || isInDisplayWindow(days, firstTime, nowTime);
                                }
                            }
                            if (!isInDisplayWindow) {
                                LOG.D(TAG, "【在线升级】 本次没有命中时间段  ！！！！！！！ 不展示弹窗");
                                return;
                            }


                            LOG.D(TAG, "【在线升级】 本次命中弹窗展示策略 ............... ");
                            LOG.D(TAG, "【在线升级】 存入升级弹窗 展示时间 ............... " + TimeUtils.getDateLongStr(System.currentTimeMillis()));
                            SPHelperTemp.getInstance().setLong(info.fileName + "_cartoon_dialog_last_show", System.currentTimeMillis());
                        }
                    }

                } else {
                    // First fetch known but no showing recorded yet: record now and show the
                    // dialog.
                    LOG.D(TAG, "【在线升级】 存入升级弹窗 展示时间 ............... " + TimeUtils.getDateLongStr(System.currentTimeMillis()));
                    SPHelperTemp.getInstance().setLong(info.fileName + "_cartoon_dialog_last_show", System.currentTimeMillis());
                }

            } else {
                // Very first fetch for this file name: both timestamps are stored and the dialog
                // is shown.
                LOG.D(TAG, "【在线升级】 存入第一次拉去升级信息 时间 ？  ： " + TimeUtils.getDateLongStr(System.currentTimeMillis()));
                SPHelperTemp.getInstance().setLong(info.fileName + "_cartoon", System.currentTimeMillis());

                LOG.D(TAG, "【在线升级】 存入升级弹窗 展示时间 ............... " + TimeUtils.getDateLongStr(System.currentTimeMillis()));
                SPHelperTemp.getInstance().setLong(info.fileName + "_cartoon_dialog_last_show", System.currentTimeMillis());
            }
        }

        // Stored globally so the click handler and later progress updates read the same mode.
        setForceUpdate(info.forceUpdate);
        final ZYDialog upgradeDialog;

        View view = View.inflate(APP.getCurrActivity(), R.layout.app_update_dialog, null);
        ImageView ivClose = view.findViewById(R.id.dialog_public_top_bar_title_close);
        TextView versionName = view.findViewById(R.id.soft_update_desc_version);
        // Kept in the static field so download progress can be drawn on this button later.
        progressView = view.findViewById(R.id.soft_update_submit);
        progressView.setBgColor(0x4DFFEB36);
        progressView.setProgressColor(0xFFFFEB36);
        progressView.setProgressTextColor(0xFF222222);
        progressView.setRadius(Util.dipToPixel2(20));
        progressView.setInstallShowFullStyle(true);
        progressView.setText("立即体验");
        if (isForceUpdate()) {
            LOG.D(TAG, "【在线升级】 强制升级 不展示关闭按钮 ！！！ ");
            ivClose.setVisibility(View.GONE);
        }


        ListView lv = view.findViewById(R.id.soft_update_listViewId);
        // Each release-note entry becomes a numbered row through UpdateLinesAdapter.
        JSONArray lines = new JSONArray(info.lines);
        UpdateLinesAdapter adapter = new UpdateLinesAdapter(lines);
        lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        versionName.setText("v" + info.versionName);
        // Neither back nor an outside touch dismisses it; only the close icon, when visible, or
        // the download button in non-force mode closes it.
        upgradeDialog = ZYDialog.newDialog(APP.getCurrActivity())
                .setTheme(R.style.DialogYesDimEnabled)
                .setBackgroundResource(com.vellelor.cata.bbks.R.drawable.dialog_transparent_background)
                .setContent(view)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setContentHeight(Util.dipToPixel2(416))
                .create();

        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file already in the market directory whose name equals info.fileName is
                // installed without downloading.
                File marketDir = new File(PATH.getMarketDir());
                File[] listFiles = marketDir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        if (file != null && !TextUtils.isEmpty(file.getName()) && !TextUtils.isEmpty(info.fileName) && file.getName().equals(info.fileName)) {
                            // The path is rebuilt through buildApkPath so installApkIfExists reads
                            // the matched file rather than an older apkPath.
                            setApkPath(resolveApkPath(info.fileName));
                            installDownloadedApk(context);
                            return;
                        }
                    }
                }
                if (!NetWorkUtil.isNetworkAvailable(context)){
                    ToastUtil.showShort("请检查网络连接是否正常!");
                    return;
                }
                // The receiver is registered on the current activity before the download is
                // submitted, so early progress broadcasts are not missed.
                IntentFilter filter = new IntentFilter(ACTION_DOWNLOAD);
                APP.getCurrActivity().registerReceiver(getDownloadReceiver(), filter);
                downloadUpdate(info);
                // 强制升级的话，则下载背景下载，对话框不立马消失
                if (!checkForceUpdate()) {
                    if (upgradeDialog != null && upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                    ToastUtil.showShort("app后台下载中");
                }
            }
        });
        // 不是强制升级可以点击取消


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeDialog.dismiss();
            }
        });

        upgradeDialog.show();
    }

    public static void downloadUpdate(UpdateInfo info) {
        startDownload(info);
    }

    public static final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                // FileInfo carries the status, the bytes written and the total size that
                // updateDownloadProgress reads.
                FileInfo info = (FileInfo) intent.getSerializableExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD);
                onDownloadInfo(info);
                // COMPLETE/FAIL end the download: the receiver registered by the update button is released
                if (info != null && (info.getDownloadStatus() == DownloadStatus.COMPLETE || info.getDownloadStatus() == DownloadStatus.FAIL)) {
                    context.unregisterReceiver(this);
                }
            }
        }
    };

    public static BroadcastReceiver getDownloadReceiver() {
        return downloadReceiver;
    }

    public static void startDownload(UpdateInfo info) {
        // Marks a download as active until updateDownloadProgress sees COMPLETE or FAIL.
        notDownloading = false;
        // A file name that resolves outside the market directory falls back to update.apk, as
        // buildApkPath decides.
        apkPath = buildApkPath(info.fileName);
        File file = new File(apkPath);
        // Any earlier file at this path is removed so the download writes a fresh file.
        if (file.exists()) {
            file.delete();
        }
        DownloadHelper.getInstance()
                .addTask(info.downloadUrl, file, ACTION_DOWNLOAD)
                .submit(APP.getCurrActivity());
    }


    public static void onDownloadInfo(FileInfo info) {
        updateDownloadProgress(info);
    }

    public static void updateDownloadProgress(FileInfo info) {
        if (info == null) {
            return;
        }
        // On completion the APK at apkPath is installed and the flag is cleared; on failure only
        // the flag is cleared and a toast is shown.
        if (info.getDownloadStatus() == DownloadStatus.COMPLETE) {
            LOG.D(TAG, "updateAppDownloadProgress: 下载完成");
            // 安装
            installApkIfExists(APP.getCurrActivity());
            if (progressView != null && isForceUpdate()) {
                progressView.setClickable(true);
                progressView.setText("立即体验");
            }
            notDownloading = true;
        } else if (info.getDownloadStatus() == DownloadStatus.FAIL) {
            notDownloading = true;
            ToastUtil.showShort("更新失败");
            LOG.D(TAG, "updateAppDownloadProgress: 下载失败");
        } else {
            LOG.D(TAG, "updateAppDownloadProgress: 下载中");
        }
        // Fraction of bytes received. Example: location 512 of size 1024 gives 0.5, so percent is
        // 50.
        float current = (float) (info.getDownloadLocation() * 1.0 / info.getSize());
        int percent = (int) (current * 100);
        // Only force-mode dialogs show progress, and the button cannot be clicked while it does.
        if (isForceUpdate() && progressView != null) {
            progressView.setClickable(false);
            progressView.setProgress(current);
            progressView.setText(String.format("下载%d%%", percent));
        }

        LOG.D(TAG, "updateAppDownloadProgress: progress: " + percent);
    }

    public static void installDownloadedApk(Context context) {
        installApkIfExists(context);
    }

    public static void installApkIfExists(Context context) {
        // Does nothing when no path is set or when the path is a directory or does not exist.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        File apkFile = new File(apkPath);
        if (!apkFile.isDirectory() && apkFile.exists()) {
            installApk(context, apkPath, true);
        }
    }

    public static String setApkPath(String path) {
        return apkPath = path;
    }

    public static String resolveApkPath(String fileName) {
        return buildApkPath(fileName);
    }

    public static void showLoading(Context context) {
        if (context instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) context;
            // The loading indicator is not shown on an activity that is finishing or destroyed.
            if (!activityBase.isFinishing() && !activityBase.isDestroyed()) {
                activityBase.showLoading();
            }
        }
    }

    public static void hideLoading(Context context) {
        if (context instanceof ActivityBase) {
            ActivityBase activityBase = (ActivityBase) context;
            activityBase.hideLoading();
        }
    }

    /**
     * Shown immediately; back can cancel it but a touch outside cannot.
     */
    public static ZYDialog createLoadingDialog(Context ctx) {
        View v = createLoadingView(APP.getString(com.vellelor.cata.bbks.R.string.request_software_update));
        ZYDialog dialog = ZYDialog.newDialog(ctx).setTheme(com.qq.e.R.style.DialogFullScreen).setGravity(Gravity.CENTER)
                .setUseAnimation(false).setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundResource(com.torbedor.login.R.color.transparent)
                .setRadius(APP.getResources().getDimensionPixelSize(com.torbedor.login.R.dimen.dialog_circle_radius))
                .setCanceledOnTouchOutside(false).setCancelable(true).setRootView(v).create();
        dialog.show();
        return dialog;
    }

    public static ViewGroup createLoadingView(String text) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(APP.getAppContext()).inflate(com.vellelor.cata.bbks.R.layout.base_text_progress, null);
        root.setBackgroundResource(com.torbedor.login.R.drawable.pop_list_shadow);
        MaterialProgressBar progressBar = root.findViewById(com.torbedor.login.R.id.alert_progressBar_id);
        progressBar.setProgressColor(APP.getResources().getColor(R.color.theme_color_font));
        TextView txt = root.findViewById(com.torbedor.login.R.id.alert_text_show_id);
        txt.setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
        txt.setText(text);

        return root;
    }

    public static void installApk(Context ctx, String path, boolean isEndWithApk) {
        if (STR.isEmptyNull(path)) {
            return;
        }
        // Permissions are widened before the extension and readability checks run.
        FILE.chmod("777", path);
        String lowerPath = path.toLowerCase();
        // With isEndWithApk set, the lower-cased path must pass FILE.isApk, so the extension check
        // ignores case.
        if (isEndWithApk && !FILE.isApk(lowerPath)) {
            return;
        }
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting the installer from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri contentUri = getApkUri(file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        ctx.startActivity(intent);
    }

    public static Uri getApkUri(File file) {
        // The authority must equal the one declared by the app's FileProvider, here the package
        // name plus ".fileprovider".
        String authority = PluginRely.getAppContext().getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(PluginRely.getAppContext(), authority, file);
    }

    public static boolean isForceUpdate() {
        return forceUpdate;
    }

    public static boolean checkForceUpdate() {
        return isForceUpdate();
    }

    public static void setForceUpdate(boolean forceUpdate) {
        UpdateUtil.forceUpdate = forceUpdate;
    }

    /**
     * Lists release notes, one numbered line per non-empty entry.
     */
    public static class UpdateLinesAdapter extends BaseAdapter {
        public ArrayList<String> lines = null;

        public UpdateLinesAdapter(JSONArray jsonArray) {
            int size = jsonArray == null ? 0 : jsonArray.length();
            lines = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                try {
                    if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                        // Numbers follow the source index, so skipped empty entries leave gaps:
                        // ["a", "", "b"] gives "1.a" and "3.b"; tabs and line breaks are removed.
                        lines.add((i + 1) + "." + stripControlChars(jsonArray.getString(i)));
                    }
                } catch (JSONException e) {
                    // An entry that cannot be read is logged and skipped.
                    LOG.e(e);
                }
            }
        }

        @Override
        public int getCount() {
            return lines == null ? 0 : lines.size();
        }

        @Override
        public Object getItem(int position) {
            return (lines == null ? "" : lines.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String line = (String) getItem(position);
            TextView textView = null;
            // The row's TextView is stored as its tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.soft_update_des_item, null);
                textView = convertView.findViewById(R.id.soft_update_des);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(line);
            convertView.setTag(textView);
            return convertView;
        }
    }

    public static String stripControlChars(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        // Removes only tabs, newlines and carriage returns; spaces and other whitespace stay.
        return input.replaceAll("[\\t\\n\\r]", "");
    }

    /**
     * Empty names default to update.apk. Example: "../x.apk" resolves outside the market directory
     * and is replaced by update.apk.
     */
    public static String buildApkPath(String fileName) {
        String fName = TextUtils.isEmpty(fileName) ? "update.apk" : fileName;
        String baseDir = PATH.getMarketDir();
        if (!isInsideDir(baseDir, baseDir + fName)) {
            fName = "update.apk";
        }
        return baseDir + fName;
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir == null ? "" : baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as /a/market2/x from matching the base
            // /a/market.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }


    /**
     * Returns an empty string if the package lookup fails.
     */
    public static final String getAppLabel(Context ctx) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0);
            return (String) ctx.getPackageManager().getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.e("getApkName: " + e.getMessage());
        }
        return "";
    }

    /**
     * 判断当前时间是否落在首次请求后的第 days 天内
     */
    public static boolean isInDisplayWindow(int days, long firstRequestTime, long nowTime) {

        // The window for day n is [first + (n-1) days, first + n days). Example: days 1 covers the
        // first 24 hours; days 3 starts 48 hours after the first fetch and ends at 72.
        long startTime = (days - 1) * 24 * 60 * 60 * 1000L + firstRequestTime;
        long endTime = firstRequestTime + days * 24 * 60 * 60 * 1000L;
        LOG.D(TAG, "【在线升级】 判断是否时间命中  第几天展示  ： " + days);
        LOG.D(TAG, "【在线升级】 判断是否时间命中  开始时间戳  ： " + startTime +
                "  对应日期 ： " + TimeUtils.getDateLongStr(startTime));
        LOG.D(TAG, "【在线升级】 判断是否时间命中  结束时间戳  ： " + endTime +
                "  对应日期 ： " + TimeUtils.getDateLongStr(endTime));
        LOG.D(TAG, "【在线升级】 判断是否时间命中  当前时间戳  ： " + nowTime +
                "  对应日期 ： " + TimeUtils.getDateLongStr(nowTime) + "\n\n\n");
        LOG.D(TAG, "【在线升级】 判断是否时间命中  是否命中 ？ ：" + (nowTime >= startTime && nowTime < endTime ? "命中" : "没有命中"));
        LOG.D(TAG, "【在线升级】 " + "--------------------------------------------");

        return nowTime >= startTime && nowTime < endTime;
    }

    /**
     * 没有可用更新时的提示弹窗
     *
     * @param context
     */
    public static void showUpdateTip(Context context) {
        if (context == null) {
            return;
        }
        // Shown when the server reports no update; the confirm button only dismisses it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_update_tip, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(view);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public static void handleUpdateResponse(Context ctx,String data,boolean background) {
        // An empty body, ok or a quoted "ok" mean there is no update; only foreground checks tell
        // the user, on the top activity.
        if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("ok")
                || data.equalsIgnoreCase("\"ok\"")) {
            if (!background) {
                showUpdateTip(ActivityStack.getInstance().getTopActivity());
            }
        } else {

            try {
                // Any exception while parsing or building the dialog is logged and dropped, so the
                // user sees nothing.
                UpdateInfo info = JSON.parseObject(data, UpdateInfo.class);
                showUpgradeDialog(ctx, info,background);
            } catch (Exception e) {
                LOG.E(TAG, "parserData:检查更新数据解析异常 " + e.getMessage());
            }
        }



    }
}
