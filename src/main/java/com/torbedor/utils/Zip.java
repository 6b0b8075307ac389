/*
 * Two helpers on java.util.zip.ZipFile: a static one that reads the first matching entry as text,
 * and an instance one that optionally checks an MD5 and then extracts the archive into a
 * directory. Both close the ZipFile in finally, log failures, and return null or false instead of
 * throwing.
 */
package com.torbedor.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 插件 zip 的读取与解压
 */
public class Zip {

    /**
     * UTF-8 text of the first entry whose name matches regex; null if none or on error.
     */
    public static String unzipFileStringByRegForPlug(String zipPath, String regex) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            // matches() requires the whole entry name to match, so the regex "json" does not match
            // "a.json"; a suffix needs ".*json".
            Pattern pattern = Pattern.compile(regex);
            // Entries are scanned in the order ZipFile lists them, and the first hit returns, so
            // later matching entries are never read.
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                if (entry.isDirectory() || !pattern.matcher(entry.getName()).matches()) {
                    continue;
                }
                InputStream in = zip.getInputStream(entry);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                // The whole entry is buffered in memory before it is decoded as UTF-8.
                return new String(out.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
            // An invalid regex, a missing or corrupt archive, or a failed entry read all land here
            // and give null.
            LOG.E("Zip", e.getMessage());
        } finally {
            Util.close(zip);
        }
        return null;
    }

    /**
     * Checks md5 (if given) and unpacks every entry under dstDir; true on success.
     */
    public boolean unzipForPlugin(String key, String md5, String zipPath, String dstDir, boolean overwrite) {
        if (!TextUtils.isEmpty(md5)) {
            try {
                // The expected md5 is compared case-insensitively with MD5.fileMD5 of the archive.
                // A mismatch or any error while hashing stops before extraction; a null or empty
                // md5 skips the check.
                if (!md5.equalsIgnoreCase(MD5.fileMD5(new FileInputStream(zipPath)))) {
                    LOG.E("Zip", key + " md5 mismatch");
                    return false;
                }
            } catch (Exception e) {
                LOG.E("Zip", e.getMessage());
                return false;
            }
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            // The trailing separator makes the prefix test reject a sibling such as /data/plug2
            // when the root is /data/plug.
            String root = new File(dstDir).getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                ZipEntry entry = en.nextElement();
                File dst = new File(dstDir, entry.getName());
                // Rejects any entry whose canonical path leaves dstDir, such as names containing
                // "../". Files already extracted before that entry stay on disk.
                if (!dst.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    dst.mkdirs();
                    continue;
                }
                // With overwrite false, existing files are kept and only missing ones are written.
                if (dst.exists() && !overwrite) {
                    continue;
                }
                // Parents are created here because an archive may hold file entries without
                // matching directory entries.
                dst.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                // When overwrite is true, FileOutputStream truncates the existing file before the
                // copy.
                FileOutputStream out = new FileOutputStream(dst);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // Both streams are closed quietly even if the copy throws; the exception still
                    // reaches the outer catch, which returns false.
                    Util.close(in);
                    Util.close(out);
                }
            }
            return true;
        } catch (Exception e) {
            LOG.E("Zip", e.getMessage());
            return false;
        } finally {
            Util.close(zip);
        }
    }
}
