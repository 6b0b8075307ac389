package com.torbedor.login.bean;

/**
 * 基础返回
 *
 */

public class BaseResponse {

    /**
     * All response beans extending this share code and msg.
     */
    public int code; // 返回码
    public String msg; // 返回码信息
}
