package enter;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.plugin.plugin.dync.PluginHolder;
import com.torbedor.utils.LOG;

/**
 * 没有配置插件时的路由解析：plugin://<id>[/<page>][?q] 与 page://main/<name>
 */
public class PluginUrlParser {

    public static PluginHolder queryPluginFromUrl(String url, Bundle bundle) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return null;
            }
            String path = uri.getPath();
            String page = TextUtils.isEmpty(path) ? "" : path.substring(1);
            PluginHolder holder = new PluginHolder();
            // If the caller passes a bundle, it is filled in place with every plugin query
            // parameter.
            holder.bundle = bundle == null ? new Bundle() : bundle;
            holder.mPageName = page;
            if ("plugin".equalsIgnoreCase(scheme)) {
                holder.mPluginId = host;
                holder.mPluginVersion = PluginInstallManager.LATEST_VERSION;
                for (String name : uri.getQueryParameterNames()) {
                    String value = uri.getQueryParameter(name);
                    if ("version".equals(name)) {
                        try {
                            holder.mPluginVersion = Double.parseDouble(value);
                        } catch (NumberFormatException e) {
                            LOG.E("log", e.getMessage());
                        }
                    } else if ("extra".equals(name)) {
                        holder.mExtra = value;
                    }
                    holder.bundle.putString(name, value);
                }
                return holder;
            }
            if ("page".equalsIgnoreCase(scheme) && "main".equalsIgnoreCase(host)) {
                holder.mPluginId = "main";
                return holder;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return null;
    }
}
