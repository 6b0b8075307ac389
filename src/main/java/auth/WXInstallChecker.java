package auth;

import android.app.Activity;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信安装 / 版本检查
 */
public class WXInstallChecker {

    public static boolean isWXAppInstalled(Activity activity, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }

    public static boolean isWXAppSupported(Activity activity, IWXAPI api) {
        return api != null && api.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
    }
}
