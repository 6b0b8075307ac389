/*
 * Checks that addSignParam adds a 13-digit timestamp and a sign equal to Security.hash of the
 * sorted parameter string built from all the other entries, timestamp included.
 */
package net.dravetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import app.analysis.EventTrackerTest;

import com.torbedor.utils.Security;
import com.torbedor.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlParamSignerTest {

    @Test
    public void addsTimestampThenSign() {
        EventTrackerTest.startApp();
        Map<String, String> params = new HashMap<>();
        params.put("user_name", "u1");
        UrlParamSigner.addSignParam(params);

        assertTrue(params.get("timestamp").matches("\\d{13}"));
        Map<String, String> signed = new HashMap<>(params);
        // Removing sign rebuilds the map as it stood before signing, so the timestamp is part of
        // what is hashed.
        String sign = signed.remove("sign");
        assertEquals(Security.hash(Util.getSortedParamStr(signed)), sign);
    }
}
