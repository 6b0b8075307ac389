/*
 * Static helpers that map plugin keys to their directories, archives, APK or JAR files, native
 * library folders and dex cache paths, and that also delete files and build Resources from a
 * plugin APK. The key's prefix chooses the layout: keys starting with "pluginweb", "module_" or
 * "hotfix" (and, for the directory, the TTS key) live under the inside plugin path, while other
 * keys use the plugin base dir or the download path. A small "pathinfo" file inside each plugin
 * directory holds a version string, written by writePathInfo and read by getPathInfo, and that
 * string becomes part of the APK, JAR and native library paths. Two pieces of static state are
 * shared: the cached CPU architecture and the map of booklist tags marked as added.
 */
package com.torbedor.plugin.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;

import com.torbedor.plugin.fileDownload.FileDownloadConfig;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.FILE;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PATH;
import com.torbedor.utils.Zip;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.util.ReflectionUtil;

public class PluginUtil {

    public static final int NO_VERSION = 0;

    public static final int PLUGIN_PDF = 1;
    public static final int PLUGIN_TTS = 2;
    public static final int PLUGIN_DICT = 3;
    public static final int PLUGIN_OFFICE = 4;
    public static final int PLUGIN_WEB = 5;

    public static final String URL = "url";
    // 该字段标记插件id
    public static final String PLUGIN_ID = "pluginId";
    // 该字段标记插件版本号
    public static final String PLUGIN_VERSION = "pluginVersion";

    // 成功打开插件页面
    public static final String PLUGIN_ACTION_SUCCESS = "actionSuccess";

    // pdf插件名字
    public static final String EXP_PDF = "plugin_pdf";
    // tts插件名字
    public static final String EXP_TTS = "plugin_tts";
    // office插件名字
    public static final String EXP_OFFICE = "plugin_office";
    // 词典插件名字
    public static final String EXP_DICT = "plugin_dict2";
    // 旧版词典插件名字
    public static final String EXP_DICT_OLD = "plugin_dict";
    // 目录插件名字
    public static final String EXP_CATEGORY = "pluginwebdiff_bookcategory";
    public static final String EXP_NET = "net";
    // 网络公共版插件前缀
    public static final String EXP_PLUG_WEB_PREFIX = "pluginweb";
    // 热修复插件前缀
    public static final String EXP_PLUG_HOT_FIX_PREFIX = "hotfix";
    // 差分插件前缀
    public static final String EXP_PLUG_WEB_DIFF_PREFIX = "pluginwebdiff";
    // 阅读插件名字
    public static final String EXP_READER = "pluginwebdiff_ctreader";
    // 书城插件名字
    public static final String EXP_BOOKSTORE = "pluginwebdiff_ctbookstore";
    // 书架插件名字
    public static final String EXP_BOOKSHELF = "pluginwebdiff_ctbookshelf";
    // 我的插件名字
    public static final String EXP_MINE = "pluginwebdiff_ctmine";
    // 详情插件名字
    public static final String EXP_BOOKDETAIL = "pluginwebdiff_ctbookdetail";
    // 配置文件插件名字
    public static final String EXP_CONFIG = "pluginwebdiff_ctconfig";
    // 搜索插件名字
    public static final String EXP_SEARCH = "pluginwebdiff_ctsearch";
    // 广告插件名字
    public static final String EXP_AD = "pluginwebdiff_ctad";
    // PDF插件名字
    public static final String EXP_PDF_NEW = "pluginwebdiff_pdf";
    // 视频插件
    public static final String EXP_VIDEO = "pluginwebdiff_video";
    // 游戏插件
    public static final String EXP_GAME = "pluginwebdiff_game";
    // 电影插件
    public static final String EXP_MOVIE = "pluginwebdiff_movie";
    // 二维码插件
    public static final String EXP_ZXING = "pluginwebdiff_zxing";
    // 社区插件
    public static final String EXP_SOCIAL = "pluginwebdiff_social";
    // 公共资源
    public static final String EXP_COMMON = "pluginwebdiff_common";

    // 书架card化
    public static final String EXP_BOOKSHELFCARD = "pluginwebdiff_bookshelfcard";

    // 书城插件2
    public static final String EXP_BOOKSTORE2 = "pluginwebdiff_bookstore2";
    // 书城插件4
    public static final String EXP_BOOKSTORE4 = "pluginwebdiff_bookstore4";
    // 书城插件5
    public static final String EXP_BOOKSTORE5 = "pluginwebdiff_bookstore5";

    // 公共资源2
    public static final String EXP_COMMON2 = "pluginwebdiff_common2";
    // 圈子
    public static final String EXP_GROUP = "pluginwebdiff_group";
    // 圈子详情
    public static final String EXP_CIRCLEDETAIL = "pluginwebdiff_group";

    public static final String EXP_CLASS = "hotfix_class";

    // 插件文件后缀
    public static final String PLUGIN_SUFF = ".i";
    public static final String PLUGINWEB_APK_SUFF = ".apk";
    public static final String PLUGIN_APK_SUFF = ".jar";
    public static final String MAIN = "main";
    public static final String READER_MAIN_CLASS = "com.torbedor.cartoonreader.ui.ActivityCartoon";
    public static final String READER_MAIN_SEARCH_CLASS = "com.torbedor.iReader.search.SearchActivity";
    public static final String BOOKDETAIL_MAIN_CLASS = "com.torbedor.iReader.bookDetail.ui.fragment.BookDetailFragment";
    public static final String COMMON_PLUGIN_MAIN_CLASS = "com.torbedor.common.plugin.CommonPlugin";

    public static final String PLUGIN_MAINIFEST_FILE = "plugin.meta";
    /**
     * Name of the file in each plugin directory that holds the version string which getAPKPath and
     * getLibFileInside put into their paths.
     */
    public static final String PLUGIN_LIB_PATH = "pathinfo";

    public static final String CRASH_TIME = "hotfix_crash_time";
    /**
     * Process-wide record of booklist tags; a tag counts as added only after setBooklistAdded has
     * stored true for it.
     */
    public static Map<String, Boolean> booklistAddedMap = new HashMap<>();

    public static void setBookDetailWindowAnim(Window window) {
    }

    public static void setBottomInWindowAnim(Window window) {
    }

    /**
     * Cached result of getCpuArchitecture; -1 means it has not yet been computed in this process.
     */
    public static int cpuArch = -1;
    public static final int CPU_AMR = 1;
    public static final int CPU_X86 = 2;
    public static final int CPU_MIPS = 3;
    public static final int CPU_V8A = 4;

    /**
     * Starts an external mkdir process and returns without waiting for it to finish, so the
     * directory may not exist yet when this method returns; an IOException from starting the
     * process is rethrown unchecked.
     */
    public static void makeDir(String dirPath) {
        try {
            Runtime.getRuntime().exec(new String[]{"mkdir", dirPath});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public static void createDir(String dirPath) {
        FILE.createDir(dirPath);
    }

    /**
     * Depth-first: files and subdirectories are removed before their parent, because a directory
     * must be empty before it can be deleted. A path that is not a directory is left untouched.
     */
    public static void deleteDirectory(File path) {
        if (!path.isDirectory()) {
            return;
        }
        for (File f : path.listFiles()) {
            if (f.isDirectory()) {
                deleteDirectory(f);
            } else {
                deleteFile(f);
            }
        }
        deleteFile(path);
    }

    public static void deleteFile(File file) {
        // Renames to the path plus the current millis (e.g. "a.txt" becomes "a.txt1700000000000")
        // before deleting, so the original name is freed at once. If the rename fails, only the
        // new name is deleted and the file stays in place.
        File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(to);
        to.delete();
    }

    public static void deleteFilesInDirectory(String dir) {
        File dirFile = new File(dir);
        // Only plain files are removed; subdirectories and their contents are kept.
        for (File f : dirFile.listFiles()) {
            if (f.isFile()) {
                deleteFile(f);
            }
        }
    }

    /**
     * 读取插件的 pathinfo 文件内容
     */
    public static String getPathInfo(String key) {
        String pathInfo = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream outstream = null;
        // Reads the whole file into memory and decodes it as UTF-8. The result is null when the
        // file does not exist or when any exception occurs, because the catch is empty.
        try {
            String pathInfoFile = getPlugDir(key) + PLUGIN_LIB_PATH;
            if (FILE.isExist(pathInfoFile)) {
                bis = new BufferedInputStream(new FileInputStream(pathInfoFile));
                outstream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len = -1;
                while ((len = bis.read(buffer, 0, buffer.length)) > -1) {
                    outstream.write(buffer, 0, len);
                }
                byte[] data = outstream.toByteArray();
                pathInfo = new String(data, "UTF-8");
                outstream.close();
            }
        } catch (Exception e) {
        } finally {
            FILE.close(bis);
            FILE.close(outstream);
        }
        return pathInfo;
    }

    public static double getPluginNewestVersion(String key) {
        return 9999;
    }

    /**
     * 写入插件的 pathinfo 文件
     */
    public static boolean writePathInfo(String key, String version) {
        String path = getPlugDir(key) + PLUGIN_LIB_PATH;
        File f = new File(path);
        FileOutputStream fos = null;
        try {
            // Opening the stream replaces any earlier content, so the file holds only the newest
            // version string. The bytes use the platform default charset, while getPathInfo
            // decodes as UTF-8.
            if (!f.exists()) {
                f.createNewFile();
            }
            fos = new FileOutputStream(f);
            fos.write(version.getBytes());
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                LOG.E("log", e.getMessage());
            }
        }
        return true;
    }

    public static String getLibFileInside(String key) {
        return getLibFileInside(key, getPathInfo(key));
    }

    /**
     * 获取插件内 so 库所在目录
     */
    public static String getLibFileInside(String key, String pathinfo) {
        // Always built under the inside plugin path, whatever the key's type, e.g. key "k",
        // pathinfo "3" on a 64-bit CPU gives insidePath + "k/3/lib/arm64-v8a".
        return PATH.getInsidePluginPath() + key + "/" + pathinfo + "/" + getLibFile(getCpuArchitecture());
    }

    /**
     * Maps the CPU_* constants to a lib subfolder; any unknown value falls back to the armeabi
     * folder.
     */
    public static String getLibFile(int cpuArch) {
        switch (cpuArch) {
            case CPU_MIPS:
                return "lib/mips/";
            case CPU_AMR:
                return "lib/armeabi";
            case CPU_X86:
                return "lib/x86/";
            case CPU_V8A:
                return "lib/arm64-v8a";
            default:
                return "lib/armeabi/";
        }
    }

    public static int getCpuArchitecture() {
        if (cpuArch != -1) {
            return cpuArch;
        }
        // Only two results are possible: CPU_V8A when is64Cpu reports true, otherwise CPU_AMR. The
        // x86 and MIPS values are never chosen here.
        cpuArch = CPU_AMR;
        if (is64Cpu()) {
            cpuArch = CPU_V8A;
        }
        LOG.D("plugin_cpu", "CPUTYPE:" + cpuArch);
        return cpuArch;
    }

    public static boolean is64Cpu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, the platform reports whether this process itself runs as 64-bit.
            return android.os.Process.is64Bit();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String nativeLibraryDir = ContextUtils.getContext().getApplicationInfo().nativeLibraryDir;
            if (!TextUtils.isEmpty(nativeLibraryDir)) {
                // On Lollipop up to M, the last segment of the app's native library dir decides:
                // ".../lib/arm64" contains "64" and gives true, ".../lib/arm" gives false.
                String[] split = nativeLibraryDir.split("/");
                if (split != null && split.length >= 1) {
                    String last = split[split.length - 1];
                    if (!TextUtils.isEmpty(last) && last.contains("64")) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            try {
                // Reached only when the native library dir is empty; then the device's first
                // preferred ABI must be exactly "arm64-v8a".
                String[] abis = Build.SUPPORTED_ABIS;
                if ((abis != null) && (abis.length > 0) && "arm64-v8a".equals(abis[0])) {
                    return true;
                } else {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 升级包内 差分 zip
     */
    public static String getDiffZipPath(String key) {
        // The diff archive sits next to the plugin zip, with ".diff" appended to its full path.
        return getZipPath(key) + ".diff";
    }

    /**
     * 没升级过前的 .i(插件 zip /jar)
     */
    public static String getOldVersionZipPath(String key) {
        return PATH.getPluginBaseDir() + key + PLUGIN_SUFF;
    }

    /**
     * 插件 zip 路径
     */
    public static String getZipPath(String key) {
        // Web and hotfix keys keep their zip inside their own plugin dir, named after the key
        // (e.g. insidePath + "hotfix_a/hotfix_a"); other keys use the download location.
        if (isWebPlugin(key) || isHotFix(key))
            return getPlugDir(key) + key;
        return FileDownloadConfig.getDownloadFullPath(key);
    }

    public static String getPlugDir(String key) {
        // The TTS key shares the inside-path layout for its directory but not for its zip path,
        // which getZipPath takes from the download location.
        if (isWebPlugin(key) || isHotFix(key) || isTtsPlugin(key))
            return PATH.getInsidePluginPath() + key + "/";
        return PATH.getPluginBaseDir() + key + "/";
    }

    /**
     * 获取插件内的路径 ，data/data ;
     */
    public static String getInsidePlugDir(String key) {
        return PATH.getInsidePluginPath() + key + "/";
    }

    public static String getAPKPath(String key) {
        String pathinfo = getPathInfo(key);
        return getAPKPath(key, pathinfo);
    }

    public static String getAPKPath(String key, String pathinfo) {
        // An empty pathinfo argument is replaced by the one read from disk, so callers may pass
        // null. Example: key "pluginwebdiff_ctmine" with pathinfo "5" gives plugDir + "5.apk"; key
        // "plugin_pdf" gives baseDir + "plugin_pdf/5.jar".
        if (TextUtils.isEmpty(pathinfo)) {
            pathinfo = getPathInfo(key);
        }

        if (isWebPlugin(key) || isHotFix(key)) {
            return getPlugDir(key) + pathinfo + PLUGINWEB_APK_SUFF;
        }

        return getPlugDir(key) + pathinfo + PLUGIN_APK_SUFF;
    }

    // 解压插件 zip
    public static boolean unZipPlugin(String key, String md5) {
        // Extracts the archive returned by getZipPath into the directory returned by getPlugDir,
        // so both must agree on the key's layout; the md5 and the last flag are passed on to Zip
        // unchanged.
        return new Zip().unzipForPlugin(key, md5, getZipPath(key), getPlugDir(key), true);
    }

    public static boolean isHotFix(String key) {
        return !TextUtils.isEmpty(key) && key.startsWith(EXP_PLUG_HOT_FIX_PREFIX);
    }

    public static boolean isWebPlugin(String key) {
        // Because "pluginwebdiff_..." also starts with "pluginweb", every diff plugin key such as
        // EXP_READER counts as a web plugin here.
        return !TextUtils.isEmpty(key) && (key.startsWith(EXP_PLUG_WEB_PREFIX) || key.startsWith("module_"));
    }

    public static boolean isTtsPlugin(String key) {
        return EXP_TTS.equals(key);
    }

    public static boolean isAutoUpdatePlugin(String key) {
        return EXP_BOOKSTORE.equals(key);
    }

    public static void activityBottomIn(Activity activity) {
    }

    public static void activityLeftInLeftOut(Activity activity) {
    }

    public static void activityRightInRightOut(Activity activity) {
    }

    /**
     * Moves a plugin from the base dir to the inside plugin path by copying and then deleting the
     * source. The method does nothing when the source is absent.
     */
    public static void movePluginDir(String key) {
        String basePath = PATH.getPluginBaseDir() + key + File.separator;
        String moveTargetPath = PATH.getInsidePluginPath() + key + File.separator;
        File f = new File(basePath);
        if (!f.exists()) {
            return;
        }
        FILE.copyFolder(basePath, moveTargetPath);
        FILE.deleteDirectory(f);
    }

    public static String getDexCacheParentDirectPath(String key) {
        // An empty key yields the shared parent folder; otherwise a per-key subfolder. The folder
        // is created as a side effect if it is missing.
        String dstPath = TextUtils.isEmpty(key)
                ? PATH.getDexCacheParentDirectPath()
                : PATH.getDexCacheParentDirectPath() + key + "/";

        if (!FILE.isDirExist(dstPath)) {
            FILE.createDirWithFile(dstPath);
        }
        return dstPath;
    }

    public static String getDexCacheFilePath(String key, String fileName) {
        return getDexCacheParentDirectPath(key) + fileName + ".dex";
    }

    @SuppressLint("SdCardPath")
    public static String getCrashTimeFilePath(Context context) {
        String path;
        try {
            // getExternalCacheDir can return null on some devices; the resulting exception is
            // caught and a fixed external cache path built from the package name is used instead.
            path = context.getExternalCacheDir().getAbsolutePath() + File.separator + CRASH_TIME;
        } catch (Throwable ex) {
            // 个别手机 getExternalCacheDir 会为空 拼默认路径
            path = "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + CRASH_TIME;
        }

        return path;
    }

    /**
     * 获取插件中 so 动态加载所需的名称
     *
     * @param name      so 原名 eg: libpdf.so
     * @param pluginMd5 插件 md5 值
     * @return 动态加载所需名称
     */
    public static String getFinalSoName(String name, String pluginMd5) {
        // Passes the name and md5 to ReflectionUtil.buildSoName, which produces the final name.
        return ReflectionUtil.buildSoName(name, pluginMd5);
    }

    /**
     * 使用 默认插件的资源
     *
     * @param packageId application 中 packageId
     */
    public static Resources getPluginResource(int packageId) {
        Resources resources = null;
        try {
            String pluginName = getPluginNameByPackageId(packageId);
            if (!TextUtils.isEmpty(pluginName)) {
                // A fresh AssetManager is pointed at the plugin APK through the reflective
                // addAssetPath call, so the Resources built from it resolve the plugin's own
                // resources.
                AssetManager asset = AssetManager.class.newInstance();
                Method method = asset.getClass().getMethod("addAssetPath", String.class);
                // Uses the pathinfo of the loaded diff plugin; when that is empty, getAPKPath
                // reads the pathinfo file from disk instead.
                String apkPath = PluginUtil.getAPKPath(pluginName, PluginManager.getLoadedDiffPluginPathinfo(pluginName));
                method.invoke(asset, apkPath);

                Resources res = ContextUtils.getContext().getResources();
                // The host's display metrics and configuration are reused, so plugin resources
                // resolve with the same density and locale. The result is null for unknown package
                // ids or on any failure.
                resources = new Resources(asset, res.getDisplayMetrics(), res.getConfiguration());
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return resources;
    }

    public static String getPluginNameByPackageId(int packageId) {
        // The top byte of the resource package id selects the plugin, e.g. 0x70123456 >> 24 is
        // 0x70, which gives EXP_READER. Ids whose top byte is not listed return null.
        switch (packageId >> 24) {
            case 0x68:
                return PluginUtil.EXP_BOOKSHELF;
            case 0x6f:
                return PluginUtil.EXP_AD;
            case 0x70:
                return PluginUtil.EXP_READER;
            case 0x72:
                return PluginUtil.EXP_BOOKSTORE2;
            case 0x73:
                return PluginUtil.EXP_MINE;
            case 0x74:
                return PluginUtil.EXP_COMMON;
            case 0x76:
                return PluginUtil.EXP_BOOKSTORE;
            case 0x77:
                return PluginUtil.EXP_GROUP;
            case 0x78:
                return PluginUtil.EXP_CONFIG;
            case 0x79:
                return PluginUtil.EXP_SEARCH;
            case 0x7b:
                return PluginUtil.EXP_PDF_NEW;
            case 0x7c:
                return PluginUtil.EXP_BOOKDETAIL;
        }
        return null;
    }


    public static boolean isBooklistAdded(String tag) {
        // containsKey is checked first so that a missing tag returns false rather than unboxing a
        // null Boolean.
        return booklistAddedMap.containsKey(tag) && booklistAddedMap.get(tag);
    }

    public static void setBooklistAdded(String tag) {
        booklistAddedMap.put(tag, true);
    }

    public static void closeNavigationBar(Activity activity) {
    }
}
