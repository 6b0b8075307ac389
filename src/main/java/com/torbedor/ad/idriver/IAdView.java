/*
 * Contract for an ad view: load, receive extras, exchange bundle commands, destroy.
 */
package com.torbedor.ad.idriver;

import android.os.Bundle;

import com.torbedor.plugin.module.idriver.Callback;

/**
 * 广告View接口
 */
public interface IAdView {

    Bundle transact(Bundle ad, Callback callback);

    void setExtras(Bundle bundle);

    boolean loadAd();

    void onDestroy();

}
