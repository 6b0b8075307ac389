/*
 * Builds the absolute path of the external storage root and appends a trailing slash, so callers
 * can add a relative file name directly.
 */
package com.torbedor.utils;

import android.os.Environment;

public class SDCARD {

    public static String getStorageDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
