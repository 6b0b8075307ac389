/*
 * Subclasses SmartRefreshLayout's ClassicsFooter without changing its behavior, adding only a
 * constructor that takes a Context.
 */
package com.torbedor.ui.smartrefresh.footer.common;

import android.content.Context;

import com.scwang.smart.refresh.footer.ClassicsFooter;

/**
 * 应用默认的加载更多Footer
 */
public class CommonRefreshFooter extends ClassicsFooter {

    public CommonRefreshFooter(Context context) {
        super(context);
    }
}
