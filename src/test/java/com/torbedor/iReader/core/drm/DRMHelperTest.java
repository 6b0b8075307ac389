/*
 * Checks that DRMHelper stores a key under a book path and hands it back only into a buffer of the
 * same length. The path is the lookup key. The last key byte, (byte) 0xF8, is negative as a signed
 * Java byte, so the round trip also covers a value outside 0..127.
 */
package com.torbedor.iReader.core.drm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbedor.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DRMHelperTest {

    @Before
    public void setUp() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keyRoundTripsOnlyIntoBufferOfSameLength() {
        byte[] key = {1, 2, 3, 4, 5, 6, 7, (byte) 0xF8};
        DRMHelper.setDrmCore("/books/1001.zyepub", key);

        byte[] out = new byte[key.length];
        assertTrue(DRMHelper.getDrmCore("/books/1001.zyepub", out));
        assertArrayEquals(key, out);

        byte[] other = new byte[4];
        // A 4-byte buffer for an 8-byte key gives false, and the buffer stays all zeros, so a
        // failed lookup writes nothing into it. An unknown path also gives false.
        assertFalse(DRMHelper.getDrmCore("/books/1001.zyepub", other));
        assertArrayEquals(new byte[4], other);
        assertFalse(DRMHelper.getDrmCore("/books/unknown.zyepub", out));
    }
}
