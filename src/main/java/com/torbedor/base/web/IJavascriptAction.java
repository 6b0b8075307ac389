package com.torbedor.base.web;

/**
 * 网页 javascript 调用入口
 */
public interface IJavascriptAction {

    void do_command(String command);
}
