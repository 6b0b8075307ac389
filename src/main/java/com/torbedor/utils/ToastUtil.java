/*
 * All four public entry points resolve text, then call show, which builds the toast with the
 * application context from ContextUtils and optionally centres it. The int overloads look up a
 * string resource first.
 */
package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 应用上下文上的短 Toast；非主线程调用时转到主线程显示
 */
public class ToastUtil {

    public static void showShort(String msg) {
        show(msg, false);
    }

    public static void showShort(int resId) {
        // getString runs on the calling thread, so the resource is resolved before any hop to the
        // main thread.
        show(ContextUtils.getContext().getString(resId), false);
    }

    public static void centerShow(String msg) {
        show(msg, true);
    }

    public static void centerShow(int resId) {
        show(ContextUtils.getContext().getString(resId), true);
    }

    private static void show(final String msg, final boolean center) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ContextUtils.getContext(), msg, Toast.LENGTH_SHORT);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast shows synchronously; from any other thread it is posted to
        // the main looper and appears after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
