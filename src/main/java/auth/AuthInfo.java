package auth;

/**
 * 第三方授权结果
 */
public class AuthInfo {

    public String openId;
    public String accessToken;
    public long expiresIn;
    public long expires;

    public AuthInfo(String type) {
    }
}
