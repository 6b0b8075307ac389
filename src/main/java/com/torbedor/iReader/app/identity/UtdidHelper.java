/*
 * Fetches the UTDID on first use, URL-encodes it as UTF-8 and caches it in a static field.
 */
package com.torbedor.iReader.app.identity;

import android.content.Context;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.utils.LOG;

import java.net.URLEncoder;

/**
 * @ Des UTDID设备ID获取
 */
public class UtdidHelper {
    public static String Utdid = "";

    public static String getUtdid(Context context) {
        // An empty cache, including one left by a failed fetch, makes the next call try again.
        if (TextUtils.isEmpty(Utdid)) {
            try {
                Utdid = URLEncoder.encode(UTDevice.getUtdid(context), "UTF-8");
            } catch (Exception e) {
                Utdid = "";
                LOG.e("Could not get device id");
            }
        }
        return Utdid;
    }

}
