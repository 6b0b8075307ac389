package com.torbedor.plugin.module.proxy;

import android.os.Bundle;

import com.torbedor.plugin.module.IModuleListener;
import com.torbedor.plugin.module.ModuleManager;
import com.torbedor.plugin.module.idriver.Callback;
import com.torbedor.plugin.module.idriver.IBinder;

/**
 * 代理类基本功能类，提供绑定等管理方法，子类只需要实现自己模块的方法即可
 */
public abstract class Proxy<T extends IBinder> implements IBinder {
    public T mBinder;

    public Proxy() {
        ModuleManager.instance().bindModule(getModuleId(), new IModuleListener<T>() {

            @Override
            public void onUnbinded(int moduleId, String msg) {
                mBinder = null;
            }

            @Override
            public void onBinded(T binder) {
                mBinder = binder;
            }

        });
    }

    public T getBinder() {
        return mBinder;
    }

    @Override
    public Bundle transact(Bundle args, Callback back) {
        Bundle ret = null;
        // Reading mBinder once into a local keeps the null check and the call on the same object
        // even if an unbind clears the field in between.
        T binder = mBinder;
        if (binder != null) {
            ret = binder.transact(args, back);
        }
        return ret;
    }

    @Override
    public Object transactObject(int what, Object obj, Callback back) {
        Object ret = null;
        T binder = mBinder;
        if (binder != null) {
            ret = binder.transactObject(what, obj, back);
        }
        return ret;
    }

    public abstract String getModuleId();
}
