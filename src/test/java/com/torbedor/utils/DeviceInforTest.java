/*
 * Checks how DeviceInfor and Device gather device facts: the channel fallback, model and Android
 * id reading around privacy consent, the shared URL parameter string, and the net type taken from
 * connectivity state. setUp clears the static state these classes cache, so each test starts as on
 * a fresh install.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.db.SPHelperTemp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInforTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Dropping the preference singletons makes the next access build new ones for this test.
        SPHelper.mSPHelper = null;
        SPHelperTemp.mSPTHelper = null;
        DeviceInfor.mInited = false;
        DeviceInfor.mAndroidId = "";
        DeviceInfor.mURL = null;
        // A known Android id lets the consent test compare the exact value read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5");
    }

    @Test
    public void channelFallsBackToDefaultCustomerId() {
        assertEquals("119440", Device.CUSTOMER_ID);
        // With no channel configured the customer id is used.
        assertEquals("119440", Device.getChannel());
    }

    @Test
    public void initReadsModelAndKeepsIdsBehindConsent() {
        // Without consent the model is still read, but the Android id is neither fetched nor
        // stored.
        Device.init(app, null);
        assertEquals(Build.MODEL, DeviceInfor.mModelNumber);
        assertEquals("", DeviceInfor.getAndroidId());
        assertEquals("", DeviceInfor.mAndroidId);
    }

    @Test
    public void initReadsAndroidIdAfterConsent() {
        // Consent must come before init for the Android id to be read.
        NetwarnConfirm.confirmNetConnect();
        Device.init(app, null);
        assertEquals("a1b2c3d4e5", DeviceInfor.mAndroidId);
    }

    @Test
    public void commonUrlParams() {
        String url = DeviceInfor.getURL(app);
        // Checks only fixed parts of the string: the leading parameters, two inner ones and the
        // brand at the end, since the rest depends on the device.
        assertTrue(url, url.startsWith("pc=10&p2=119440&p3=17721704&p4=501604&p5="));
        assertTrue(url, url.contains("&p25=77217"));
        assertTrue(url, url.contains("&p33=com.vellelor.cata.bbks"));
        assertTrue(url, url.endsWith("&p34=" + Build.BRAND));
        // == checks identity: the second call must return the cached string, not a rebuilt one.
        assertTrue(url == DeviceInfor.getURL(app));
    }

    @Test
    public void apnComesFromTheConnectedMobileNetwork() {
        NetwarnConfirm.confirmNetConnect();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi is the active network but disconnected, while the mobile network is connected with
        // extra info "ctwap". The expected 9 must come from the mobile entry, not from the active
        // one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("ctwap");
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(wifi);

        assertEquals(9, DeviceInfor.getNetTypeImmediately(app));
    }
}
