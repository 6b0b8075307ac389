package com.torbedor.plugin.module.idriver;

import android.os.Bundle;

/**
 * 只负责Action事件转发
 * 不可以添加函数转发，容易造成死锁。
 * <p>
 * 进入此接口的对象必须是activity所在的ClassLoader中的类。
 */
public interface IBinder {
    /**
     * Constant key shared by every implementation and caller, so both sides must keep using the
     * same string.
     */
    String ACTION = "action";

    /**
     * 外部传入对象时，对象必须是activity所在的ClassLoader中的类，否则抛出异常
     *
     * @param args 传递数据的载体
     * @param back 回调
     * @return 结果
     */
    Bundle transact(Bundle args, Callback back);

    /**
     * 传输时，所有类的ClassLoader都应是同一个ClassLoader，不然子类转基类时失败，且方法无法找到。
     *
     * @param what 事件
     * @param obj 对象
     * @param back 回调
     * @return 结果
     */
    Object transactObject(int what, Object obj, Callback back);

}
