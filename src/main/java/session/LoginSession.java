/*
 * Keeps the logged-in user as a static object backed by one JSON preference entry. getUserInfo
 * reads storage at most once per process. save and clear update memory and storage together and
 * mark the data as loaded, so a later getUserInfo never rereads the stored copy.
 */
package session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.login.open.bean.RegisterInfo;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelper;

/**
 * 登录信息：内存中一份，按 JSON 存于 SPHelper 的一个 key 下，首次读取时加载
 */
public class LoginSession {
    public static final String TAG = "ZYLogin";
    public static final String KEY_USER_INFO = "zy_login_user_info";

    public static ZYUserInfo userInfo;
    public static volatile boolean loaded;

    public static synchronized ZYUserInfo getUserInfo() {
        if (!loaded) {
            // Set before parsing, so malformed JSON is not retried: it is logged and userInfo
            // stays null.
            loaded = true;
            String json = SPHelper.getInstance().getString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = JSON.parseObject(json, ZYUserInfo.class);
                } catch (Exception e) {
                    LOG.E(TAG, "LoginSession # getUserInfo() " + e.getMessage());
                }
            }
        }
        return userInfo;
    }

    public static synchronized void save(ZYUserInfo info) {
        userInfo = info;
        loaded = true;
        // A null user is stored as an empty string, which getUserInfo treats as no stored user.
        SPHelper.getInstance().setString(KEY_USER_INFO, info == null ? "" : JSON.toJSONString(info));
    }

    /**
     * 游客账号：token 为空，isLogin() 仍为 false
     */
    public static void saveRegisterInfo(RegisterInfo info) {
        if (info == null) {
            return;
        }
        ZYUserInfo user = new ZYUserInfo();
        user.user_id = info.user_id;
        user.zyeid = info.zyeid;
        user.accessToken = info.accessToken;
        user.name = info.name;
        user.sex = info.sex;
        user.status = info.status;
        // Only the listed fields are copied, and token is forced to null.
        user.token = null;
        save(user);
    }

    public static synchronized void clear() {
        save(null);
    }
}
