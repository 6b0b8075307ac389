/*
 * Toggles the light-status-bar flag on an activity's decor view, which makes the status bar icons
 * dark.
 */
package com.torbedor.utils.statusbar;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    /**
     * dark 为 true 时状态栏用深色图标
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags first so that every other system UI bit stays as it was.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
