/*
 * Holds the current user as read from LoginSession. String fields start empty, so the ZYLoginUtil
 * getters can return them without null checks, but accessToken and token start null. isLogin
 * counts a user as logged in only when token is present and token.data is non-empty.
 */
package com.torbedor.login.open.bean;

public class ZYUserInfo {

    public String accessToken;
    public String avatar = "";
    public String name = "";
    public String nick = "";
    public String phone = "";
    public int sex;
    public int status;
    public String user_id = "";
    public String zyeid = "";
    public String zysid = "";
    public Token token;

    /**
     * Token is an inner, non-static class, so each instance is tied to an enclosing ZYUserInfo;
     * its toString prints aes_key along with data.
     */
    public class Token {
        public String data = "";
        public String aes_key = "";

        @Override
        public String toString() {
            return "Token{" +
                    "data='" + data + '\'' +
                    ", aes_key='" + aes_key + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "ZYUserInfo{" +
                "accessToken='" + accessToken + '\'' +
                ", avatar='" + avatar + '\'' +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", phone='" + phone + '\'' +
                ", sex=" + sex +
                ", status=" + status +
                ", user_id='" + user_id + '\'' +
                ", zyeid='" + zyeid + '\'' +
                ", zysid='" + zysid + '\'' +
                ", token=" + token +
                '}';
    }
}
