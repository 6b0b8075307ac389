/*
 * Holds one shared Handler for posting work, plus a static key-to-listener registry that
 * handleMessage broadcasts every Message to.
 */
package com.torbedor.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;

public class HandlerUtil
{
    public interface HandleMessageListener
    {
        public void handleMessage(Message msg);
    }

    /**
     * runOnUiThread posts here; until setCurrentHandler is called, posted runnables are silently
     * dropped.
     */
    public static Handler mCurrentHandler;

    public static HashMap<String, HandleMessageListener> mHandlerMessageObserverMap = new HashMap<String, HandleMessageListener>();

    
    public static void clearMessageObserver()
    {
        if (mHandlerMessageObserverMap != null && !mHandlerMessageObserverMap.isEmpty())
            {
            mHandlerMessageObserverMap.clear();
        }
    }

    public static synchronized Handler getCurrHandler()
    {
        return mCurrentHandler;
    }

    public static void handleMessage(Message msg)
    {
        // Listeners are called in HashMap order, not registration order. The map is iterated live,
        // so a listener must not add or remove observers during the broadcast.
        for (String key : mHandlerMessageObserverMap.keySet())
        {
            if (mHandlerMessageObserverMap.containsKey(key) && mHandlerMessageObserverMap.get(key) != null)
            {
                mHandlerMessageObserverMap.get(key).handleMessage(msg);
            }
        }
    }

    public static void removeMessageObserver(String key)
    {
        if (mHandlerMessageObserverMap != null && !TextUtils.isEmpty(key) && mHandlerMessageObserverMap.containsKey(key))
        {
            mHandlerMessageObserverMap.remove(key);
        }
    }

    public static void runOnUiThread(Runnable r)
    {
        if (mCurrentHandler != null && r != null)
        {
            mCurrentHandler.post(r);
        }
    }

    public static void setCurrentHandler(Handler handler)
    {
        mCurrentHandler = handler;
    }

    public static void setHandleMessageListener(String key, HandleMessageListener listener)
    {
        // The first listener for a key wins and later ones are ignored, so remove the old listener
        // before replacing it.
        if (!TextUtils.isEmpty(key) && listener != null && !mHandlerMessageObserverMap.containsKey(key))
        {
            mHandlerMessageObserverMap.put(key, listener);
        }
    }

}
