/*
 * A debug settings screen for choosing the backend type, the analytics topic type and the
 * login-skip flag, plus channel, inner version and custom host once a hidden section is expanded.
 * The view takes its starting state from the presenter, whose fields copy DgConfig's static
 * values, and each radio change writes the new choice back into presenter fields. Submit hands the
 * edit-box texts to the presenter to save under DgConfig's preference keys, and Reset clears them.
 * Saved values are only read by DgConfig.getSavedConfig during doConfig, so both actions show a
 * restart toast.
 */
package com.torbedor.ireadercartoon.dg;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torbedor.base.mvp.BaseFragment;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.ireadercartoon.R;
import com.torbedor.utils.ToastUtil;

/**
 * The single onCheckedChanged and onClick methods below handle all three radio groups and the
 * three clickable views.
 */
public class DgConfigFragment extends BaseFragment<DgConfigPresenter> implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public CheckBox mCbOpenLocalH5;
    public View mRootView;
    public TextView mCurrentUrlType;
    public TextView mCurrentBasePhp;
    public TextView mCurrentInfo;
    public RadioButton mSwitchHuidu;
    public RadioButton mSwitchFormal;
    public RadioButton mSwitchSandbox;
    public View mMoreTip;
    public View mChannelConfigLayout, mVersionConfigLayout;
    public EditText mChannelConfigureEdit;
    public EditText mVersionEdit;
    public View mReset;
    public View mSubmit;
    public SparseArray<String> mUrlTypeMap;
    public View mCustomHostLayout;
    public EditText mCustomHostEdit;
    public View mTopicLayout;
    public RadioButton mTopicHuidu;
    public RadioButton mTopicFormal;
    public View mJumpBindPhoneLayout;
    public RadioButton mJumpPhoneTrue;
    public RadioButton mJumpPhoneFalse;



    /**
     * The presenter is created in the constructor, so its copy of the DgConfig values is taken
     * when the fragment object is built, before any view exists.
     */
    public DgConfigFragment() {
        setPresenter(new DgConfigPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The root is kept because initView looks up every child view
        // through it.
        mRootView = inflater.inflate(R.layout.activity_dgconfig, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before showData. showData checks radio buttons, and the listeners
        // registered in initView then copy those choices into the presenter.
        initView();
        showData();
    }

    private void initView() {
        mCurrentUrlType = mRootView.findViewById(R.id.current_urltype);
        mCurrentBasePhp = mRootView.findViewById(R.id.current_php_base);
        // Adds dithering to the base-URL text's paint while keeping its existing flags.
        mCurrentBasePhp.getPaint().setFlags(mCurrentBasePhp.getPaintFlags() | Paint.DITHER_FLAG);
        // 当前版本号
        mCurrentInfo = mRootView.findViewById(R.id.current_info);

        mMoreTip = mRootView.findViewById(R.id.more_config_tip);
        mReset = mRootView.findViewById(R.id.reset_commit);
        mSubmit = mRootView.findViewById(R.id.dg_commit);
        mSubmit.setOnClickListener(this);
        mMoreTip.setOnClickListener(this);
        mReset.setOnClickListener(this);

        RadioGroup switchGroup = mRootView.findViewById(R.id.switch_group);
        mSwitchHuidu = mRootView.findViewById(R.id.switch_huidu);
        mSwitchFormal = mRootView.findViewById(R.id.switch_formal);
        mSwitchSandbox = mRootView.findViewById(R.id.switch_sandbox);
        // One listener serves all three groups; onCheckedChanged tells them apart by the checked
        // button's id.
        switchGroup.setOnCheckedChangeListener(this);
        mChannelConfigLayout = mRootView.findViewById(R.id.channel_confiture);
        mChannelConfigureEdit = mRootView.findViewById(R.id.channnel_configure_edit);
        mVersionConfigLayout = mRootView.findViewById(R.id.inner_version_config);
        mVersionEdit = mRootView.findViewById(R.id.inner_version_edit);
        mCustomHostLayout = mRootView.findViewById(R.id.custom_host);
        mCustomHostEdit = mRootView.findViewById(R.id.custom_host_edit);
        mTopicLayout = mRootView.findViewById(R.id.check_topic_layout);

        mJumpBindPhoneLayout = mRootView.findViewById(R.id.jump_bind_phone_layout);
        mJumpPhoneTrue = mRootView.findViewById(R.id.jump_bind_phone_true);
        mJumpPhoneFalse = mRootView.findViewById(R.id.jump_bind_phone_false);

        mTopicHuidu = mRootView.findViewById(R.id.check_topic_debug);
        mTopicFormal = mRootView.findViewById(R.id.check_topic_fomal);
        RadioGroup switchTopic = mRootView.findViewById(R.id.check_topic_group);
        switchTopic.setOnCheckedChangeListener(this);
        RadioGroup jumpBindPhoneGroup = mRootView.findViewById(R.id.jump_bind_phone_group);
        jumpBindPhoneGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the screen from the presenter and DgConfig. The listeners are already attached, so
     * each setChecked here also runs onCheckedChanged. For example, a DgConfig.mTopicType of 1
     * changes the presenter's topic type from -1 to 1.
     */
    private void showData() {
        mUrlTypeMap = new SparseArray<String>();
        mUrlTypeMap.put(DgConfig.UrlType.HUIDU, "灰度");
        mUrlTypeMap.put(DgConfig.UrlType.FORMAL, "正式");
        mUrlTypeMap.put(DgConfig.UrlType.SANDBOX, "沙盒");
        // An empty base URL hides the line instead of showing blank text.
        if (TextUtils.isEmpty(mPresenter.mBasePhp)) {
            mCurrentBasePhp.setVisibility(View.GONE);
        } else {
            mCurrentBasePhp.setText(mPresenter.mBasePhp);
        }
        mCurrentInfo.setText("渠道：" + mPresenter.mChannel + "，内部版本号：" + mPresenter.mVersion);
        // A type with no label, such as 2, gives null here and leaves every backend radio
        // unchecked.
        String urlType = mUrlTypeMap.get(mPresenter.mUrlType);
        switch (mPresenter.mUrlType) {
            case DgConfig.UrlType.HUIDU:
                mSwitchHuidu.setChecked(true);
                break;
            case DgConfig.UrlType.FORMAL:
                mSwitchFormal.setChecked(true);
                break;
            case DgConfig.UrlType.SANDBOX:
                mSwitchSandbox.setChecked(true);
                break;
        }
        mCurrentUrlType.setText(urlType);
        // Only HUIDU and FORMAL have topic radios, so a SANDBOX topic leaves both unchecked.
        switch (DgConfig.mTopicType) {
            case DgConfig.UrlType.HUIDU:
                mTopicHuidu.setChecked(true);
                break;
            case DgConfig.UrlType.FORMAL:
                mTopicFormal.setChecked(true);
                break;
        }
        if (DgConfig.mIgnoreLoginCheck){
            mJumpPhoneTrue.setChecked(true);
        }else {
            mJumpPhoneFalse.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.switch_huidu:
                mPresenter.mUrlType = DgConfig.UrlType.HUIDU;
                if (mMoreTip.getVisibility() == View.GONE) {
                    mCustomHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.switch_formal:
                mPresenter.mUrlType = DgConfig.UrlType.FORMAL;
                mCustomHostLayout.setVisibility(View.GONE);
                break;
            case R.id.switch_sandbox:
                mPresenter.mUrlType = DgConfig.UrlType.SANDBOX;
                if (mMoreTip.getVisibility() == View.GONE) {
                    mCustomHostLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.check_topic_debug:
                mPresenter.mTopicType = DgConfig.UrlType.HUIDU;
                break;
            case R.id.check_topic_fomal:
                mPresenter.mTopicType = DgConfig.UrlType.FORMAL;
                break;
            case R.id.jump_bind_phone_true:
                mPresenter.mIgnoreLogin =true;
                break;
            case R.id.jump_bind_phone_false:
                mPresenter.mIgnoreLogin = false;
                break;
        }
    }

    /**
     * With forReset, compares the chosen backend type with FORMAL. Otherwise compares it with the
     * int stored under LAST_URL_TYPE in SPHelperTemp, which also defaults to FORMAL. For example,
     * choosing sandbox (4) with nothing stored returns true.
     */
    private boolean isNeedAlert(boolean forReset) {
        int originType = DgConfig.UrlType.FORMAL;
        if (forReset) {
            return mPresenter.mUrlType != originType;
        } else {
            int saveType = SPHelperTemp.getInstance().getInt("LAST_URL_TYPE", originType);
            return mPresenter.mUrlType != saveType;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mSubmit) {
            if (isNeedAlert(false)) {
                showAlertDialog(true);
                return;
            } else {
                mPresenter.saveDGConfig(mChannelConfigureEdit.getText().toString(), mVersionEdit.getText().toString(), mCustomHostEdit.getText().toString());
            }
            ToastUtil.showShort("重启生效");
        } else if (v == mReset) {
            if (isNeedAlert(true)) {
                showAlertDialog(false);
                return;
            } else {
                mPresenter.resetDgConfig();
            }
            ToastUtil.showShort("重启生效");
        } else if (v == mMoreTip) {
            mMoreTip.setVisibility(View.GONE);
            mChannelConfigLayout.setVisibility(View.VISIBLE);
            mVersionConfigLayout.setVisibility(View.VISIBLE);
            mCustomHostLayout.setVisibility(View.VISIBLE);
            mTopicLayout.setVisibility(View.VISIBLE);
            mJumpBindPhoneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When isSave is true, saves the three edit-box texts; when false, clears all saved settings.
     * Both paths then show the restart toast.
     */
    private void showAlertDialog(final boolean isSave) {
        if (isSave) {
            mPresenter.saveDGConfig(mChannelConfigureEdit.getText().toString(), mVersionEdit.getText().toString(), mCustomHostEdit.getText().toString());
        } else {
            mPresenter.resetDgConfig();
        }
        ToastUtil.showShort("重启生效");
    }


    /**
     * Posted to the main thread. The null check covers a fragment that is no longer attached to an
     * activity when the runnable runs.
     */
    private void finish() {
        IreaderApplication.getInstance().runOnMainThread((new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {

                    getActivity().finish();
                }
            }
        }));
    }

}
