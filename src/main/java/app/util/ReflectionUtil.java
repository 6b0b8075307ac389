/*
 * Reflection and plugin-directory helpers, all built on the application context from ContextUtils.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.utils.ContextUtils;

import java.lang.reflect.Field;

/**
 * 反射与插件目录的公共方法
 */
public class ReflectionUtil {

    public static Context getContext() {
        return ContextUtils.getContext();
    }

    /**
     * Sets the first field of that name found up the class chain; a missing field or a failed set
     * is ignored.
     */
    public static void setField(Object obj, String name, Object value) {
        if (obj == null) {
            return;
        }
        // Starts at the object's runtime class and goes up, so a field declared lower in the
        // hierarchy hides a same-named field above it; static fields are matched and set too.
        for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            } catch (NoSuchFieldException e) {
                // 继续查找父类
            } catch (Throwable e) {
                // Any other failure, such as a value of the wrong type or a blocked access, ends
                // the search silently with nothing set.
                return;
            }
        }
    }

    public static String getInsidePluginDir() {
        // getDir creates the directory if needed; the returned path ends in "/" so file names can
        // be appended directly.
        return getContext().getDir("plugins", Context.MODE_PRIVATE).getAbsolutePath() + "/";
    }

    public static String getDexCacheDir() {
        return getContext().getDir("plugin_dex", Context.MODE_PRIVATE).getAbsolutePath() + "/";
    }

    public static String getPluginDir() {
        return getInsidePluginDir();
    }

    /**
     * libpdf.so + ab → libpdf_ab.so
     */
    public static String buildSoName(String so, String md5) {
        // A null or empty md5 returns the name unchanged.
        if (TextUtils.isEmpty(md5)) {
            return so;
        }
        // The last dot is used, so libfoo.v2.so with ab gives libfoo.v2_ab.so, and a name with no
        // dot, libpdf, gives libpdf_ab.
        int dot = so.lastIndexOf('.');
        if (dot < 0) {
            return so + "_" + md5;
        }
        return so.substring(0, dot) + "_" + md5 + so.substring(dot);
    }
}
