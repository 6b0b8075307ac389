/*
 * Abstract base for modules that stores the id given at construction and supplies empty attach and
 * dettach hooks, leaving binder, dependencies and entry names to subclasses.
 */
package com.torbedor.plugin.module.driver;

import com.torbedor.plugin.module.idriver.IBinder;
import com.torbedor.plugin.module.idriver.IModule;

/**
 * 不同的子类有不同模块的管理类，插件管理类只是模块管理类的包装类
 * 管理模块的类可以实现绑定加载，也可以实现绑定后就自行初始化
 */
public abstract class AbsModule<T extends IBinder> implements IModule<T> {
    public String TAG = "Module";
    public String mId;

    public AbsModule(String id) {
        mId = id;
    }

    @Override
    public void attach() {

    }

    @Override
    public void dettach() {

    }

}
