/*
 * Contract each module fulfils: it exposes a binder for forwarding actions, attach and detach
 * hooks, the ids it depends on, and entry class names by id.
 */
package com.torbedor.plugin.module.idriver;

import java.util.ArrayList;

/**
 * 模块需要提供外部行为的方法，也就是以后绑定者需要的动作，对于特定模块提供特殊类，比如请求、监听等其他用户
 */

public interface IModule<T extends IBinder> {
    T getBinder();

    /**
     * 绑定时候的回调
     */
    void attach();

    /**
     * 卸载时的回调
     */
    void dettach();

    /**
     * 化对象时候需要依赖的模块id
     */
    ArrayList<String> dependency();

    /**
     * 获得ID对应的进入界面的类名
     */
    String getEnterName(String id);


}
