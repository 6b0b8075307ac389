/*
 * Receives a module's binder once the module is bound, or the module id and a message when it is
 * unbound.
 */
package com.torbedor.plugin.module;

/**
 * 模块绑定结果的回调
 */
public interface IModuleListener<T> {
    void onBinded(T binder);

    void onUnbinded(int moduleId, String msg);
}
