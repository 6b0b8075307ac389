/*
 * Static entry point for login state. It reads the current user from LoginSession, opens the login
 * activity, clears the session on logout, and obtains a visitor account when none exists yet.
 * Logout listeners in callbacks and visitor listeners in visitorCallbacks are kept in
 * CopyOnWriteArraySets, so listeners can be added or removed while a notification loop is
 * iterating. init configures ZYLoginURL once; later calls return false and change nothing.
 * visitorRequesting keeps tryToGetVisitorId from starting a second request while one is in flight.
 */
package com.torbedor.login.open;

import android.app.Activity;
import android.text.TextUtils;

import com.torbedor.login.activity.ZYLoginActivity;
import com.torbedor.login.open.bean.RegisterInfo;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.callback.ZYAuthorListener;
import com.torbedor.login.open.config.ZYLoginURL;
import com.torbedor.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.AppStartEventUtil;
import com.torbedor.utils.DeviceInfor;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.OaidReportUtil;
import com.torbedor.utils.ZYConfig;

import java.util.concurrent.CopyOnWriteArraySet;

import listener.ListenerTokenUtil;

import app.login2.VisitorRegister;

import session.LoginSession;

public class ZYLoginUtil {

	public static final String TAG = "ZYLogin";
	//保证全程只有一份配置项
	public volatile static boolean initialized;
	public static CopyOnWriteArraySet<Callback> callbacks = new CopyOnWriteArraySet<>();
	public static CopyOnWriteArraySet<VisitorCallback> visitorCallbacks = new CopyOnWriteArraySet<>();
	/**
	 * Set to true just before the visitor request and back to false in both onError and onSuccess;
	 * while it stays true, every later tryToGetVisitorId returns at once.
	 */
	public static volatile boolean visitorRequesting = false;

	public static boolean setVisitorRequesting(boolean visitorRequest) {
		return visitorRequesting = visitorRequest;

	}

	public static String getPhoneNum() {
		ZYUserInfo userInfo = LoginSession.getUserInfo();
		if (userInfo == null) {
			return "";
		}
		return userInfo.phone;
	}

	public static CopyOnWriteArraySet<Callback> getSet() {
		return callbacks;
	}


	public static ZYUserInfo getUserInfo() {
		return LoginSession.getUserInfo();
	}

	/**
	 * Returns user_id, the same value getVisitorId returns.
	 */
	public static String getUserName() {
		ZYUserInfo userInfo = LoginSession.getUserInfo();
		if (userInfo == null) {
			return "";
		}
		return userInfo.user_id;
	}

	/**
	 * Starts at 1701 and multiplies by each byte of user_id in the platform default charset. int
	 * overflow wraps and bytes above 127 are negative, so the result of % can be negative,
	 * anywhere in -65534..65534. Example: "A" (65) gives 1701*65 = 110565, and 110565 % 65535 =
	 * 45030. An empty or missing user id gives 0.
	 */
	public static int getUserNameKey() {
		String userName = getUserName();
		if (TextUtils.isEmpty(userName)) {
			return 0;
		}

		byte[] bytes = userName.getBytes();
		int key = 1701;
		byte b;

		for (int i = 0; i < bytes.length; i++) {
			b = bytes[i];
			key = key * b;
		}

		return key % 65535;
	}

	public static String getVisitorId() {
		ZYUserInfo userInfo = LoginSession.getUserInfo();
		if (userInfo == null) {
			return "";
		}
		return userInfo.user_id;
	}

	public static String getZYeid() {
		ZYUserInfo userInfo = LoginSession.getUserInfo();
		if (userInfo == null) {
			return "";
		}
		return userInfo.zyeid;
	}

	public static String getZYsid() {
		ZYUserInfo userInfo = LoginSession.getUserInfo();
		if (userInfo == null) {
			return "";
		}
		return userInfo.zysid;
	}

	public static void broadcastVisitorRegistered() {
		notifyVisitorRegistered();
	}

	/**
	 * 初始化
	 *
	 * @param config 传入相关配置
	 */
	public synchronized static boolean init(ZYConfig config) {
		if (initialized) {
			LOG.E(TAG, "ZYLoginUtil # init()  不可重复初始化");
			return false;
		}
		initialized = true;

		ZYLoginURL.init(config);
		return true;
	}

	public static boolean isLogin() {
		ZYUserInfo userInfo = LoginSession.getUserInfo();
		// A visitor account with only a user_id is not logged in; that also needs a token object
		// with non-empty data.
		if (userInfo == null || TextUtils.isEmpty(userInfo.user_id) || userInfo.token == null || TextUtils.isEmpty(userInfo.token.data)) {
			return false;
		}

		return true;
	}


	/**
	 * A null activity falls back to the top of ActivityStack. The listener is registered under a
	 * fresh UUID, and only that key is handed to ZYLoginActivity.
	 */
	public static void login(Activity activity, ZYAuthorListener authorListener) {
		if (activity == null) {
			activity = ActivityStack.getInstance().getTopActivity();
		}

		if (activity == null || activity.isFinishing()) {
			LOG.E(TAG, "ZYLoginUtil # login()  activity 不可为null");
			return;
		}

		String uuid = ZYAuxiliaryUtils.createAuthorListenerUUID();
		ListenerTokenUtil.addListener(uuid, authorListener);
		ZYLoginActivity.start(activity, uuid);
	}


	public static void loginOut() {
		// The session is cleared synchronously, before the notification is posted, so listeners
		// run after the user is already gone.
		LoginSession.clear();

		HandlerUtil.getCurrHandler().post(new Runnable() {
			@Override
			public void run() {
				notifyLoginOut();
			}
		});
	}

	public static void notifyLoginOut() {
		if (callbacks == null) {
			return;
		}

		for (Callback callback : callbacks) {
			if (callback == null) {
				continue;
			}

			callback.onLoginOut();
		}
	}

	public static void notifyVisitorRegistered() {
		if (visitorCallbacks == null) {
			return;
		}

		for (VisitorCallback callback : visitorCallbacks) {
			if (callback == null) {
				continue;
			}

			callback.onRegister();
		}
	}

	public static void register(Callback callback) {
		if (callback != null) {
			callbacks.add(callback);
		}
	}

	/**
	 * When a visitor id already exists, onRegister fires immediately, and the callback is still
	 * added to the set, so a later registration calls it again.
	 */
	public static void registerVisitor(VisitorCallback callback) {
		if (!TextUtils.isEmpty(getVisitorId())) {
			if (callback != null) {
				callback.onRegister();
			}
		}

		if (callback != null) {
			visitorCallbacks.add(callback);
		}
	}

	public static void tryToGetVisitorId() {
		// Checks run in this order: a request already in flight, then a logged-in user, then an
		// existing visitor id. Any of them skips the network request.
		if (visitorRequesting) {
			LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 正在请求i号");
			return;
		}

		if (isLogin()) {
			LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 该用户已登录，不用重复获取游客账号");
			return;
		}

		if (!TextUtils.isEmpty(getVisitorId())) {
			LOG.E(TAG, "ZYLoginUtil # tryToGetVisitorId() 该用户已有i号，不用重复获取游客账号");
			return;
		}
		setVisitorRequesting(true);
		VisitorRegister.registerVisitor(new VisitorRegister.RegisterCallback() {

			@Override
			public void onError(int code, String e) {
				setVisitorRequesting(false);
				LOG.E(TAG, "ZYLoginUtil #  tryToGetVisitorId()  onFailure " + e);
			}

			@Override
			public void onSuccess(RegisterInfo info) {
				setVisitorRequesting(false);
				LOG.E(TAG, "ZYLoginUtil #  tryToGetVisitorId()  onSucceed " + (info == null ? "null" : "user_id=" + info.user_id));
				// The register info is saved before the broadcast, so listeners run after the
				// session is updated.
				LoginSession.saveRegisterInfo(info);

				//游客账号产生，发送启动统计
				AppStartEventUtil.tryReportAppStartCold();
				if (!TextUtils.isEmpty(DeviceInfor.getOaid())) {
					OaidReportUtil.reportOaidGet();
				}

				broadcastVisitorRegistered();
			}
		});
	}


	public static void unregister(Callback callback) {
		if (callback != null) {
			callbacks.remove(callback);
		}
	}

	public static void unregisterVisitor(VisitorCallback callback) {
		if (callback != null) {
			visitorCallbacks.remove(callback);
		}
	}

	/**
	 * Within this class, only onLoginOut is ever called; onCancel and onLogin are not invoked
	 * here.
	 */
	public interface Callback {
		void onCancel();

		void onLogin(ZYUserInfo userInfo);

		void onLoginOut();
	}

	public interface VisitorCallback {
		void onRegister();
	}

}
