/*
 * Stand-in for the QQ Connect SDK token (com.tencent.connect.auth.QQToken), which no registry serves.
 * Holds the access token that Tencent.setAccessToken stored.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String accessToken;

    public QQToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
