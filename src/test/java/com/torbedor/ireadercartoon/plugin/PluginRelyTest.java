/*
 * Checks that PluginRely.addSignParam adds timestamp and sign entries to the caller's map in
 * place. Also checks that getAPIVersion returns the expected constant.
 */
package com.torbedor.ireadercartoon.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PluginRelyTest {

    @Test
    public void addSignParam_addsTimestampAndSign() {
        Map<String, String> params = new HashMap<>();
        params.put("bookId", "12");
        // Only the presence of the keys is asserted, not their values.
        PluginRely.addSignParam(params);
        assertTrue(params.containsKey("timestamp"));
        assertTrue(params.containsKey("sign"));
    }

    @Test
    public void apiVersion() {
        assertEquals(7720200, PluginRely.getAPIVersion());
    }
}
