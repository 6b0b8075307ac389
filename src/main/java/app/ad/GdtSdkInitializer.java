/*
 * Initializes the GDT ad SDK at most once, using the app id stored in preferences or a fixed
 * literal when that is empty. It passes the privacy-consent state from PrivacyDialogHelper to
 * GlobalSetting before calling GDTAdSdk.init.
 */
package app.ad;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.torbedor.ad.ADConst;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelperTemp;

import app.tortazo.PrivacyDialogHelper;

public class GdtSdkInitializer {

    public static boolean initialized = false;

    public static void init(Context context) {
        if (!initialized) {
            String appid = SPHelperTemp.getInstance().getString(ADConst.SP_KEY_GDT_APPID, "");
            if (TextUtils.isEmpty(appid)) {
                appid = "YOUR_GDT_APP_ID";
            }
            LOG.I("开屏", "广点通  appId = " + appid);
            LOG.I("开屏", "广点通  是否同意意思协议  = " + PrivacyDialogHelper.isNetWarnShown());

            // The consent flag is applied ahead of GDTAdSdk.init and is read again here rather
            // than reusing the value logged above.
            GlobalSetting.setAgreePrivacyStrategy(PrivacyDialogHelper.isNetWarnShown());
            GDTAdSdk.init(context, appid);
            // Set only after init returns, so an exception thrown by init leaves it false and a
            // later call tries again.
            initialized = true;
        }
    }
}
