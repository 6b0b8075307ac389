/*
 * Keeps an in-process list of receiver and IntentFilter pairs and delivers an Intent to each
 * receiver whose filter matches its action. Registering, removing and matching share one lock on
 * the instance. match copies the matching receivers into a new list, so onReceive runs outside the
 * lock and may register or unregister without disturbing the delivery in progress. sendBroadcast
 * delivers on the main thread, posting there when called from another thread, while
 * sendOrderedBroadcast delivers at once on the calling thread and reports whether anything
 * matched.
 */
package com.torbedor.utils.idea;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.utils.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 进程内广播：按 IntentFilter 的 action 分发给已注册的接收者
 */
public class ActionObservable {

    public static abstract class ActionReceiver {
        public ActionReceiver() {
        }

        public abstract void onReceive(Context context, Intent intent);
    }

    private static class Entry {
        final ActionReceiver receiver;
        final IntentFilter filter;

        Entry(ActionReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    private final ArrayList<Entry> mEntries = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ActionObservable() {
    }

    public synchronized void registerBroadcastReceiver(ActionReceiver receiver, IntentFilter filter) {
        if (receiver == null || filter == null) {
            return;
        }
        // There is no duplicate check, so a receiver registered twice receives each matching
        // intent twice.
        mEntries.add(new Entry(receiver, filter));
    }

    public synchronized void unregisterBroadcastReceiver(ActionReceiver receiver) {
        // Walks backwards so that removing an entry does not shift the next unchecked one; every
        // entry holding this receiver, compared by identity, is removed.
        for (int i = mEntries.size() - 1; i >= 0; i--) {
            if (mEntries.get(i).receiver == receiver) {
                mEntries.remove(i);
            }
        }
    }

    public synchronized void unregisterAll() {
        mEntries.clear();
    }

    private synchronized List<ActionReceiver> match(Intent intent) {
        List<ActionReceiver> list = new ArrayList<>();
        // A null intent yields an empty list, so nothing is delivered.
        if (intent == null) {
            return list;
        }
        String action = intent.getAction();
        for (Entry entry : mEntries) {
            if (entry.filter.matchAction(action)) {
                list.add(entry.receiver);
            }
        }
        return list;
    }

    /**
     * 在主线程分发；非主线程调用时投递到主线程
     */
    public void sendBroadcast(final Intent intent) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(intent);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(intent);
                }
            });
        }
    }

    private void dispatch(Intent intent) {
        for (ActionReceiver receiver : match(intent)) {
            // Each receiver gets the context from ContextUtils rather than a caller's context.
            receiver.onReceive(ContextUtils.getContext(), intent);
        }
    }

    /**
     * 同步按注册顺序分发，有接收者匹配时返回 true
     */
    public boolean sendOrderedBroadcast(Intent intent) {
        List<ActionReceiver> list = match(intent);
        for (ActionReceiver receiver : list) {
            receiver.onReceive(ContextUtils.getContext(), intent);
        }
        return !list.isEmpty();
    }
}
