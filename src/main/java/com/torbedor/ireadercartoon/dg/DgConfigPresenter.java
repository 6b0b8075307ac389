/*
 * Holds the choices being edited on the config screen and writes them to DgConfig's preference
 * file. Its fields copy DgConfig, Device and URL statics when the presenter is built, and the
 * fragment updates them as radios change. Saved values only take effect when DgConfig.doConfig
 * next reads them.
 */
package com.torbedor.ireadercartoon.dg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.base.APP;
import com.torbedor.base.mvp.presenter.FragmentPresenter;
import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.network.URL;
import com.torbedor.utils.Device;

public class DgConfigPresenter extends FragmentPresenter<DgConfigFragment> {

    public int mUrlType = DgConfig.sUrlType;
    public String mChannel = Device.CUSTOMER_ID;
    public String mVersion = Device.APP_UPDATE_VERSION;
    public String mBasePhp = URL.URL_BASE_PHP;
    /**
     * -1 means no topic was chosen. saveDGConfig then leaves KEY_TOPIC unwritten, so
     * getSavedConfig falls back to the saved URL type.
     */
    public int mTopicType = -1;
    public boolean mIgnoreLogin = DgConfig.mIgnoreLoginCheck;

    public DgConfigPresenter(DgConfigFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void resetDgConfig() {
        // Clears every key under SP_NAME, so the next getSavedConfig finds nothing and keeps the
        // current static values.
        IreaderApplication.getInstance().getSharedPreferences(DgConfig.SP_NAME, APP.getPreferenceMode()).edit().clear().apply();
        DgConfig.configForManual();
    }

    /**
     * The URL type and login flag are always written. Empty texts and an unset topic are skipped,
     * which keeps any value saved earlier. apply writes asynchronously.
     */
    public void saveDGConfig(String channelConfigureEditText, String versionEditText, String hostEditText) {
        SharedPreferences sp = IreaderApplication.getInstance().getSharedPreferences(DgConfig.SP_NAME, APP.getPreferenceMode());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(DgConfig.KEY_URL_TYPE, mUrlType);
        if (!TextUtils.isEmpty(channelConfigureEditText)) {
            editor.putString(DgConfig.KEY_CHANNEL, channelConfigureEditText);
        }
        if (!TextUtils.isEmpty(versionEditText)) {
            editor.putString(DgConfig.KEY_INNER_VERSION, versionEditText);
        }
        if (!TextUtils.isEmpty(hostEditText)) {
            editor.putString(DgConfig.KEY_CUSTOM_HOST, hostEditText);
        }
        editor.putBoolean(DgConfig.KEY_LOGIN_IGNORE,mIgnoreLogin);
        if (mTopicType !=-1){
             editor.putInt(DgConfig.KEY_TOPIC,mTopicType);
        }
        editor.apply();
        DgConfig.configForManual();
    }
}
