/*
 * Checks how ZYUrlParamUtil signs requests. The body sign covers sorted, non-empty pairs plus a
 * timestamp; the header sign covers the body hash, parameters, path and timestamp. The device
 * number p1 is created once and stored in preferences.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.utils.db.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class ZYUrlParamUtilTest {

    @Test
    public void bodySignCoversSortedNonEmptyPairsAndTimestamp() {
        Map<String, String> params = new HashMap<>();
        params.put("a", "1");
        // The empty value is expected to be left out of the signed string.
        params.put("b", "");
        ZYUrlParamUtil.addSignParam(params);

        // The timestamp is added by addSignParam, so the test reads it back to rebuild the signed
        // text.
        String t = params.get("timestamp");
        assertEquals(Security.hash("a=1&timestamp=" + t), params.get("sign"));
        // Security.hash of the pairs gives the same result as getSign of the pairs with the secret
        // appended.
        assertEquals(ZYUrlParamUtil.getSign("a=1&timestamp=" + t + ZYPlatformUtil.getSecret()), params.get("sign"));
        // The sign is 64 lowercase hex characters.
        assertTrue(params.get("sign").matches("[0-9a-f]{64}"));
    }

    @Test
    public void headerSignRecomputes() {
        // A TreeMap keeps the keys sorted, matching the order in the expected string.
        Map<String, String> params = new TreeMap<>();
        params.put("p1", "42");
        params.put("phone", "13800000000");
        Map<String, String> header = ZYUrlParamUtil.getSignHeader("/taiji_user/open/sms/sendSms", null, params, true);

        // Layout: MD5 of the empty body, "&" and the sorted pairs, "&" and the path, "&" and the
        // timestamp, then the secret.
        String expected = ZYUrlParamUtil.getSign(MD5.getMD5(new byte[0]) + "&p1=42&phone=13800000000&/taiji_user/open/sms/sendSms&"
                + header.get("X-SIG-Timestamp") + ZYPlatformUtil.getSecret());
        assertEquals(expected, header.get("X-SIG-Sign"));
        assertEquals("SHA256", header.get("X-SIG-Alg"));
        assertEquals(ZYPlatformUtil.getAPPId(), header.get("X-AppId"));
    }

    @Test
    public void deviceNumberIsStoredOnce() {
        SPHelper.mSPHelper = null;
        // Clearing both caches makes getP1 generate a new number and store it.
        ZYUrlParamUtil.p1 = null;
        String p1 = ZYUrlParamUtil.getP1();
        // The number is 19 digits.
        assertTrue(p1, p1.matches("\\d{19}"));
        assertEquals(p1, SPHelper.getInstance().getString("SP_P1", null));

        // Only the in-memory copy is cleared, so the stored value must be returned unchanged.
        ZYUrlParamUtil.p1 = null;
        assertEquals(p1, ZYUrlParamUtil.getP1());
    }
}
