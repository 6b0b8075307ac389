/*
 * Holds login listeners by token in a shared concurrent map.
 */
package listener;

import com.torbedor.login.open.callback.ZYAuthorListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录监听：token -> ZYAuthorListener
 */
public class ListenerTokenUtil {

    public static ConcurrentHashMap<String, ZYAuthorListener> listeners = new ConcurrentHashMap<>();

    public static void addListener(String token, ZYAuthorListener listener) {
        // Nulls are ignored, and a second listener for the same token replaces the first.
        if (token == null || listener == null) {
            return;
        }
        listeners.put(token, listener);
    }

    public static ZYAuthorListener getListener(String token) {
        // Checked first because ConcurrentHashMap.get throws on a null key.
        if (token == null) {
            return null;
        }
        return listeners.get(token);
    }
}
