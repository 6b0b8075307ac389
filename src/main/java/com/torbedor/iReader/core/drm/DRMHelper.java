/*
 * Saves and loads a per-book byte array in shared preferences as Base64 text, keyed by the prefix
 * plus the book path. getDrmCore fills a buffer the caller supplies, and setDrmCore writes the
 * encoded value that getDrmCore reads back.
 */
package com.torbedor.iReader.core.drm;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Keep;

import com.torbedor.utils.db.SPHelper;

/**
 *@类说明: DRM helper
 */
public class DRMHelper {
    public static final String SP_KEY_DRM_PREFIX = "DRM_CORE_PREFIX_";

    @Keep
    public static boolean getDrmCore(String bookPath, byte[] core) {
        if (TextUtils.isEmpty(bookPath) || core == null)
            return false;
        String key = SP_KEY_DRM_PREFIX + bookPath;
        String drmCore = SPHelper.getInstance().getString(key,null);
        if (drmCore == null)
            return false;
        byte[] decoded = Base64.decode(drmCore, Base64.DEFAULT);
        // If the decoded size differs from the buffer, false is returned and the buffer is left as
        // it was.
        if (decoded.length != core.length)
            return false;
        System.arraycopy(decoded, 0, core, 0, core.length);
        return true;
    }

    @Keep
    public static void setDrmCore(String bookPath, byte[] core) {
        String key = SP_KEY_DRM_PREFIX + bookPath;
        SPHelper.getInstance().setString(key, new String(Base64.encode(core, Base64.DEFAULT)));
    }
}
