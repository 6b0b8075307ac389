/*
 * Forwards every call to the Glide disklrucache classes and exposes only string values, plus a
 * getCacheTime helper. open creates the underlying cache. get returns a Value for reading. edit
 * returns an Editor that is filled with set and then commit, with abortUnlessCommitted for
 * cleanup. IOExceptions pass straight through, and null from get or edit stays null.
 */
package com.torbedor.utils.cache;

import java.io.File;
import java.io.IOException;

/**
 * 对 Glide DiskLruCache 的包装（Glide 的类为 final），供 DiskCacheFile 使用
 */
public class DiskLruCache {

    private final com.bumptech.glide.disklrucache.DiskLruCache mCache;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache) {
        mCache = cache;
    }

    /**
     * Arguments go unchanged to Glide; valueCount is the number of string slots per key, which
     * bounds the index for Value.getString and Editor.set.
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    public Value get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = mCache.get(key);
        // A key with no readable entry gives null, not an empty Value.
        return value == null ? null : new Value(value);
    }

    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = mCache.edit(key);
        // Glide returns null while another edit for the key is in progress, and that null is
        // passed on, so callers must check it.
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return mCache.remove(key);
    }

    public void flush() throws IOException {
        mCache.flush();
    }

    /**
     * 条目文件的最后修改时间，没有时为 0
     */
    public long getCacheTime(String key) {
        // Relies on the library naming slot 0 of an entry "<key>.0" in the cache directory.
        // File.lastModified gives 0 when that file is absent.
        return new File(mCache.getDirectory(), key + ".0").lastModified();
    }

    public static class Value {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value mValue;

        Value(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            mValue = value;
        }

        /**
         * index must lie in 0 to valueCount - 1 as given to open.
         */
        public String getString(int index) throws IOException {
            return mValue.getString(index);
        }
    }

    public static class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor mEditor;

        Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        public void set(int index, String value) throws IOException {
            mEditor.set(index, value);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }

        /**
         * Meant for a finally block: it drops the edit if commit was not reached, which frees the
         * key for later edits.
         */
        public void abortUnlessCommitted() {
            mEditor.abortUnlessCommitted();
        }
    }
}
