/*
 * Login response whose body carries the issued token.
 */
package com.torbedor.login.bean;

/**
 * 登录返回结构
 */

public class CheckCodeResponse extends BaseResponse {

    public Body body;

    public static class Body {
        public String token;
    }
}
