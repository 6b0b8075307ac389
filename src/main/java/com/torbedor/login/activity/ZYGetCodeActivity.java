/*
 * Runs the second step of SMS login: it requests a code for the phone number passed in the launch
 * intent, runs a resend countdown, and submits the code once all of it is typed. The
 * SmsCodeController presenter does the network work and reports back through the GetCodeCallback
 * methods this class implements, so each request and its outcome pass through that one object. On
 * a successful login the user is saved to LoginSession, a result is set for the caller, the
 * success is reported against the listener found by token, and every registered ZYLoginUtil
 * callback is notified on the UI thread. The countdown timer is the one piece of mutable state
 * that several methods share: it is replaced, cancelled and reset across them.
 */
package com.torbedor.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torbedor.base.ActivityBase;
import com.torbedor.login.R;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.config.ZYPlatformMedia;
import com.torbedor.login.view.VerificationCodeView;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.KeyboardUtils;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.util.concurrent.CopyOnWriteArraySet;

import presenter.SmsCodeController;
import presenter.SmsCodeControllerImpl;

import contract.GetCodeCallback;

import app.loginreport.LoginReporter;
import session.LoginSession;

import listener.ListenerTokenUtil;

public class ZYGetCodeActivity extends ActivityBase implements View.OnClickListener, GetCodeCallback {
	public VerificationCodeView codeView;

	/**
	 * Serves as both the request code in start and the result code in onLoginSuccess.
	 * ZYLoginActivity closes only when both equal this value.
	 */
	public final static int REQUEST_CODE = 2001;
	public final static String KEY_RESULT = "result";
	public final static String VALUE_LOGIN_SUCCEED = "login_succeed";
	public final static String KEY_PHONE = "phone";
	public final static String KEY_USER_NAME = "user_name";
	public static final String TAG = "ZYLogin";



	public TextView phoneTipView;
	public View backView;
	public TextView timeTipView;
	public TextView timeAfterView;
	/**
	 * Holds at most one live timer: startCountDown replaces it, and resetGetCodeButton and
	 * onDestroy cancel it.
	 */
	public CountDownTimer countDownTimer;
	public SmsCodeController presenter;
	public String phone ;

	//监听器
	public String listenerToken;
	public String userName;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_code);
		StatusBarUtil.setStatusBarMode(this,true);
		// The presenter gets this activity as its callback, and it must exist before requestCode
		// runs at the end of onCreate.
		presenter = new SmsCodeControllerImpl(this);
		// initData must run first, because initViews puts phone into the tip text and requestCode
		// sends it to the presenter.
		initData();
		initViews();
		requestCode();
	}

	private void initData() {

		Intent intent = getIntent();
		if (intent == null) {
			//兜底
			onBackPressed();
			return;
		}

		//监听token 唯一标识
		listenerToken = intent.getStringExtra("zy_login_listener_token");
		phone = intent.getStringExtra(KEY_PHONE);
		userName = intent.getStringExtra(KEY_USER_NAME);
	}

	private void requestCode() {

		if (presenter != null) {
			presenter.getCode(phone,0,false);
		}
	}

	private void initViews() {

		backView = findViewById(R.id.get_code_back);
		phoneTipView = findViewById(R.id.get_code_phone_tip);
		codeView = findViewById(R.id.get_code_verification_view);
		timeTipView = findViewById(R.id.get_code_time_tip);
		timeAfterView = findViewById(R.id.get_code_time_after);

		phoneTipView.setText("验证码已发送至" + phone);

		backView.setOnClickListener(this);
		timeTipView.setOnClickListener(this);
		// Resending stays disabled until a request finishes; either the countdown's onFinish or
		// onGetCodeFail turns it back on.
		timeTipView.setEnabled(false);
		codeView.setOnInputListener(new VerificationCodeView.OnInputListener() {
			@Override
			public void onInputChanged(View view, String s) {

			}

			@Override
			public void onInputComplete(View view, String s) {

				KeyboardUtils.hideSoftInput(ZYGetCodeActivity.this);
				verifyCode(s);
				// The boxes are cleared as soon as the code is handed to verifyCode, so a failed
				// login leaves empty input ready for another try.
				codeView.clearInput();
			}
		});
	}

	//校验验证码
	private void verifyCode(String code) {

		if (presenter != null) {
			presenter.login(phone,code);
		}
	}

	private void notifyLoginListeners(ZYUserInfo userInfo) {

		// Iterating a CopyOnWriteArraySet walks a snapshot, so a callback may register or
		// unregister during the loop without an exception.
		CopyOnWriteArraySet<ZYLoginUtil.Callback> set = ZYLoginUtil.getSet();
		if (set == null) {
			return;
		}

		for (ZYLoginUtil.Callback callback : set) {
			if (callback == null) {
				continue;
			}
			callback.onLogin(userInfo);
		}
	}

	public static void start(Activity activity, String phone, String userName, String listenerToken) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, ZYGetCodeActivity.class);
		intent.putExtra("zy_login_listener_token", listenerToken);
		intent.putExtra(KEY_PHONE,phone);
		intent.putExtra(KEY_USER_NAME,userName);
		// The caller gets REQUEST_CODE back as both request and result code on success, which is
		// the pair ZYLoginActivity.onActivityResult checks for.
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	private void startCountDown(int time) {

		if (timeTipView == null) {
			return;
		}
		// A wait time of zero or less falls back to 30 seconds; a wait of 60 gives a 60000 ms
		// timer that ticks each second.
		if (time <=0 ) {
			time = 30;
		}
		ViewUtil.showView(timeTipView);
		// The old timer is cancelled first so that two timers never write to the same label.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countDownTimer = new CountDownTimer( time*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

				if (timeTipView != null) {
					timeTipView.setEnabled(false);
					// Integer division truncates, so 12400 ms left shows as "12s".
					timeTipView.setText(millisUntilFinished / 1000 + "s");
				}
				ViewUtil.showView(timeAfterView);
			}

			@Override
			public void onFinish() {

				resetGetCodeButton();

			}
		};
		countDownTimer.start();
	}

	private void resetGetCodeButton() {

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		if (timeTipView != null) {
			timeTipView.setText("重新获取验证码");
			timeTipView.setEnabled(true);
		}
		ViewUtil.goneView(timeAfterView);
	}

	@Override
	public void onGetCodeSuccess(int waitTime) {
		ToastUtil.centerShow("获取验证码成功");
		startCountDown(waitTime);
		KeyboardUtils.showSoftInput(this);

	}

	@Override
	public void onGetCodeFail(String errMsg) {
		// A message that is empty or contains "error" is replaced by a generic toast; any other
		// server text is shown as it is.
		if (TextUtils.isEmpty(errMsg) || errMsg.contains("error")) {
			ToastUtil.centerShow("验证码获取失败");
		} else {
			ToastUtil.centerShow(errMsg);
		}
		// The label is set back to a tappable retry state at once, with no countdown.
		ViewUtil.showView(timeTipView);
		ViewUtil.hideView(timeAfterView);

		if (timeTipView != null) {
			timeTipView.setEnabled(true);
			timeTipView.setText("重新获取验证码");
		}
	}

	@Override
	public void onLoginSuccess(ZYUserInfo userInfo) {
		//储存处理
		LoginSession.save(userInfo);

		//返回并保存
		//1.返回登陆页面并关闭
		Intent intent = new Intent();
		// Only the extra is set here; the caller decides on the result code alone.
		intent.putExtra(KEY_RESULT, VALUE_LOGIN_SUCCEED);
		setResult(REQUEST_CODE, intent);
		// finish only schedules teardown, so hiding the keyboard, reporting and notifying still
		// run afterward.
		finish();
		//2.键盘处理
		KeyboardUtils.hideSoftInput(this);
		// The listener is looked up by the token from the launch intent, so the success is
		// reported to the caller that opened login.
		LoginReporter.onLoginSucceed(ZYPlatformMedia.SMS, 0,userInfo, ListenerTokenUtil.getListener(listenerToken));

		//回调执行业务方的 onLogin
		HandlerUtil.runOnUiThread(() -> {

			notifyLoginListeners(userInfo);
		});
	}

	@Override
	public void onLoginFail(String errMsg) {

		if (TextUtils.isEmpty(errMsg) || errMsg.contains("error")) {
			ToastUtil.centerShow("登录失败");
		} else {
			ToastUtil.centerShow(errMsg);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.get_code_back) {
			onBackPressed();

		} else if (id == R.id.get_code_time_tip) {
			// Disabling first stops repeated taps from sending several requests before a callback
			// re-enables the label.
			timeTipView.setEnabled(false);
			requestCode();
		}
	}

	@Override
	public void onDestroy() {
		// The timer is stopped before teardown so that later ticks cannot update the views.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();

		if (presenter != null) {
			presenter.onDestroy();
		}
		// Clearing the presenter makes the null checks in requestCode and verifyCode skip any
		// later call.
		presenter = null;
	}
}
