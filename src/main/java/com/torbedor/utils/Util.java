/*
 * Static helpers: quiet closing, dp-to-pixel conversion, reflection lookups along the superclass
 * chain, UTF-8 file read and write, a double-tap guard, system property reads, and file name and
 * URL suffix cleanup. Most helpers catch exceptions and return null, an empty string or nothing,
 * so callers must check results instead of catching. The one piece of mutable state is
 * sLastClickTime, shared by every inQuickClick caller.
 */
package com.torbedor.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Util {

    /**
     * Time of the most recent inQuickClick call from any caller; it starts at 0, so the first call
     * is not reported as quick.
     */
    private static long sLastClickTime;

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Any Throwable from close, errors included, is ignored.
            closeable.close();
        } catch (Throwable e) {
        }
    }

    public static int dipToPixel(Context context, int dp) {
        // Math.round picks the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dipToPixel2(int dp) {
        return dipToPixel(ContextUtils.getContext(), dp);
    }

    /**
     * 沿类继承链查找声明的方法，找不到返回 null
     */
    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        // Walks from cls up through superclasses. The first class declaring the name with exactly
        // these parameter types wins, so a subclass override hides the parent's. Interfaces are
        // not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                // If setAccessible throws, the catch moves the search on to the superclass.
                method.setAccessible(true);
                return method;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    private static Field findField(Class<?> cls, String name) {
        // Same upward search as getMethod, applied to fields, so a subclass field shadows a
        // same-named superclass field.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static Object getField(Object obj, String name) {
        if (obj == null) {
            return null;
        }
        // The lookup starts from the runtime class of obj, not a declared type.
        Field field = findField(obj.getClass(), name);
        if (field == null) {
            return null;
        }
        try {
            // A null result can mean a null obj, a missing field, a failed read, or a field whose
            // value is null; callers cannot tell these apart.
            return field.get(obj);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void setField(Object obj, String name, Object value) {
        if (obj == null) {
            return;
        }
        Field field = findField(obj.getClass(), name);
        if (field == null) {
            return;
        }
        try {
            // Only the most derived declaration is written; a type mismatch or other failure is
            // ignored.
            field.set(obj, value);
        } catch (Throwable e) {
        }
    }

    /**
     * 继承链上每个声明了该字段的类都设置一遍
     */
    public static void setFieldAllClass(Object obj, String name, Object value) {
        if (obj == null) {
            return;
        }
        // Unlike setField, this keeps going after a hit, so a name declared in both subclass and
        // superclass is written in both. Classes without the field throw and are skipped.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(obj, value);
            } catch (Throwable e) {
            }
        }
    }

    public static String readString(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            // The whole file is loaded into memory and decoded as UTF-8; a missing file or any
            // read error gives null.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void writeString(String path, String text) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent directories are created first; if that fails, Files.write throws and
            // the error is logged.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // String.valueOf turns a null text into the four characters "null". Files.write
            // replaces any existing content.
            Files.write(file.toPath(), String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    public static String readJson(String path) {
        String text = readString(path);
        // Maps readString's null to an empty string, so a missing file and an empty file look the
        // same.
        return text == null ? "" : text;
    }

    public static boolean inQuickClick() {
        // Uses a 500 ms window.
        return inQuickClick(500);
    }

    /**
     * 与上次调用间隔小于 ms 视为快速点击；每次调用都记录时间
     */
    public static synchronized boolean inQuickClick(long ms) {
        long now = System.currentTimeMillis();
        // With ms 500, calls at 1000 and 1300 ms differ by 300, so the second is quick. The time
        // still moves to 1300, so taps every 300 ms stay quick indefinitely.
        boolean quick = now - sLastClickTime < ms;
        sLastClickTime = now;
        return quick;
    }

    /**
     * 没有非公开渠道列表，都按公开渠道处理
     */
    public static boolean isPublicChannel() {
        return true;
    }

    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. A
            // missing class, a failed call or a null result all give an empty string.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getTimeStrYYDHMS(long time) {
        // Same format as TimeUtils.getDateLongStr.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static String getSortedParamStr(Map<String, String> query) {
        return ZYUrlParamUtil.getSortedParamStr(query);
    }

    public static String getLegalFileName(String name) {
        if (name == null) {
            return "";
        }
        // Each backslash, slash, colon, asterisk, question mark, quote, angle bracket or pipe
        // becomes an underscore, so "a/b:c" becomes "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * url 路径的小写扩展名，没有时为 jpg
     */
    public static String getImageSuffix(String url) {
        if (url == null) {
            return "jpg";
        }
        String path = url;
        // Query and fragment are cut first, so "x.png?v=1.2" gives png, not 2.
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot == path.length() - 1) {
            return "jpg";
        }
        // Locale.US keeps lowercasing stable under locales with special case rules, so "PNG"
        // becomes "png".
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
