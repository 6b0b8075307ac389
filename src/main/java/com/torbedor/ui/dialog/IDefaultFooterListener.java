package com.torbedor.ui.dialog;

/**
 * 对话框底部按钮回调，type 11 为确定，12 为取消
 */
public interface IDefaultFooterListener {
    void onEvent(int type, Object extra);
}
