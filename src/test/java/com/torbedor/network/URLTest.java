/*
 * Checks that URL appends the device query parameters, with pc fixed at 10 and p3 and p25 taken
 * from APPUtil's version fields. Only the signing variant adds sign and a current timestamp, and
 * it keeps any query parameters already on the URL.
 */
package com.torbedor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.torbedor.utils.APPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class URLTest {

    @Test
    public void appendURLParam_addsDeviceParamsAndSign() {
        String plain = URL.appendURLParamNoSign("http://127.0.0.1/zybc/system/updateinfo");
        Uri uri = Uri.parse(plain);
        assertEquals("10", uri.getQueryParameter("pc"));
        assertTrue(uri.getQueryParameterNames().contains("p2"));
        assertEquals(APPUtil.INNER_VERSION_CODE, uri.getQueryParameter("p3"));
        assertEquals(String.valueOf(APPUtil.VERSION_CODE), uri.getQueryParameter("p25"));
        assertFalse(uri.getQueryParameterNames().contains("sign"));

        Uri signed = Uri.parse(URL.appendURLParam("http://127.0.0.1/a?x=1"));
        assertEquals("1", signed.getQueryParameter("x"));
        assertFalse(signed.getQueryParameter("sign").isEmpty());
        long timestamp = Long.parseLong(signed.getQueryParameter("timestamp"));
        // The timestamp is in milliseconds and must lie within one minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - timestamp) < 60000);
    }
}
