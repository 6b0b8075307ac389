package com.torbedor.login.bean;

/**
 * 账户注销返回
 *
 */

public class AccountCancelResponse extends BaseResponse {
}
