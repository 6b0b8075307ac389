/*
 * Finds the newest modification time of a file and everything beneath it, in epoch milliseconds.
 */
package com.ss.android.downloadlib.file;

import java.io.File;

public class FileTimes {

    public static long getLastModified(File file) {
        // A null or missing file yields 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        return getLastModifiedRecursive(file, file.lastModified(), 0);
    }

    // Newest modification time in the tree, descending at most 50 levels.
    public static long getLastModifiedRecursive(File file, long maxTime, int depth) {
        if (file == null || !file.exists()) {
            return maxTime;
        }
        maxTime = Math.max(maxTime, file.lastModified());
        // The root is depth 0, so a node at depth 49 still counts, but its children are never
        // listed.
        if (depth + 1 >= 50) {
            return maxTime;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory cannot be read, so it adds only its own
            // time.
            if (files != null) {
                for (File child : files) {
                    maxTime = Math.max(maxTime, getLastModifiedRecursive(child, maxTime, depth + 1));
                }
            }
        }
        return maxTime;
    }
}
