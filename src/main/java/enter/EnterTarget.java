/*
 * Describes where a route leads, either an Activity class or a Fragment class plus its arguments,
 * and can build the fragment or start the target. A fragment started this way is hosted by
 * PluginFragmentActivity, which receives the class name as an extra.
 */
package enter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torbedor.plugin.plugin.dync.PluginFragmentActivity;
import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.LOG;

/**
 * 路由解析出的进入目标：Activity(1) 或 Fragment(2)
 */
public class EnterTarget {
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;

    public Class<?> enterClass;
    public int enterType;
    public Bundle bundle;
    public String pluginId;

    public EnterTarget() {
    }

    public Fragment createFragment() {
        if (enterType != TYPE_FRAGMENT || enterClass == null) {
            return null;
        }
        try {
            // Needs a public no-argument constructor; any failure, including a class that is not a
            // Fragment, is logged and returns null.
            Fragment fragment = (Fragment) enterClass.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    public boolean startTarget(boolean addHistory, Activity activity, int requestCode) {
        if (enterClass == null || (enterType != TYPE_ACTIVITY && enterType != TYPE_FRAGMENT)) {
            return false;
        }
        try {
            // Without an activity, the application context is used, and starting an activity from
            // a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
            Context context = activity != null ? activity : ContextUtils.getContext();
            Intent intent;
            if (enterType == TYPE_ACTIVITY) {
                intent = new Intent(context, enterClass);
            } else {
                intent = new Intent(context, PluginFragmentActivity.class);
                intent.putExtra(PluginFragmentActivity.EXTRA_FRAGMENT_CLASS, enterClass.getName());
            }
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // With addHistory false, the started screen is not kept in the back stack once the
            // user leaves it.
            if (!addHistory) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }
}
