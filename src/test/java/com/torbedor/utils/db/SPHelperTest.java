/*
 * Checks that SPHelper writes each value type through to the preferences file named by
 * SHAREPREFERENCES_NAME. It also checks that ZYSharedPreferences reads and writes the same file
 * that Android's own getSharedPreferences opens for a given name. Both tests compare against the
 * platform preferences directly, so a value kept only in memory would fail them.
 */
package com.torbedor.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {

    @Test
    public void valuesAreCommittedAndReadBack() {
        SPHelper.mSPHelper = null;
        SPHelper.getInstance().setBoolean("b", true);
        SPHelper.getInstance().setInt("i", 7);
        SPHelper.getInstance().setLong("l", 1234567890123L);
        SPHelper.getInstance().setString("s", "text");

        // Clearing the static field means the reads below cannot depend on the object that did the
        // writes.
        SPHelper.mSPHelper = null;
        assertTrue(SPHelper.getInstance().getBoolean("b", false));
        assertEquals(7, SPHelper.getInstance().getInt("i", 0));
        assertEquals(1234567890123L, SPHelper.getInstance().getLong("l", 0));
        assertEquals("text", SPHelper.getInstance().getString("s", null));
        assertEquals("text", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SPHelper.SHAREPREFERENCES_NAME, Context.MODE_PRIVATE).getString("s", null));
    }

    @Test
    public void zySharedPreferencesReadsTheNamedFile() {
        RuntimeEnvironment.getApplication().getSharedPreferences("zy_test", Context.MODE_PRIVATE)
                .edit().putInt("k", 3).commit();
        ZYSharedPreferences sp = new ZYSharedPreferences("zy_test", Context.MODE_PRIVATE);
        assertEquals(3, sp.getInt("k", 0));
        // The write made through ZYSharedPreferences must be visible to the platform's own view of
        // the same file.
        sp.edit().putInt("k", 4).commit();
        assertEquals(4, RuntimeEnvironment.getApplication()
                .getSharedPreferences("zy_test", Context.MODE_PRIVATE).getInt("k", 0));
    }
}
