package com.torbedor.base.web;

import android.app.Activity;
import android.content.Intent;

/**
 * 通用网页
 */
public class H5Activity extends BaseWebActivity {

    public static void startToH5(Activity activity, String url, String title, boolean showHeader) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, H5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("showHeader", showHeader);
        activity.startActivity(intent);
    }
}
