package com.torbedor.plugin.module.idriver;

import android.os.Bundle;

/**
 * 回调
 */
public interface Callback {
    /**
     * 回调时用到的对象的类型不确定，参数是未知变量时，使用Object变量表示，由接受到对方再转换
     *
     * @param result
     * @param params
     */
    void onReply(Bundle result, Object... params);
}
