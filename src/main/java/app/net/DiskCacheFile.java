/*
 * Caches one string per path in a single DiskLruCache that every instance shares and that the
 * first constructor opens. save stores the content behind its own hashCode and a separator. load
 * splits the two apart and drops the entry when the stored hash no longer matches the content. If
 * opening fails, cache stays null and every method returns false, 0 or null without touching disk.
 */
package app.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.network.net.ICacheFile;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.SDCARD;
import com.torbedor.utils.cache.DiskLruCache;

import java.io.File;

/**
 * 基于 DiskLruCache 的缓存文件 , 存储内容前附带其 hashCode 作为校验值
 */
public class DiskCacheFile implements ICacheFile {

    /**
     * Static and opened at most once under the DiskCacheFile class lock, so all instances read and
     * write the same store.
     */
    public static DiskLruCache cache; // 缓存管理类
    /**
     * Overwritten by each load with the hash read from the entry.
     */
    public long expectedHash = 0; // 内容的预期hash值. 为0 表示不校验
    public String key = null;//使用path的hashCode作为key
    public final String separator = "##_#_##";//分隔预期值和真实内容
    /**
     * 30 * 1024 * 1024 = 31,457,280, passed as the size limit when the cache is opened.
     */
    public final long maxSize = 30 * 1024 * 1024;//最大容量
    public final int maxEntries = 6000;//最多许存放个数


    public DiskCacheFile(String path) {
        // Decimal text of path.hashCode(), so a negative hash gives a key starting with "-".
        key = String.valueOf(path.hashCode());
        openCache();
    }

    /**
     * 打开缓存
     */
    private void openCache() {

        try {
            // The class lock makes the null check and the open one step, so concurrent
            // constructors create only one cache.
            synchronized (DiskCacheFile.class) {
                if (cache == null) {
                    // Entries live in a ".proto" folder under the directory resolveCacheFile
                    // picks.
                    File dir = resolveCacheFile(ContextUtils.getContext(), ".proto");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    cache = DiskLruCache.open(dir, maxEntries, 1, maxSize);
                }
            }
        } catch (Throwable e) {
            // The failure is only logged; cache stays null and a later constructor tries the open
            // again.
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Does nothing; save still calls it from its finally block.
     */
    @Override
    public void close() {

    }

    /**
     * 存储路径设置
     *
     * @param uniqueName 别名
     */
    public File resolveCacheFile(Context context, String uniqueName) {
        File cachePath = null;
        // The external cache is used when storage is mounted or not removable; otherwise the app's
        // internal cache dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                cachePath = context.getExternalCacheDir();
            } catch (Throwable e) {
                // If getExternalCacheDir throws, the path is built by hand as
                // Android/data/<package>/cache/ under the storage root.
                cachePath = new File(SDCARD.getStorageDir()
                        + "Android/data/" + context.getPackageName() + "/cache/");
            }
        } else {
            cachePath = context.getCacheDir();
        }
        return new File(cachePath, uniqueName);
    }

    @Override
    public boolean delete() {
        boolean result = false;
        if (cache != null) {
            try {
                result = cache.remove(key);
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }

        return result;
    }

    @Override
    public boolean exists() {
        boolean result = false;
        if (cache != null) {
            try {
                result = cache.get(key) != null;
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        return result;
    }

    @Override
    public long getLastModifyTime() {
        // Stays 0 when the cache could not be opened.
        long result = 0;
        if (cache != null) {

            result = cache.getCacheTime(key);

        }
        return result;
    }

    /**
     * 读取数据，不要在主线程使用此方法，防止卡顿
     *
     * @return null 文件不存在 / hash校验错误
     */
    @Override
    public String load() {
        // When the entry exists but splits into fewer than two parts, or an exception strikes
        // before the content is split out, the result is "" rather than null; an exception also
        // deletes the entry.
        if (!exists()) {
            return null;
        }
        String content = "";

        try {
            DiskLruCache.Value snapshot = cache.get(key);
            if (snapshot != null) {
                String cacheContent = snapshot.getString(0);
                //hash校验
                String[] parts = cacheContent.split(separator);

                // Example: a stored "99##_#_##abc" splits into "99" and "abc"; "abc".hashCode() is
                // 96354, so 99 mismatches and the entry is removed.
                if (parts != null && parts.length >= 2) {
                    //第一个值是预期值
                    expectedHash = Integer.parseInt(parts[0]);
                    content = parts[1];

                    //判断实际内容是否和预期值相等,不想等就删掉
                    if (expectedHash != 0) {
                        if (expectedHash != content.hashCode()) {
                            // Removing the key makes the next exists() report false.
                            cache.remove(key);
                            return null;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            //出现异常将缓存删除
            delete();
        }
        return content;
    }


    @Override
    public boolean save(String content) {
        // Null or empty content is refused, so save never writes an empty payload.
        if (cache == null || TextUtils.isEmpty(content)) {
            return false;
        }

        DiskLruCache.Editor editor = null;
        try {

            // A null editor means nothing is written and save returns false.
            editor = cache.edit(key);
            if (editor != null) {
                // Stored form is hash + separator + content, e.g. "abc" becomes "96354##_#_##abc",
                // which load splits back.
                editor.set(0, content.hashCode() + separator + content);
                editor.commit();
                // Flushes after each commit before returning.
                cache.flush();
            }

        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
            if (editor != null) {
                // On failure the pending edit is aborted and false is returned.
                editor.abortUnlessCommitted();
            }
            return false;
        } finally {
            close();
        }

        return editor != null;
    }

}
