/*
 * Holds the settings for one authorization request, which the nested Builder fills in, and runs
 * that request. authorize reports the start and asks AuthorizerFactory for an authorizer built
 * from this handler. It passes that authorizer a proxy listener, so each success, error or cancel
 * goes through LoginReporter before it reaches the caller's listener. If the factory returns no
 * authorizer, an error is reported instead. The Activity is held only through a weak reference.
 */
package app.login;

import android.app.Activity;

import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.callback.ZYAuthorListener;
import com.torbedor.login.open.config.ZYPlatformMedia;

import java.lang.ref.WeakReference;

import app.login2.AuthorizerBase;
import app.login2.AuthorizerFactory;
import app.loginreport.LoginReporter;

/**
 * 管理授权操作
 *
 */
public class LoginHandler {

	public static final String TAG = "ZYLogin";

	public ZYPlatformMedia platformMedia;
	public String appKey;
	public String appSecret;
	/**
	 * Weak, so a handler that outlives its screen does not keep the Activity alive; get() may
	 * return null once the Activity is collected.
	 */
	public WeakReference<Activity> activityRef;
	public String redirectUrl;
	public String scope;
	
	public LoginHandler() {

	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getScope() {
		return scope;
	}

	public ZYPlatformMedia getPlatformMedia() {
		return platformMedia;
	}

	public WeakReference<Activity> getActivityRef() {
		return activityRef;
	}

	public static class Builder {
		public ZYPlatformMedia platformMedia;
		public WeakReference<Activity> activityRef;
		/**
		 * The strings default to empty, so an unset value reaches the handler as an empty string
		 * rather than null; platformMedia and activityRef stay null if unset.
		 */
		public String appKey = "";
		public String appSecret = "";
		public String redirectUrl = "";
		public String scope = "";

		/**
		 * Copies every Builder field into a new handler without resetting the builder, so repeated
		 * build calls give separate handlers with the same values.
		 */
		private LoginHandler buildInstance() {
			LoginHandler instance = new LoginHandler();
			instance.platformMedia = this.platformMedia;
			instance.activityRef = this.activityRef;
			instance.appKey = this.appKey;
			instance.appSecret = this.appSecret;
			instance.redirectUrl = this.redirectUrl;
			instance.scope = this.scope;
			return instance;
		}
		
		public Builder setPlatformMedia(ZYPlatformMedia media){
			this.platformMedia = media;
			return this;
		}

		public Builder setActivity(Activity activity) {
			// A null activity still gives a non-null reference, and its get() returns null.
			this.activityRef = new WeakReference<Activity>(activity);
			return this;
		}

		public Builder setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}
		
		public Builder setAppSecret(String appSecret) {
			this.appSecret = appSecret;
			return this;
		}
		
		public Builder setRedirectUrl(String redirectUrl) {
			this.redirectUrl = redirectUrl;
			return this;
		}
		
		public Builder setScope(String scope) {
			this.scope = scope;
			return this;
		}
		
		public LoginHandler build() {
			return buildInstance();
		}
	}


	public void authorize(final ZYAuthorListener listener) {
		// Without a listener nothing is reported and no authorization starts.
		if (null == listener) {
			return;
		}

		LoginReporter.reportStart(platformMedia, listener);
		
		// The factory receives the whole handler, so all settings must be in place before
		// authorize is called.
		AuthorizerBase authorizer = AuthorizerFactory.createAuthorizer(this);
		if (authorizer == null) {
			// When no authorizer is built, the caller gets this error report right after the start
			// report, and nothing more.
			LoginReporter.reportError(platformMedia, new Throwable("SHMSSOHandler 构建失败"), listener);
		} else {
			ZYAuthorListener authorListenerProxy = new ZYAuthorListener() {
				@Override
				public void onStart(ZYPlatformMedia media) {
				    //do nothing.
				}

				@Override
				public void onSucceed(ZYPlatformMedia media, int status, ZYUserInfo userInfo) {
					LoginReporter.reportSucceed(media, status, userInfo, listener);
				}

				@Override
				public void onError(ZYPlatformMedia media, int status, Throwable throwable) {
					// The authorizer's status code is dropped here; only the media and the
					// throwable are passed on.
					LoginReporter.reportError(media, throwable, listener);
				}

				@Override
				public void onCancel(ZYPlatformMedia media) {
					LoginReporter.reportCancel(media, listener);
				}
			};
			authorizer.authorize(authorListenerProxy);
		}
	}


}
