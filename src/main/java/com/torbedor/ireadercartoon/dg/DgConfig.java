/*
 * Chooses which backend host and which analytics topics the app uses at startup. doConfig starts
 * from the formal type and lets values saved in SharedPreferences under SP_NAME override the URL
 * type, topic type, custom host, login-skip flag, channel and inner version. It then sets
 * URL.URL_BASE_PHP and mZyConfig from the chosen type. After that, dgConfig reads a dg.dg JSON
 * file in the app's private files directory, and its values are applied last, so they win over the
 * saved ones. All state lives in static fields that other classes read directly, and
 * DgConfigPresenter writes the same preference keys this class reads.
 */
package com.torbedor.ireadercartoon.dg;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import com.torbedor.base.APP;
import com.torbedor.utils.LOG;
import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.network.URL;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.Device;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ZYConfig;

import java.io.File;

import org.json.JSONObject;

import analytics.AnalysisConstants;

import session.LoginSession;

public class DgConfig {

    /**
     * Current backend type, one of the UrlType codes. doConfig resets it to FORMAL and then
     * replaces it with a saved value if that value is in 1..4.
     */
    public static int sUrlType = UrlType.FORMAL;
    /**
     * Environment returned by getConfig. doConfig sets it to GRAY, RELEASE or SANDBOX along with
     * the matching base URL.
     */
    public static ZYConfig mZyConfig = ZYConfig.RELEASE;

    /**
     * Loaded from preferences by getSavedConfig. The simulate host actually used is picked by
     * simulateConfig, which dgConfig calls with the configure value from dg.dg.
     */
    public static int sSimulateConfigure = 0;
    // cureent options
    public static boolean canOpenLocalH5 = true;// 是否允许打开本地h5
    /**
     * Custom host saved from the config screen. When it is non-empty, simulateConfig uses it
     * instead of any simulate map entry.
     */
    public static String sCustomBasePhp = "";
    /**
     * Analytics topic environment. It is initialised from sUrlType, which is declared above it, so
     * it starts as FORMAL (3). Only HUIDU makes doConfig switch to the test topic names.
     */
    public static int mTopicType = sUrlType;
    /**
     * Login-skip flag loaded from preferences and shown by the config screen's jump-bind-phone
     * radios.
     */
    public static boolean mIgnoreLoginCheck = false;
    /**
     * Table from simulate index to host. It is filled by the static block below, which runs after
     * this field is initialised because it is declared later.
     */
    public static SparseArray<String> mSimulateMap = new SparseArray<String>();

    /**
     * Integer codes stored under KEY_URL_TYPE and KEY_TOPIC. valueValid accepts 1..4, so 2 passes
     * validation even though it has no name here.
     */
    public static class UrlType {
        public static final int HUIDU = 1;
        public static final int FORMAL = 3;
        public static final int SANDBOX = 4;
    }

    static {
        // Runs once when the class loads, so the table is filled before any simulateConfig call.
        initSimulateMap();
    }

    public final static void config() {
    }

    public final static void configForManual() {
    }

    /**
     * 重新登录，会清除用户登陆信息，并且重启
     */
    public static void changeAccount(boolean isAutoLogin) {
        // Login data is cleared first. The exit is posted to the current thread's handler to run
        // 200 ms later, so this method returns before any activity is closed.
        LoginSession.clear();
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ActivityStack.getInstance().exitApp();
            }
        };
        HandlerUtil.getCurrHandler().postDelayed(run, 200);
    }

    /**
     * An empty or missing channelId or versionId leaves the existing Device value untouched. For
     * example, a file with only channelId changes CUSTOMER_ID and keeps APP_UPDATE_VERSION.
     */
    public static void channelConfig(JSONObject json) {
        String channel = json.optString("channelId", "");
        String innerVersion = json.optString("versionId", "");
        if (!TextUtils.isEmpty(channel)) {
            Device.CUSTOMER_ID = channel;
        }
        if (!TextUtils.isEmpty(innerVersion)) {
            Device.APP_UPDATE_VERSION = innerVersion;
        }

    }

    /**
     * Applies the optional dg.dg file. A missing file, empty content or invalid JSON leaves the
     * settings made earlier in doConfig as they are; invalid JSON is also logged.
     */
    public static void dgConfig() {
        // 读取应用私有目录下的 dg.dg 配置文件
        String dgDgConfigPath = IreaderApplication.getInstance().getFilesDir().getAbsolutePath() + "/dg.dg";

        File fConfigure = new File(dgDgConfigPath);

        if (fConfigure.exists()) {
            String json = Util.readJson(dgDgConfigPath);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonData = new JSONObject(json);
                    // Channel and version from the file are applied whether or not huidu is set.
                    channelConfig(jsonData);
                    String huidu = jsonData.optString("huidu", "");
                    int configure = jsonData.optInt("configure", -1);
                    // huidu is compared as the text "true". Any other value, including a missing
                    // key, selects the formal host.
                    if ("true".equals(huidu)) {
                        // A missing configure (-1) picks the gray host. Any other value starts
                        // from the formal host and then points at a simulate host; for example,
                        // configure 7 uses map entry 7.
                        if (configure == -1) {
                            huiduConfig();
                        } else {
                            formalConfig();
                            simulateConfig(configure);
                        }
                        String base = jsonData.optString("base", "");

                        // A non-empty base in the file overrides both URL fields set just above.
                        if (!TextUtils.isEmpty(base)) {
                            URL.URL_BASE_PHP = base;
                            URL.URL_BASE_PHP_WEB_ROOT = base;
                        }
                        // Gray mode in the file also switches analytics to the test topics.
                        logTestConfig();
                    } else {
                        formalConfig();
                    }
                } catch (Exception e) {
                    LOG.E("DgConfig", e.toString());
                }
            }
        }
    }

    /**
     * Sets both URL fields to the same simulate host. An unknown key falls back to entry 2, so
     * configure 40 gives entry 2's host. A non-empty sCustomBasePhp takes priority over the map,
     * so getSavedConfig must have loaded it first, as doConfig ensures.
     */
    public static void simulateConfig(int configure) {
        if (TextUtils.isEmpty(sCustomBasePhp)) {
            URL.URL_BASE_PHP = mSimulateMap.indexOfKey(configure) >= 0 ? mSimulateMap.get(configure) : mSimulateMap.get(2);
            URL.URL_BASE_PHP_WEB_ROOT = mSimulateMap.indexOfKey(configure) >= 0 ? mSimulateMap.get(configure) : mSimulateMap.get(2);
        } else {
            URL.URL_BASE_PHP = sCustomBasePhp;
            URL.URL_BASE_PHP_WEB_ROOT = sCustomBasePhp;
        }
    }

    /**
     * 灰度配置
     */

    public static void huiduConfig() {
        // Only URL_BASE_PHP changes here and in the formal and sandbox setters;
        // URL_BASE_PHP_WEB_ROOT keeps its previous value.
        URL.URL_BASE_PHP = "https://cartoon.app.example";
    }

    /**
     * 正式配置
     */
    public static void formalConfig() {
        URL.URL_BASE_PHP = "https://cartoon.app.example";
    }

    /**
     * 沙盒配置
     */
    public static void sandBoxConfig() {
        URL.URL_BASE_PHP = "https://sandbox.app.example";
    }


    /**
     * 统计配置-灰度环境
     */
    public static void logTestConfig() {

        // 灰度的log Test上跑的数据
        AnalysisConstants.TOPIC_USER_STATIC = "test.android.ireader.user.static";
        AnalysisConstants.TOPIC_USER_BEHAVIOR = "test.android.ireader.user.behavior";
        AnalysisConstants.TOPIC_USER_BEHAVIOR_V2 = "test.android.ireader.user.behaviorv2";
        AnalysisConstants.TOPIC_EXCEPTION = "test.android.ireader.exception";
        AnalysisConstants.TOPIC_USER_FEEDBACK = "test.android.ireader.user.feedback";
        AnalysisConstants.TOPIC_NETWORKING_EXCEPTION = "test.android.ireader.networking.exception";
        AnalysisConstants.TOPIC_TREADER_USER_BEHAVIOR = "test.android.treader.user.behavior";
        AnalysisConstants.TOPIC_TREADER_EXCEPTION = "test.android.treader.exception";
        AnalysisConstants.TOPIC_CLICK_LOG = "test.android.ireader.clicklog";
        AnalysisConstants.TOPIC_LOCAL_TXT_UPLOAD = "test.android.ireader.localtxt.upload";
        AnalysisConstants.TOPIC_REALTIME_EVENT = "test.android.ireader.realtime.event";
        AnalysisConstants.TOPIC_USER_CLIENT_DATA = "test.android.ireader.user.clientdata";
        AnalysisConstants.TOPIC_USER_EXPERIENCE = "test.android.ireader.user.experience";
        AnalysisConstants.TOPIC_FAILED = "test.android.ireader.failed";

        AnalysisConstants.TOPIC_USER_CLICK = "test.ireader.user.click";
        AnalysisConstants.TOPIC_USER_CLICK_NRT = "test.ireader.user.clicknrt";
        AnalysisConstants.TOPIC_USER_SHOWN_RT = "test.ireader.user.shown.rt";
        AnalysisConstants.TOPIC_USER_SHOWN = "test.ireader.user.shown";
        AnalysisConstants.TOPIC_USER_RASH_PUSH = "test.user.rash.push";
        AnalysisConstants.TOPIC_USER_SETTING_STATUS = "test.android.user.setting.status";
        AnalysisConstants.TOPIC_USER_READ_RT = "test.client.user.read.rt";
        AnalysisConstants.TOPIC_LAUNCH = "test.v6.php.launch";
        AnalysisConstants.TOPIC_USER_ALL_APPS = "test.ireader.user.allapps";



        AnalysisConstants.TOPIC_READING_PARTY_PLAY = "test.app.reading_party.play";
        AnalysisConstants.TOPIC_LIVE_AUDIENCE_FEED = "test.client.live.audience.feed";
        AnalysisConstants.TOPIC_LIVE_AUDIENCE_WATCH = "test.client.live.audience.watch";
        AnalysisConstants.TOPIC_SERVER_CLIENT_REQUEST = "test.v6.srv.client.request";
        AnalysisConstants.TOPIC_USER_STAY_TIME = "test.client.user.staytime";

    }

    /**
     * Fills keys 0 to 25. simulateConfig falls back to key 2 for any other key.
     */
    public static void initSimulateMap() {
        mSimulateMap.put(0, "http://preparetest.app.example");
        mSimulateMap.put(1, "http://203.0.113.10:12345");
        mSimulateMap.put(2, "http://203.0.113.20:12345");
        mSimulateMap.put(3, "http://203.0.113.10:8810");
        mSimulateMap.put(4, "http://203.0.113.10:8811");
        mSimulateMap.put(5, "http://203.0.113.10:8812");
        mSimulateMap.put(6, "http://203.0.113.10:8813");
        mSimulateMap.put(7, "http://203.0.113.10:8814");
        mSimulateMap.put(8, "http://203.0.113.10:8815");
        mSimulateMap.put(9, "http://203.0.113.10:8816");
        mSimulateMap.put(10, "http://203.0.113.10:8817");
        mSimulateMap.put(11, "http://203.0.113.10:8818");
        mSimulateMap.put(12, "http://203.0.113.10:8819");
        mSimulateMap.put(13, "http://203.0.113.10:8820");
        mSimulateMap.put(14, "http://203.0.113.10:8821");
        mSimulateMap.put(15, "http://203.0.113.10:8822");
        mSimulateMap.put(16, "http://203.0.113.10:8823");
        mSimulateMap.put(17, "http://203.0.113.10:8824");
        mSimulateMap.put(18, "http://203.0.113.10:8825");
        mSimulateMap.put(19, "http://203.0.113.10:8826");
        mSimulateMap.put(20, "http://203.0.113.10:8827");
        mSimulateMap.put(21, "http://203.0.113.10:8828");
        mSimulateMap.put(22, "http://203.0.113.10:8829");
        mSimulateMap.put(23, "http://203.0.113.10:8830");
        mSimulateMap.put(24, "http://203.0.113.20:12311");
        mSimulateMap.put(25, "http://203.0.113.20:18801");
    }

    /**
     * Order matters here. Saved preferences override the formal default, the switch applies the
     * resulting type, and dgConfig runs last so the dg.dg file overrides both. A saved value of 2
     * passes validation but matches no case, which leaves URL.URL_BASE_PHP and mZyConfig at their
     * previous values.
     */
    public static void doConfig(boolean isAutoLogin) {
        // FORMAL is inside 1..4, so this always resets sUrlType to FORMAL before the saved value
        // is read.
        if (valueValid(UrlType.FORMAL)) {
            sUrlType = UrlType.FORMAL;
        }
        getSavedConfig();
        switch (sUrlType) {
            case UrlType.HUIDU:
                huiduConfig();
                mZyConfig = ZYConfig.GRAY;
                break;
            case UrlType.FORMAL:
                mZyConfig = ZYConfig.RELEASE;
                formalConfig();
                break;
            case UrlType.SANDBOX:
                mZyConfig = ZYConfig.SANDBOX;
                sandBoxConfig();
                break;
        }
        // The topic choice is independent of the URL type. For example, a formal backend with
        // topic HUIDU still reports to the test topics.
        if (mTopicType == UrlType.HUIDU) {
            logTestConfig();
        }
        dgConfig();
        enableSandboxEnvironment(sUrlType, isAutoLogin);
    }

    public static void enableSandboxEnvironment(int urlType, boolean isAutoLogin) {
        LOG.D("sandboxEnv", "非测试环境，无需处理");
    }

    /**
     * Each preference defaults to the current static value, so a missing key changes nothing. The
     * topic default is read after sUrlType may have changed, so with no saved topic a saved URL
     * type of 1 also makes mTopicType 1. Values outside 1..4 are ignored for both.
     */
    public static void getSavedConfig() {
        SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(SP_NAME, APP.getPreferenceMode());
        int configure = sp.getInt(KEY_URL_TYPE, sUrlType);
        if (valueValid(configure)) {
            sUrlType = configure;
        }
        int topic = sp.getInt(KEY_TOPIC, sUrlType);

        if (valueValid(topic)) {
            mTopicType = topic;
        }
        sSimulateConfigure = sp.getInt(KEY_SIMULATE, sSimulateConfigure);
        sCustomBasePhp = sp.getString(KEY_CUSTOM_HOST, sCustomBasePhp);
        mIgnoreLoginCheck = sp.getBoolean(KEY_LOGIN_IGNORE, mIgnoreLoginCheck);

        // The saved channel and inner version overwrite Device here, and channelConfig can
        // overwrite them again from dg.dg later in doConfig.
        Device.CUSTOMER_ID = sp.getString(KEY_CHANNEL, Device.CUSTOMER_ID);
        Device.APP_UPDATE_VERSION = sp.getString(KEY_INNER_VERSION, Device.APP_UPDATE_VERSION);

    }

    /**
     * Inclusive range check: 0 and 5 are rejected, and 1 to 4 are accepted.
     */
    public static boolean valueValid(int value) {
        return value >= 1 && value <= 4;
    }

    /**
     * SP存储key
     */
    public static final String SP_NAME = "com.torbedor.iReader.dg.SP";// 测试用配置
    /**
     * DgConfigPresenter.saveDGConfig writes these keys; getSavedConfig and getSavedChannel read
     * them.
     */
    public static final String KEY_TOPIC = "com.torbedor.iReader.topic";
    public static final String KEY_URL_TYPE = "com.torbedor.iReader.UrlType";
    public static final String KEY_SIMULATE = "com.torbedor.iReader.configure";
    public static final String KEY_INNER_VERSION = "com.torbedor.iReader.innerversion";
    public static final String KEY_CHANNEL = "com.torbedor.iReader.channel";
    public static final String KEY_CUSTOM_HOST = "com.torbedor.iReader.custom_host";
    public static final String KEY_LOGIN_IGNORE = "com.torbedor.iReader.login_ignore";

    /**
     * Returns the environment set by the last doConfig, or RELEASE if doConfig has not run.
     */
    public static ZYConfig getConfig() {
        config();
        return mZyConfig;
    }
    /**
     * Reads the saved channel straight from preferences and falls back to the current
     * Device.CUSTOMER_ID when none is saved.
     */
    public static String getSavedChannel() {
        SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(SP_NAME, APP.getPreferenceMode());
        return sp.getString(KEY_CHANNEL, Device.CUSTOMER_ID);
    }
}
