/*
 * Runs the first login screen, which offers an SMS path and a WeChat path, both gated on a privacy
 * consent checkbox and a network check. For SMS, the typed number must be non-empty and pass
 * PhoneNumberUtils.isMobile, and then ZYGetCodeActivity is opened for a result; this page closes
 * only when that activity reports success with its REQUEST_CODE. For WeChat, AuthHelper authorizes
 * the user, and the returned openId is passed to OAuthLogin with a ThirdLoginCallback bound to
 * this activity. The listener token from the launch intent is passed along to the code page and
 * used to report a cancel on back press. The agreement text holds two clickable spans that open
 * the user agreement and the privacy pages in H5Activity.
 */
package com.torbedor.login.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.base.ActivityBase;
import com.torbedor.base.web.H5Activity;
import com.torbedor.login.R;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.login.open.bean.ZYUserInfo;
import com.torbedor.login.open.config.ZYPlatformMedia;
import com.torbedor.login.open.utils.ZYAuxiliaryUtils;
import com.torbedor.net.NetUtil;
import com.torbedor.utils.KeyboardUtils;
import com.torbedor.utils.LOG;
import com.torbedor.utils.PhoneNumberUtils;
import com.torbedor.utils.ToastUtil;
import com.torbedor.utils.Util;
import com.torbedor.utils.ViewUtil;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.statusbar.StatusBarUtil;

import java.util.concurrent.CopyOnWriteArraySet;

import thirdlogin.ThirdLoginCallback;

import auth.AuthHelper;

import app.login2.OAuthLogin;

import app.loginreport.LoginReporter;

import listener.ListenerTokenUtil;

/**
 * 功能：短信登陆页
 */
public class ZYLoginActivity extends ActivityBase implements View.OnClickListener {
    public static final String TAG = "ZYLogin";

    public EditText phoneEdit;
    public TextView phoneTipView;
    public View deleteView;

    public TextView privacyText;
    public View checkBoxContainer;

    /**
     * Fetched lazily on the first back press and reused afterward.
     */
    public InputMethodManager inputMethodManager;

    public View backView;
    public View getCodeView;
    public View wechatView;
    public ImageView checkBox;
    /**
     * Flipped by the checkbox; both the get-code path and the WeChat path refuse to continue while
     * it is false.
     */
    public boolean agreed = false;

    //登陆监听token
    public String listenerToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cartoon);
        StatusBarUtil.setStatusBarMode(this, true);
        initIntent();
        initViews();
    }

    /**
     * 通知监听
     */
    private void notifyLogin(ZYUserInfo userInfo) {

        //取出监听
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

    /**
     * 功能：获取页面信息
     */
    private void initIntent() {

        Intent intent = getIntent();
        // Without an intent the token stays null, and that null is passed on to ZYGetCodeActivity
        // and to the cancel report.
        if (intent != null) {
            //监听token 唯一标识
            listenerToken = intent.getStringExtra("zy_login_listener_token");
        }

    }

    private void initViews() {
        backView = findViewById(R.id.login_back);
        phoneTipView = findViewById(R.id.login_phone_num_tip);
        phoneEdit = findViewById(R.id.login_phone_edit);
        deleteView = findViewById(R.id.login_delete_phone);
        checkBoxContainer = findViewById(R.id.login_check_box_container);
        checkBox = findViewById(R.id.login_check_box);
        privacyText = findViewById(R.id.login_privacy_text);
        getCodeView = findViewById(R.id.login_get_code);
        wechatView = findViewById(R.id.login_wechat);
        backView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        // The phone field takes focus when the screen opens so the user can type a number straight
        // away.
        phoneEdit.requestFocus();
        setPrivacySpans(privacyText);
        bindPhoneWatcher();
    }


    /**
     * 功能：使用微信登陆
     */
    private void loginWeixin() {

        // The callback receives the authorize type, a result code, the auth info and one more
        // object; only the first three are read.
        AuthHelper.authorize(this,  "weixin", (authorType, result, authInfo, obj) -> {

                // Only RESULT_SUCCESS continues. Any other result ends silently, with no toast and no
                // cancel report.
                if (result == AuthHelper.RESULT_SUCCESS) {
                    //结果
                    String openId = authInfo.openId;
                    LOG.I("Author", "authorType:" + authorType + " uid:" + openId + " expires:" +
                        authInfo.expires);
                    //二次登陆
                    OAuthLogin.loginByOAuth("weixin", openId, new ThirdLoginCallback(ZYLoginActivity.this));
                }
        });
    }

    /**
     * 功能：震动
     */
    private void shakeView(View view) {
        if (view == null){
            return;
        }
        // The 10 dp offset is converted to pixels, so the shake distance matches across screen
        // densities.
        int magDistance = Util.dipToPixel2(10);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,"translationX",0,-magDistance,0,magDistance,0);
        animator.setDuration(200);
        // A repeat count of 2 plays the five-keyframe swing 3 times, or 600 ms in all at 200 ms
        // each.
        animator.setRepeatCount(2);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public static void start(Activity activity,String listenerToken){
        if (activity == null){
            return;
        }
        Intent intent = new Intent(activity, ZYLoginActivity.class);
        intent.putExtra("zy_login_listener_token",listenerToken);
        // Started without a result because nothing here returns one to the caller; success goes
        // through the listeners instead.
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the code page gives RESULT_CANCELED, so this page stays open and the user
        // can edit the number.
        if (requestCode == ZYGetCodeActivity.REQUEST_CODE && resultCode == ZYGetCodeActivity.REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // The activity finishes first, and then the keyboard is hidden and a cancel is reported;
        // the back button in the layout takes the same path.
        super.onBackPressed();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
        // A cancel is reported on each back press, no matter what happened on this screen before.
        LoginReporter.onLoginCancel(ZYPlatformMedia.SMS,ListenerTokenUtil.getListener(listenerToken));
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.login_back) {
            onBackPressed();
        } else if (id == R.id.login_delete_phone) {
            if (phoneEdit != null) {
                phoneEdit.setText("");
            }
        } else if (id == R.id.login_check_box) {
            if (checkBox != null) {
                agreed = !agreed;
                // The selected state drives the checkbox drawable, so the view always mirrors
                // agreed.
                checkBox.setSelected(agreed);
            }
        } else if (id == R.id.login_get_code) {

            if (phoneEdit == null) {
                return;
            }
            String phoneStr = phoneEdit.getText().toString();
            // The empty check comes before the format check so that each case gets its own toast.
            if (TextUtils.isEmpty(phoneStr)) {
                ToastUtil.centerShow("手机号不可为空");
                return;
            } else if (!PhoneNumberUtils.isMobile(phoneStr)) {
                ToastUtil.centerShow("手机号错误");
                return;
            }
            // Consent is checked only after the number is valid, so an invalid number shows its
            // error before the consent prompt.
            if (!agreed) {
                //抖动
                shakeView(checkBoxContainer);
                ToastUtil.centerShow("需同意隐私协议才能获取验证码哦");
                return;
            }

            // The network is checked last, after the local validation has passed.
            if (NetUtil.isNetInvalid()){
                ToastUtil.centerShow("请检查网络");
                return;
            }
            openGetCode(phoneStr);
        } else if (id == R.id.login_wechat) {
            if (!agreed) {
                shakeView(checkBoxContainer);
                ToastUtil.centerShow("需同意隐私协议才能登录哦");
                return;
            }

            if (NetUtil.isNetInvalid()){
                ToastUtil.centerShow("请检查网络");
                return;
            }

            // WeChat must be installed; this is checked only after consent and network, so those
            // toasts come first.
            if (!ZYAuxiliaryUtils.isWeixinAvilible(this)){
                ToastUtil.centerShow("未安装微信");
                return;
            }
            loginWeixin();

        }
    }

    private void openGetCode(String phone) {
        // The code page is opened for a result with REQUEST_CODE, and onActivityResult reacts when
        // it comes back.
        ZYGetCodeActivity.start(this, phone, "test",listenerToken);
    }

    /**
     * 功能：文本监听，更新提示信息
     */
    private void bindPhoneWatcher() {
        if (phoneEdit == null) {
            return;
        }

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tip view is visible only while the field holds at least one character.
                if (s == null || s.length() < 1) {
                    ViewUtil.hideView(phoneTipView);
                } else {
                    ViewUtil.showView(phoneTipView);
                }
            }
        });
    }

    /**
     * 功能：文案点击事件
     */
    private void setPrivacySpans(TextView protocolTv) {
        String protocol = "我已阅读并同意云帆书城用户协议和隐私协议";
        SpannableString spannableString = new SpannableString(protocol);
        // 11-15 为"用户协议"，16-20 为"隐私协议"
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5Activity.startToH5(ZYLoginActivity.this, ZYPlatformUtil.getProtocol(), "用户协议", true);
            }
        }, 11, 15, 0);
        // The color and the underline share the clickable span's range so that the link looks
        // tappable.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5CA4FB)), 11, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 11, 15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The range 16 to 20 ends at the string's length of 20, so this span reaches the last
        // character.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                H5Activity.startToH5(ZYLoginActivity.this, ZYPlatformUtil.getPrivacy(), "隐私政策", true);
            }
        }, 16, 20, 0);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_5CA4FB)), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(spannableString);
        // A transparent highlight keeps a tapped link from flashing a background color.
        protocolTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    public void onStop() {
        super.onStop();
        // The keyboard is hidden whenever the page is no longer visible, including when the code
        // page opens over it.
        KeyboardUtils.hideSoftInput(this);
    }

}
