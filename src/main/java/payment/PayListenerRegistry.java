/*
 * A shared concurrent map from token to payment listener; clear empties it for every token.
 */
package payment;

import com.torbedor.login.fee.ZYPayListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 支付监听：token -> ZYPayListener
 */
public class PayListenerRegistry {

    public static ConcurrentHashMap<String, ZYPayListener> listeners = new ConcurrentHashMap<>();

    public static void register(String token, ZYPayListener listener) {
        // Nulls are ignored, and a repeated token replaces the older listener.
        if (token == null || listener == null) {
            return;
        }
        listeners.put(token, listener);
    }

    public static ZYPayListener getListener(String token) {
        // Guarded because ConcurrentHashMap.get throws on a null key.
        if (token == null) {
            return null;
        }
        return listeners.get(token);
    }

    public static void clear() {
        listeners.clear();
    }
}
