/*
 * Static helpers over java.io.File for string paths: existence checks, creating directories and
 * files, deleting, renaming, copying, parsing names, partial reads, permission changes, and a few
 * app-specific directories and marker files. Most methods return false, 0, -1 or an empty string
 * for null paths or failures instead of throwing. getEventRootDir and getEventDir are the
 * exception: they throw when there is no external cache directory. Path splitting uses only '/'.
 */
package com.torbedor.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * 文件工具，路径均为字符串
 */
public class FILE {

    public static void close(Closeable closeable) {
        Util.close(closeable);
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // True if the directory already exists or was created; false if the path exists as a file.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 创建到最后一个 "/" 为止的目录
     */
    public static boolean createDirWithFile(String path) {
        if (path == null) {
            return false;
        }
        int index = path.lastIndexOf('/');
        // No slash (-1), or only a leading one (0, as in "/x"), gives false; "/a/b.txt" creates
        // "/a".
        if (index <= 0) {
            return false;
        }
        return createDir(path.substring(0, index));
    }

    public static boolean createEmptyFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            // Any existing entry counts as success, even a directory.
            return true;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // If this fails, createNewFile throws, and the method logs the error and returns
                // false.
                parent.mkdirs();
            }
            return file.createNewFile();
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        }
    }

    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // False for a missing file or a non-empty directory.
        return file != null && file.exists() && file.delete();
    }

    /**
     * 先改名再删除，不抛异常
     */
    public static void deleteFileSafe(File file) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            // The sibling name looks like a.txt.<millis>.del; after a successful rename the
            // original path is gone, even if the later delete fails.
            File tmp = new File(file.getAbsolutePath() + "." + System.currentTimeMillis() + ".del");
            if (file.renameTo(tmp)) {
                tmp.delete();
            } else {
                file.delete();
            }
        } catch (Throwable e) {
        }
    }

    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // Children are deleted first, depth-first, so each directory is empty by the time it is
        // deleted; the results of individual deletes are ignored. For a plain file, listFiles
        // returns null and the file itself is simply deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        dir.delete();
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        File dst = new File(to);
        // Any existing target is deleted first without checking the result; then the target's
        // parent directories are created.
        if (dst.exists()) {
            dst.delete();
        }
        createDirWithFile(to);
        return src.renameTo(dst);
    }

    /**
     * 返回复制的字节数，失败为 -1
     */
    public static long copy(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // The target's parent directories are created first; FileOutputStream then creates or
            // truncates the target.
            createDirWithFile(to);
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            long total = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                total += len;
            }
            out.flush();
            // An empty source returns 0, which is distinct from -1 for failure; a failed copy may
            // leave a partial target file.
            return total;
        } catch (Throwable e) {
            LOG.e(e);
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    public static void copyFolder(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return;
        }
        if (src.isDirectory()) {
            createDir(to);
            File[] files = src.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Each entry is copied to the same name under the target; a failed file copy
                    // is ignored and the walk continues.
                    copyFolder(f.getAbsolutePath(), new File(to, f.getName()).getAbsolutePath());
                }
            }
        } else {
            copy(from, to);
        }
    }

    public static long getSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        // Returns 0 for null or missing paths.
        return file.exists() ? file.length() : 0;
    }

    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf returns -1 when there is no slash, so the whole string is returned; a
        // trailing slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 不带点的扩展名，没有时为空串
     */
    public static String getExt(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        // Only the last dot of the file name counts: "/a/b.tar.gz" gives "gz", and "/a.d/b" gives
        // "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        // "b.tar.gz" gives "b.tar"; a name with no dot is returned unchanged.
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * 从 offset 读 len 字节到 dst[dstOff]，读不满返回 false
     */
    public static boolean readData(String path, long offset, int len, byte[] dst, int dstOff) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            // readFully throws if the file ends before len bytes are read, for example offset 90
            // with len 20 in a 100-byte file, and the method then returns false; dst may already
            // be partly filled.
            file.readFully(dst, dstOff, len);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            close(file);
        }
    }

    /**
     * 只处理 "777"：所有人可读写执行
     */
    public static void chmod(String mode, String path) {
        if (path == null || !"777".equals(mode)) {
            return;
        }
        File file = new File(path);
        // ownerOnly false applies each permission to all users; the results are ignored.
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    public static boolean isApk(String path) {
        // Case-sensitive, so ".APK" does not match.
        return path != null && path.endsWith(".apk");
    }

    public static String getEventDir(String name) {
        return getEventRootDir() + "/" + name;
    }

    public static String getEventRootDir() {
        File dir = ContextUtils.getContext().getExternalCacheDir();
        // Throws instead of returning a fallback, so callers of getEventDir see the exception too.
        if (dir == null) {
            throw new IllegalStateException("no external cache dir");
        }
        return dir.getAbsolutePath();
    }

    public static void savePrivacyMarkFile(Context context, String name) {
        try {
            // An existing file is left as it is; any failure, including a null context, is only
            // logged.
            new File(context.getFilesDir(), name).createNewFile();
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static boolean hasPrivacyMarkFile(Context context, String name) {
        // A null context counts as no mark.
        return context != null && new File(context.getFilesDir(), name).exists();
    }
}
