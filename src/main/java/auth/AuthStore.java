package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 第三方授权信息存储（应用私有）
 */
public class AuthStore {

    public static final String PREFS_NAME = "zy_auth_info";

    public static void saveAuthInfo(Context context, String type, AuthInfo info) {
        if (context == null || type == null || info == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit()
                .putString(type + "_openId", info.openId)
                .putString(type + "_accessToken", info.accessToken)
                .putLong(type + "_expiresIn", info.expiresIn)
                .apply();
    }
}
