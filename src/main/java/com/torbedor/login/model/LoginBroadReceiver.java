/*
 * Turns a login-finished intent into a call on a LoginStateListener: the loginSuccess extra
 * carries the result, and needFinishAnimation picks which listener method runs. The two action
 * constants name the messages meant for this receiver, but onReceive does not check the action
 * itself.
 */
package com.torbedor.login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.utils.idea.ActionObservable;

public class LoginBroadReceiver extends ActionObservable.ActionReceiver {
	public static final String ACTION_LOGIN_FINISH= "MSG_NOTIFIY_LOGIN_FINISH";//登录结束
	public static final String ACTION_CHANGE_PWD_SUCCESS= "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS"; //修改密码成功
	public LoginStateListener listener;//状态监听者
	public final static String EXTRA_LOGIN_SUCCESS = "loginSuccess"; //参数 是否登录成功
	public final static String EXTRA_NEED_FINISH_ANIMATION = "needFinishAnimation"; //参数 是否需要动画
	
	public LoginBroadReceiver(LoginStateListener aListener) {
		this.listener=aListener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener!=null) {
			// Both extras default to false, so an intent without them reaches
			// onLoginLogicResult(false).
			boolean loginSucc=intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false);
			boolean needAnim=intent.getBooleanExtra(EXTRA_NEED_FINISH_ANIMATION,false);
			if (needAnim) {
				listener.onLoginFinished(loginSucc);
			}else {
				listener.onLoginLogicResult(loginSucc);
			}
		}
	}
	public interface LoginStateListener {
		/**
		 * 登录结果返回，不需要结束动画时调用
		 * @param loginSuccess 是否登录成功
		 */
		public void onLoginLogicResult(final boolean loginSuccess);
		
		/**
		 * 登录结果返回，需要结束动画时调用
		 * @param loginSuccess 是否登录成功
		 */
		public void onLoginFinished(final boolean loginSuccess);
	}
}
