/*
 * Checks that NetWorkUtil and NetUtil report network type and availability from whatever active
 * NetworkInfo the Robolectric ConnectivityManager shadow currently holds. It also checks that the
 * device IP helper never returns a loopback address. Each step swaps the active network and then
 * reads the helpers again, so the helpers are expected to ask the connectivity service on each
 * call.
 */
package com.torbedor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.net.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilTest {

    /**
     * Builds a fake NetworkInfo whose detailed state follows the coarse state: CONNECTED maps to
     * DetailedState.CONNECTED and any other state maps to DISCONNECTED. The subtype is 0 and the
     * network is marked available.
     */
    private static NetworkInfo net(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    @Test
    public void netType_followsActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        // getNetType reports Wi-Fi as 3 and, further down, mobile as 1.
        assertEquals(3, NetWorkUtil.getNetType());
        assertTrue(NetWorkUtil.isNetworkConnected());

        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertEquals(1, NetWorkUtil.getNetType());
        assertTrue(NetWorkUtil.isNetworkAvailable(context));
        assertFalse(NetUtil.isNetInvalid());

        // A mobile network that is present but disconnected counts as no network, giving the same
        // -1 as a missing one.
        shadowOf(cm).setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        assertEquals(-1, NetWorkUtil.getNetType());

        // With no active network at all, every check flips: the type is -1, the network is neither
        // available nor connected, and NetUtil reports the net as invalid.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, NetWorkUtil.getNetType());
        assertFalse(NetWorkUtil.isNetworkAvailable(context));
        assertFalse(NetWorkUtil.isNetworkConnected());
        assertTrue(NetUtil.isNetInvalid());
    }

    @Test
    public void ipAddress_isNeverLoopback() {
        String ip = NetWorkUtil.getIpAddress(RuntimeEnvironment.getApplication());
        assertFalse(ip.startsWith("127."));
        // The address may be empty when none is found; otherwise it must be a dotted four-part
        // IPv4 form.
        assertTrue(ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    }
}
