/*
 * A process-wide map from zip path to whether that file exists, filled in by refresh and trimmed
 * by remove.
 */
package zipcache;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录插件 zip 文件是否在磁盘上
 */
public class PluginZipCache {
    public static final PluginZipCache sInstance = new PluginZipCache();

    public final ConcurrentHashMap<String, Boolean> mExists = new ConcurrentHashMap<>();

    public static PluginZipCache getInstance() {
        return sInstance;
    }

    public void remove(String path, boolean deleteFile) {
        mExists.remove(path);
        if (deleteFile) {
            new File(path).delete();
        }
    }

    public void refresh(String path, boolean checkFile, boolean exists) {
        // With checkFile set, the disk is checked and exists is ignored; otherwise exists is
        // recorded as given.
        mExists.put(path, checkFile ? new File(path).exists() : exists);
    }
}
