/*
 * Holds which push and location libraries are enabled, read from SPHelper preferences, behind one
 * lazily created shared instance. getInstance creates the instance without loading it, so
 * pushPlatform and lbsPlatform stay null until loadSettings or reload runs.
 */
package app.platform;

import com.torbedor.utils.db.SPHelper;

/********************** 推送库信息配置 **************************/
public class PlatformConfig {

    public static final String PLATFORM_YUNBA = "yunba";
    public static final String PLATFORM_NOCKET = "nocket";
    /** 友盟统计 */
    public static final String PLATFORM_YOUMENG = "youmeng";
    /** 友盟不做统计 */
    public static final String PLATFORM_YOUMENG_OFF = "youmengoff";
    /** 百度定位 */
    public static final String PLATFORM_BAIDU = "baidu";
    /** 个推推送 */
    public static final String PLATFORM_GETUI = "igexin";

    /** 新浪第三方登入 */
    public static final String THIRD_PARTY_SINA_ACCOUNT = "THIRDPLATFORM_ACCOUNT_SINA";
    /** 腾讯第三方登入 */
    public static final String THIRD_PARTY_TENCENT_ACCOUNT = "THIRDPLATFORM_ACCOUNT_TENCENT";

    public static final String PLATFORM_SELF = "ireader";

    public static final int STATUS_NONE = 0;
    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;

    /** 推送库 */
    public String pushPlatform;
    /** 定位库 */
    public String lbsPlatform;

    public static PlatformConfig instance = null;

    public static PlatformConfig getInstance() {
        // Only the null check and the creation run inside the lock on the class.
        synchronized (PlatformConfig.class) {
            if (instance == null) {
                instance = new PlatformConfig();
            }
        }
        return instance;
    }

    public void reload() {
        loadSettings();
    }

    public void loadSettings() {
        // Each call re-reads both keys, so reload picks up values written since the last load; the
        // second arguments are the defaults given to SPHelper.
        pushPlatform = SPHelper.getInstance().getString("EnablePlatformPush", PLATFORM_YOUMENG);
        lbsPlatform = SPHelper.getInstance().getString("EnablePlatformLBS", PLATFORM_BAIDU);
    }

}
