/*
 * Computes the absolute paths the app reads and writes by joining strings onto three roots: shared
 * storage (SDCARD.getStorageDir() plus FOLDER_NAME), the app's private data directory, and the
 * external cache. Most getters build a new string on each call, so they follow changes in the
 * storage root. Several cartoon getters, the cover-related getters, getBookCachePathName and
 * getHHCFilePathName also create the directory they return. init() creates the standard tree, and
 * getPluginBaseDir and updatePluginBaseDir keep pdfStorageDir in step with the storage root. The
 * chapter name builders and parsers share one file form, bookId_chapterId.chap2.
 */
package com.torbedor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import app.util.ReflectionUtil;

@SuppressLint("SdCardPath")
public class PATH {
    /**
     * Holds the last storage root read by getPluginBaseDir or updatePluginBaseDir; it stays null
     * until one of them runs.
     */
    public static String pdfStorageDir;

    /**
     * These three are filled once, when the class loads, and that load already calls
     * ContextUtils.getContext(). Unlike the getters, they keep the data directory seen at that
     * moment. Each ends with "/" so file names can be appended directly.
     */
    public static String shared_Prefs = getDataDataRoot() + "shared_prefs/";
    public static String mmkv_path = getDataDataRoot() + "mmkv/";
    public static String database_path = getDataDataRoot() + "databases/";

    /**
     * 测试/beta，工作目录
     */
    public static String getBetaDirInternal() {
        return getDataDataRoot() + "iReaderCartoon/tmp/beta/";
    }

    /**
     * Refreshes pdfStorageDir from the current storage root on every call, so getPdfBaseDir and
     * every pdf path built on it follow a storage change.
     */
    public static String getPluginBaseDir() {
        pdfStorageDir = SDCARD.getStorageDir();

        return pdfStorageDir + "iReaderCartoon/plugins/";
    }

    /**
     * pdf插件文件夹根目录
     */
    public static String getPdfBaseDir() {
        return getPluginBaseDir() + "pdf/";
    }

    /**
     * pdf插件内部文件夹根目录
     */
    public static String getPdfDataFilesDir() {
        return getPdfBaseDir() + "data/";
    }

    /**
     * 内置pdf的下载后存放的压缩包路径
     */
    public static String getPdfTmpFile() {
        return getPdfBaseDir() + "catalyst.bin";
    }

    /**
     * 在外部存放pdf so库的路径
     */
    public static String getPdfLibOutsidePath() {
        return getPdfBaseDir() + "libiReader_pdf.so";
    }

    /**
     * 外置pdf模块的文件路径
     */
    public static String getPdfModuleFileOutside(String suffix) {
        // suffix is appended as given, with no separator added, so "x.dat" gives
        // .../plugins/pdf/data/x.dat.
        return getPdfDataFilesDir() + suffix;
    }

    public static String getPdfPluginConfigPath() {
        return PATH.getPdfBaseDir() +  "plugin.meta";
    }

    public static String getPdfShareTempDir() {
        return getPdfBaseDir() + "tmp_share/";
    }

    // 内置插件路径
    public static String getInsidePluginPath() {
        return ReflectionUtil.getInsidePluginDir();
    }

    // 内置PDF路径
    public static String getInsidePdfModulePath() {
        return getDataDataRoot() + "plugins/pdf/";
    }

    public static String getInsidePdfLibPath() {
        return getInsidePdfModulePath() + "libiReader_pdf.so";
    }

    public static String getInsidePdfPluginConfigPath() {
        return PATH.getInsidePdfModulePath() +  "plugin.meta";
    }

    public static final String FOLDER_NAME = "iReaderCartoon";

    public static final String CUSTOM_READ_STYLE_BG = "user_Reader_theme_bg";

    public static final String AUDIO_COVER = "audio_cover";

    /**
     * Private counterpart of getWorkDir: it uses the same FOLDER_NAME layout but is rooted in the
     * app data directory.
     */
    public static String getReaderDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/";
    }

    public static String getDataBaseDir() {
        return database_path;
    }

    /**
     * Every private-storage path is built on this value; the trailing "/" lets callers append
     * names without adding a separator.
     */
    public static String getDataDataRoot() {
        return ContextUtils.getContext().getApplicationInfo().dataDir + "/";
    }

    public static String getSharePrefsDir() {
        return shared_Prefs;
    }

    public static String getMMKVDir() {
        return mmkv_path;
    }

    /**
     * Joins fileName to mmkv_path as given, with no extension added.
     */
    public static String getSharePrefsPathName(String fileName) {
        return getMMKVDir() + fileName;
    }

    /**
     * 临时下载目录
     */
    public static String getSdcardCache() {
        String dir;
        // getExternalCacheDir() can return null when external storage is unavailable. The
        // exception that follows, like any other, is caught, and the hard-coded /sdcard form under
        // the package name is used instead.
        try {
            dir = ContextUtils.getContext().getExternalCacheDir().getAbsolutePath() + File.separator
                    + "download/";
        } catch (Throwable t) {
            dir = "/sdcard/Android/data/" + ContextUtils.getContext().getPackageName() + "/cache/download/";
        }
        return dir;
    }

    public static String getCollectApk() {
        return "/data/data/" + ContextUtils.getContext().getPackageName() + "/cache/info.txt";
    }

    /**
     * 用户安装APK记录文件
     */
    public static String getInstallApk() {
        return "/data/data/" + ContextUtils.getContext().getPackageName() + "/apks.txt";
    }

    /**
     * 云端缓存路径
     */
    public static String getCloudCachePath() {
        return "/data/data/" + ContextUtils.getContext().getPackageName() + "/cache/cloudCache";
    }

    /**
     * 工作目录
     */
    public static String getWorkDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/";
    }

    /**
     * 电子书存放根目录
     */
    public static String getBookDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "books/";
    }

    public static String getBookDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/" + "books/";
    }

    public static final String getBookPath(String bookName) {
        return getBookDir() + Util.getLegalFileName(bookName);
    }

    /**
     * 图片保存路径
     */
    public static String getImageSaveDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "saveImage/";
    }

    public static String getDRMDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/books/.esn/";
    }

    /**
     * 缓存目录
     */
    public static String getCacheDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/tmp/";
    }

    public static String getCacheDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/tmp/";
    }

    /**
     * Names the cache file "i" plus url.hashCode(), e.g. "i12345". A null url throws inside the
     * try and falls back to the fixed name "generateName". Different urls with equal hash codes
     * map to the same file.
     */
    public static final String getCachePath(String url) {
        String data = "generateName";
        try {
            data = "i" + String.valueOf(url.hashCode());
        } catch (Exception e) {
        }
        return getCacheDir() + data;
    }

    /**
     * 封面存放目录
     */
    public static String getCoverDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "cover/";
    }

    public static String getCoverNomedia() {
        return getCoverDir() + ".nomedia";
    }

    public static String getCoverDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/" + "cover/";
    }

    /**
     * @return 原本文件路径
     */
    public static String getChapFullName(int chapterId, String fileName) {
        String chapfull;
        // Only the ".cap" marker is looked for, and everything from its first occurrence on is
        // replaced. So "12_34.cap" becomes "12_34.chap2", and "a.cap.bak" becomes "a.chap2". A
        // null name, or one without the marker, gives "".
        int cap = fileName != null ? fileName.indexOf(".cap") : -1;

        if (fileName != null && cap >= 0) {
            chapfull = fileName.substring(0, cap) + ".chap2";
        } else {
            chapfull = "";
        }
        return chapfull;
    }

    /**
     * Paths under /data/data/ count as internal. getBookCachePathName and getHHCFilePathName use
     * this test to pick the private cache directory.
     */
    public static boolean isInternalBook(String path) {
        if (path == null) {
            return false;
        }

        return path.startsWith("/data/data/");
    }

    /**
     * Always returns false, so the id-based builders (getChapListPathName_New, getChapPathName,
     * getPACKPathName) keep the shared-storage directory.
     */
    public static boolean isInternalBook(int bookID) {
        return false;
    }

    public static int getBookIDByChapPathName(String chapPathName) {
        int bookId = 0;
        try {
            // Takes the text between the last '/' and the last '_', so "/x/.chap/12_34.chap2"
            // gives "12". A null path throws and is caught, leaving 0; so does a missing '_', a
            // '_' that comes before the last '/', or text that is not numeric.
            String bookid = chapPathName.substring(chapPathName.lastIndexOf('/') + 1, chapPathName.lastIndexOf('_'));
            bookId = Integer.parseInt(bookid);
        } catch (Exception e) {
        }
        return bookId;
    }

    public static int getChapIDByChapPathName(String chapPathName) {
        int chapId = 0;
        try {
            // Reads the text between the last '_' and the last '.', so "12_34.chap2" gives 34; any
            // index or parse failure returns 0. Together with getBookIDByChapPathName, this
            // reverses getChapPathName.
            String chapid = chapPathName.substring(chapPathName.lastIndexOf('_') + 1, chapPathName.lastIndexOf('.'));
            chapId = Integer.parseInt(chapid);
        } catch (Exception e) {
        }
        return chapId;
    }

    /**
     * 是否章节文件
     */
    public static boolean isChapPathName(String chapPathName) {
        // The '_' must appear after the first character, so "_34.chap2" is rejected while
        // "12_34.chap2" passes.
        return (chapPathName.indexOf("_") > 0 && chapPathName.endsWith(".chap2"));
    }

    public static String getChapAdvDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "books/.adv/";
    }

    /**
     * 章节存放根目录
     */
    public static String getChapDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "books/.chap/";
    }

    public static String getChapDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/" + "books/.chap/";
    }

    public static String getChapListDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/" + "books/.chap_l/";
    }

    /**
     * 加密章节列表文件路径
     */
    public static String getChapListDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "books/.chap_l/";
    }

    public static String getChapSerialBookDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "books/.serialbook/";
    }

    /**
     * bookId is appended without a trailing separator, unlike the parameterless overload.
     */
    public static String getChapSerialBookDir(int bookId) {
        return getChapSerialBookDir() + bookId;
    }

    public static String getChapRecBookDir() {
        return getExternalCacheDir() + "rec" + File.separator;
    }

    public static String getUploadTxtRootDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/.b/";
    }

    /**
     * The subfolder is the hash code of APPUtil.APPLICATION_ID, so each app id gets its own folder
     * under books/.readingPendant/.
     */
    public static String getReadingPendantDir() {
        String appId = APPUtil.APPLICATION_ID;
        return getBookDir() + ".readingPendant" + "/" + appId.hashCode() + "/";
    }

    /**
     * 加密章节列表文件路径
     */
    public static String getChapListPathName_New(int bookId) {
        String path = getChapListDir();
        if (isInternalBook(bookId)) {
            path = getChapListDirInternal();
        }
        return path + bookId + ".ix";
    }

    /**
     * 章节index数据文件
     */
    public static String getChapPacketPathName(int bookId) {
        return getChapListDir() + bookId + ".db";
    }

    /**
     * 章节文件路径
     */
    public static String getChapPathName(int bookId, int chapterId) {
        // Builds bookId_chapterId.chap2; for example, (12, 34) gives .../books/.chap/12_34.chap2,
        // the form that getBookIDByChapPathName and getChapIDByChapPathName parse back.
        String path = getChapDir();
        if (isInternalBook(bookId)) {
            path = getChapDirInternal();
        }
        return path + bookId + "_" + chapterId + ".chap2";
    }

    public static String getChapPageAdvBookDir(int bookId) {
        return getChapPageAdvDir() + bookId;
    }

    public static String getChapPageAdvConfPath(int bookId) {
        return getChapPageAdvBookDir(bookId) + File.separator + "conf.json";
    }

    public static String getChapPageAdvTemplatePath(int bookId, int sdTemplateId) {
        String fileName = "ad_" + sdTemplateId + ".html";
        return getChapPageAdvBookDir(bookId) + File.separator + fileName;
    }

    public static String getChapPageAdvImagePath(int bookId, String imageUrl) {
        // The image name is MD5.md5 of the url plus the suffix that Util.getImageSuffix takes from
        // it, so one url maps to one file within a book's folder.
        return getChapPageAdvBookDir(bookId) + File.separator + MD5.md5(imageUrl) + "." + Util.getImageSuffix(imageUrl);
    }

    /**
     * 章节页内广告存放路径
     */
    public static String getChapPageAdvDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "books" + "/.pageadv/";
    }

    /**
     * 打包章节列表本地存放路径
     */
    public static String getPACKPathName(int bookId, int chapterId) {
        // Uses the same bookId_chapterId naming as getChapPathName, with .pack in place of .chap2,
        // so both files of a chapter sit side by side.
        String path = getChapDir();
        if (isInternalBook(bookId)) {
            path = getChapDirInternal();
        }
        return path + bookId + "_" + chapterId + ".pack";
    }

    public static String getNomedia() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + ".nomedia";
    }

    /**
     * Appends ".tmp" to the full path, so a.epub becomes a.epub.tmp in the same directory.
     */
    public static String createTmpPathName(String fullPathName) {
        return fullPathName + ".tmp";
    }

    /**
     * 册缓存目录
     */
    public static String getBookCachePathName(String bookPathName) {
        // Creates the chosen cache directory as a side effect before returning a name inside it.
        String path = getCacheDir();
        if (isInternalBook(bookPathName)) {
            path = getCacheDirInternal();
        }

        FILE.createDir(path);
        // The extension check is done on the lowercased name, so ".EBK3" also matches. .ebk3 books
        // are keyed by their path alone; other books are keyed by path plus FILE.getSize, so a
        // change in file size yields a new cache name. "4" is appended in both cases.
        if (bookPathName.toLowerCase().endsWith(".ebk3")) {
            bookPathName = MD5.getMD5(bookPathName) + "4";
        } else {
            bookPathName = MD5.getMD5(bookPathName + FILE.getSize(bookPathName)) + "4";
        }

        return path + bookPathName;
    }

    /**
     * Appends CACHE to the name from getBookCachePathName, so it also creates the cache directory.
     */
    public static String getBookCachePathNamePostfix(String bookPathName) {
        return getBookCachePathName(bookPathName) + CACHE;
    }

    /**
     * @return cache目录下的xcf文件
     */
    public static String getBookRecommendFileNameXcf(String bookPathName) {
        return getBookCachePathName(bookPathName) + ".xcf";
    }

    /**
     * @return cache目录下的xrf文件
     */
    public static String getBookRecommendFileNameXrf(String bookPathName) {
        return getBookCachePathName(bookPathName) + ".xrf";
    }

    /**
     * cache目录下的hhc文件
     */
    public static String getHHCFilePathName(String bookPathName) {
        String path = getCacheDir();
        if (isInternalBook(bookPathName)) {
            path = getCacheDirInternal();
        }

        FILE.createDir(path);
        // Unlike getBookCachePathName, every book is keyed here by path plus size, with no .ebk3
        // case and no "4" suffix.
        bookPathName = MD5.getMD5(bookPathName + FILE.getSize(bookPathName)) + ".hhc";

        return path + bookPathName;
    }

    public static String getNoteBook() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "NoteBook/";
    }

    public static final String getMonitorLogPath() {
        return getDataDataRoot() + "mt/";
    }

    public static String getWebViewCacheDir() {
        return getExternalCacheDir() + "webview" + File.separator;
    }

    /**
     * Uses the same null-cache fallback as getSdcardCache, but the fallback is rooted at
     * SDCARD.getStorageDir() and has no download/ subfolder. Both branches end with a separator.
     */
    public static String getExternalCacheDir() {
        String dir;
        try {
            dir = ContextUtils.getContext().getExternalCacheDir().getAbsolutePath() + File.separator;
        } catch (Throwable t) {
            dir = SDCARD.getStorageDir() + "Android/data/" + ContextUtils.getContext().getPackageName() + "/cache/";
        }

        return dir;
    }

    /**
     * 编辑器草稿箱目录
     */
    public static String getEditorDraftDir() {
        return getExternalCacheDir() + "editorDraft" + File.separator;
    }

    public static String getLogDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "logs/";
    }

    /**
     * @return 书籍封面的保存路径--->老方法
     */
    public static String getCoverPathByOld(String strBookPathName) {
        // Only the part after the last separator is hashed, so "/a/b/c.txt" and "/d/c.txt" map to
        // the same cover.
        String strPath = getCoverDir();
        if (strBookPathName.indexOf(File.separator) >= 0) {
            strBookPathName = strBookPathName.substring(strBookPathName.lastIndexOf(File.separator) + 1);
            strPath += oldBaseCoverPathName(strBookPathName);
        } else {
            strPath += oldBaseCoverPathName(strBookPathName);
        }

        return strPath + ".jpg";
    }

    /**
     * converts the hash code of the path to a short name
     */
    public static String oldBaseCoverPathName(String strBookPathName) {
        // A negative hash is written as "e" plus its absolute value, so a hash of -5 gives "e5"
        // while 5 stays "5".
        int hashCode = strBookPathName.hashCode();
        if (hashCode < 0) {
            hashCode = Math.abs(hashCode);
            return "e" + hashCode;
        } else {
            return "" + strBookPathName.hashCode();
        }
    }

    /**
     * Strips one pair of surrounding quotes: "<<Title>>" becomes "Title" and "《书》" becomes "书".
     * Names without a matching pair come back unchanged, and null gives "".
     */
    public static String getBookNameNoQuotation(String strBookName) {
        if (strBookName == null) {
            return "";
        }

        String strLeftQuotation = "<<";
        String strRightQuotation = ">>";

        String strName = strBookName;
        if (strBookName.startsWith(strLeftQuotation) && strBookName.endsWith(strRightQuotation)) {
            strName = strBookName.substring(strLeftQuotation.length(), strBookName.length() - strRightQuotation.length());
        } else if (strBookName.startsWith("《") && strBookName.endsWith("》")) {
            strName = strBookName.substring(1, strBookName.length() - 1);
        } else {
            strName = strBookName;
        }
        return strName;
    }

    /**
     * @return 书籍封面的保存路径
     */
    public static String getCoverPathName(String strBookPathName) {
        // Uses the book file's name without its extension, so books with the same base name in
        // different folders share one cover path.
        String strPath = getCoverDir();
        strPath += FILE.getNameNoPostfix(strBookPathName);
        return strPath + ".jpg";
    }

    /**
     * @return 书籍封面
     */
    public static String getCover(String sBookName) {
        // A null or empty name gives ""; any other name maps to <cover dir><name.hashCode()>.jpg.
        return STR.isEmptyNull(sBookName) ? "" : (getCoverDir() + sBookName.hashCode() + ".jpg");
    }

    public static String getDumpChapFootDBPath() {
        return getDataBaseDir() + "chapfoot.db";
    }

    /**
     * Creates cartoon/ under the work directory if needed, so every cartoon path built on it has
     * an existing parent.
     */
    public static final String getBookCartoonDir() {
        String dir = getWorkDir() + "cartoon/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir;
    }

    /**
     * @return 漫画主根目录列表信息存放路径
     */
    public static final String getBookCartoonListDir() {
        String dir = getBookCartoonDir() + ".zycl/";
        if (!FILE.isExist(dir)) {
            FILE.createDir(dir);
        }
        return dir;
    }

    /**
     * @return 漫画基础信息存放路径
     */
    public static final String getPaintHeadURLDir() {
        String dir = getBookCartoonDir();
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        // Only the parent is created here; the .base/ subfolder itself is not.
        return dir + ".base/";
    }

    /**
     * @return 漫画listPath路径
     */
    public static final String getPaintListPath(String nBookPath) {
        // Null or empty input gives an empty string instead of a path.
        if (STR.isEmptyNull(nBookPath)) {
            return "";
        }
        return getBookCartoonListDir() + nBookPath + ".cps";
    }

    /**
     * @return 一般来说路径为 /cartoon/nBookPath/nBookPath_chapterId.zyh
     */
    public static final String getCartoonPaintHeadPath(String nBookPath, String chapterId) {
        // Creates cartoon/<nBookPath>/ and names the file <nBookPath>_<chapterId>.zyh, so ("7",
        // "3") gives cartoon/7/7_3.zyh.
        if (STR.isEmptyNull(nBookPath) || STR.isEmptyNull(chapterId)) {
            return "";
        }
        String dir = getBookCartoonDir() + nBookPath + "/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir + nBookPath + "_" + chapterId + ".zyh";
    }

    /**
     * @return 一般来说路径为 /cartoon/nBookPath/nBookPath_chapterId.epub
     */
    public static final String getPaintPath(String nBookPath, String chapterId) {
        // Uses the same folder as getCartoonPaintHeadPath, reached through getCartoonDir, with
        // .epub in place of .zyh.
        if (STR.isEmptyNull(nBookPath) || STR.isEmptyNull(chapterId)) {
            return "";
        }

        String dir = getCartoonDir(nBookPath);
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }

        return dir + nBookPath + "_" + chapterId + ".epub";
    }

    /**
     * @return 一般来说路径为 /cartoon/nBookPath/
     */
    public static final String getCartoonDir(String nBookPath) {
        return getBookCartoonDir() + nBookPath + "/";
    }

    /**
     * 缓存文件名前缀
     */
    public static final String getCartoonDirNameStart(String nBookPath) {
        return nBookPath + "_";
    }

    /**
     * @return 一般来说路径为 /cartoon/.cache/nBookPath_chapterId_strZml.zypg
     */
    public static final String getPaintPagePath(String nBookPath, String chapterId, String strZml) {
        // All three parts must be non-empty. The name starts with getChapterPageCacheNameStart, so
        // ("7", "3", "p1") gives cartoon/.cache/7_3_p1.zypg.
        if (STR.isEmptyNull(nBookPath) || STR.isEmptyNull(chapterId) || STR.isEmptyNull(strZml)) {
            return "";
        }

        return getCartoonCacheDir() + getChapterPageCacheNameStart(nBookPath, chapterId) + strZml + ".zypg";
    }

    /**
     * This is the shared prefix of one chapter's page cache files in getPaintPagePath, e.g.
     * "7_3_".
     */
    public static final String getChapterPageCacheNameStart(String nBookPath, String chapterId) {
        return nBookPath + "_" + chapterId + "_";
    }

    public static String getMarketDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "iDown/";
    }

    public static String getMarketFilePathName(String marketUrl) {
        return getMarketDir() + marketUrl;
    }

    public static String getAppDownloadPathName() {
        return getCacheDir() + "iReader_new.apk";
    }

    public static String getMillionApk(String pkg) {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "tmp" + "/" + pkg + ".apk";
    }

    public static String getDownloadAtt() {
        return getMarketDir() + "check.tmp";
    }

    public static String getEmotDir() {
        return getWorkDir() + ".a" + File.separator;
    }

    public static String getFontDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "font/";
    }

    public static String getSkinDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "skins/";
    }

    /**
     * 备份目录
     */
    public static String getBackupDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/" + "backup/";
    }

    /**
     * 百度主配置备份文件
     */
    public static String getConfigZipFile_Baidu() {
        return getCacheDir() + "config_baidu.bak";
    }

    /**
     * 导读文件
     */
    public static String getGuideFilePath() {
        return getBackupDir() + "guide.gd";
    }

    public static String getUsrHeadPicPath(String userName) {
        return getCacheDir() + MD5.getMD5(userName);
    }

    public static final String getMonitorHttpChannelErrLogPath() {
        return getDataDataRoot() + "cl" + "/";
    }

    /**
     * 音频封面
     */
    public static String getAudioCover() {
        // mkdir creates only the last level, so the cover folder is made here only if its parent
        // already exists.
        File f = new File(getCoverDir());
        if (!f.exists()) {
            f.mkdir();
        }

        return getCoverDir() + "audio_cover.jpg";
    }

    public static String getDexCacheParentDirectPath() {
        return ReflectionUtil.getDexCacheDir();
    }

    /**
     * 保存在Recommend目录下
     */
    public static String getBookRecomendPath(String urlStr) {
        // Each url gets a hidden folder under Recommend/, named "." plus MD5.getMD5(url).
        return getRecommend() + "." + MD5.getMD5(urlStr) + "/";
    }

    public static String getBookRecomendTmpFile(String urlStr) {
        return getBookRecomendPath(urlStr) + "rmd.tmp";
    }

    public static String getBookRecomendDelSignalFile(String urlStr) {
        return getBookRecomendPath(urlStr) + "rmd.del";
    }

    public static String getBookRecomendInfoFileName() {
        return "conf.json";
    }

    /**
     * urlStr is joined as given, not hashed, so passing a getBookRecomendPath result yields that
     * folder's conf.json.
     */
    public static String getBookRecomendInfoFile(String urlStr) {
        return urlStr + getBookRecomendInfoFileName();
    }

    public static String getBookRecomendUpdateFile(String urlStr) {
        return urlStr + "update";
    }

    public static String getIdeaDir() {
        return getBookDir() + "/.idea/";
    }

    public static String getRecommend() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/Recommend/";
    }

    /**
     * @return 漫画缓存目录
     */
    public static final String getCartoonCacheDir() {
        String dir = getBookCartoonDir() + ".cache/";
        if (!FILE.isDirExist(dir)) {
            FILE.createDir(dir);
        }
        return dir;
    }

    /**
     * On emulated external storage, the folder is the app's external files dir. Otherwise
     * Context.getDir makes a private directory named app_duplicates.
     */
    public static File getDuplicatesDir() {
        if (Environment.isExternalStorageEmulated()) {
            return ContextUtils.getContext().getExternalFilesDir(DIRECTORY_DUPLICATES);
        } else {
            return ContextUtils.getContext().getDir(DIRECTORY_DUPLICATES, Context.MODE_PRIVATE);
        }
    }

    public static final String DIRECTORY_DUPLICATES = "duplicates";

    public static final String CACHE = ".cache";

    /**
     * Creates each standard directory. Each path is built fresh here, so the tree follows the
     * storage root at call time.
     */
    public static void init() {
        FILE.createDir(getWorkDir());
        FILE.createDir(getBookDir());
        FILE.createDir(getChapDir());
        FILE.createDir(getChapListDir());
        FILE.createDir(PATH.getDRMDir());
        FILE.createDir(getCacheDir());
        FILE.createDir(getCoverDir());
        FILE.createDir(getFontDir());
        FILE.createDir(getSkinDir());
        FILE.createDir(getBackupDir());
        FILE.createDir(getBookDirInternal());
        FILE.createDir(getCoverDirInternal());
        FILE.createDir(getChapDirInternal());
        FILE.createDir(getCacheDirInternal());
        FILE.createDir(getChapListDirInternal());
        FILE.createDir(getImageSaveDir());
        FILE.createDir(getOpenFailDir());
        FILE.createDir(getBetaDirInternal());
        FILE.createDir(getPdfBaseDir());
        FILE.createDir(getPdfDataFilesDir());
        FILE.createDir(getInsidePdfModulePath());
        FILE.createDir(getPdfShareTempDir());
        FILE.createDir(getRecommend());
        FILE.createDir(getMarketDir());
        FILE.createDir(getLogDir());
        // Removes .nomedia from the work root and creates one in cover/, so of these two folders
        // only cover/ carries the media scanner marker.
        FILE.delete(getNomedia());
        FILE.createEmptyFile(getCoverNomedia());
        FILE.createDir(getNoteBook());
        FILE.createDir(getMonitorLogPath());
        FILE.createDir(getMonitorHttpChannelErrLogPath());
        FILE.createDir(getDexCacheParentDirectPath());
        FILE.createDir(getSerializedEpubRootDir());
        FILE.createDir(getEmotDir());
        FILE.createDir(getEinkNotebook());
        FILE.createDir(getTangramDirInternal());
    }

    public static String getOpenFailDir() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/books/.openfail/";
    }

    public static String getBookNameCheckOpenFail(String bookPath) {
        return getOpenFailDir() + MD5.getMD5(bookPath);
    }

    public static boolean isSandBox(String bookPath) {
        if (!TextUtils.isEmpty(bookPath)) {
            return bookPath.contains("sandbox");
        }

        return false;
    }

    /**
     * Serialized epub books get one folder per id under books/zyepub/. That folder holds
     * preRes.zip, chapters named c-<chapterId>.zycp and resources named
     * pubres/public-<resId>.zyres.
     */
    public static String getSerializedEpubBookDir(int bookId) {
        return getSerializedEpubRootDir() + bookId + File.separator;
    }

    public static String getSerializedEpubBookResDir(int bookId) {
        String dir = getSerializedEpubBookDir(bookId);
        return dir + "pubres" + File.separator;
    }

    public static String getSerializedEpubPreResPathName(int bookId) {
        return getSerializedEpubBookDir(bookId) + "preRes.zip";
    }

    public static String getSerializedEpubResPathName(int bookId, int resId) {
        return getSerializedEpubBookResDir(bookId) + "public-" + resId + ".zyres";
    }

    public static String getSerializedEpubChapPathName(int bookId, int chapterId) {
        return getSerializedEpubBookDir(bookId) + "c-" + chapterId + ".zycp";
    }

    public static String getSerializedEpubRootDir() {
        return getBookDir() + "zyepub" + File.separator;
    }

    public static String getTWSDataDir() {
        return getDataDataRoot() + "tws";
    }

    public static String getTangramDirInternal() {
        return getDataDataRoot() + FOLDER_NAME + "/tangram/";
    }

    /**
     * Forces the zyepub extension: "a" becomes "a.zyepub". When an extension exists, the last
     * postfix.length() characters are replaced by "zyepub". Null or empty input gives null.
     */
    public static String getRealSerializedepubBookName(String serializedepubBookName) {
        if (STR.isEmptyNull(serializedepubBookName)) {
            return null;
        }

        String postfix = FILE.getExt(serializedepubBookName);
        if (STR.isEmptyNull(postfix)) {
            serializedepubBookName += ".zyepub";
        } else {
            if (!TextUtils.equals("zyepub", postfix)) {
                serializedepubBookName = serializedepubBookName.substring(0, serializedepubBookName.length() - postfix.length()) + "zyepub";
            }
        }

        return serializedepubBookName;
    }

    public static String getEinkNotebook() {
        return SDCARD.getStorageDir() + FOLDER_NAME + "/EinkNotebook/";
    }

    /**
     * Re-reads the storage root without building a path; getPluginBaseDir does the same on every
     * call.
     */
    public static void updatePluginBaseDir() {
        pdfStorageDir = SDCARD.getStorageDir();
    }

}
