/*
 * Stand-in for the QQ Connect SDK entry (com.tencent.tauth.Tencent), which no registry serves.
 * Nothing in the app starts a QQ login: onActivityResultData returns false and calls no listener;
 * the getters return what the setters stored. It connects nowhere.
 */
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private String accessToken;
    private long expiresIn;
    private String openId;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void setAccessToken(String token, String expiresIn) {
        this.accessToken = token;
        try {
            this.expiresIn = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            this.expiresIn = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(accessToken);
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
