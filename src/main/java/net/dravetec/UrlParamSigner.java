/*
 * Holds per-request state (a validity flag, the last server code and an account-change hook) and
 * exposes parameter signing through a static call that delegates to ZYUrlParamUtil.
 */
package net.dravetec;

import com.torbedor.utils.ZYUrlParamUtil;

import java.util.Map;

/**
 * URL 参数签名工具
 */
public class UrlParamSigner {

    public int mErrorno;// 最近一次解析的服务端返回码
    public AccountChangeCallback mAccountChangeCallback;
    public boolean mIsValid;

    /**
     * 账号切换前回调，返回false时保留当前账号
     */
    public interface AccountChangeCallback {
        boolean onBeforeAccountChange(String oldName, String newName);
    }

    /**
     * 开始一次请求，标记本次结果为当前有效
     */
    public void newTask() {
        // In this class only newTask sets the flag, and nothing here clears it.
        mIsValid = true;
    }

    public boolean isVaild() {
        return mIsValid;
    }

    /**
     * 为请求参数添加签名
     *
     * @param params 请求参数 Map
     */
    public static void addSignParam(Map<String, String> params) {
        ZYUrlParamUtil.addSignParam(params);
    }
}
