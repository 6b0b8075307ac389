package auth;

/**
 * 第三方授权结果
 */
public class AuthCallback {

    public String openId;
    public String accessToken;
    public long expiresIn;
    public long expires;

    public AuthCallback(String type) {
    }
}
