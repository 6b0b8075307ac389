/*
 * Checks that UtdidHelper.getUtdid returns the UTDevice id URL-encoded as UTF-8, that it is not
 * empty, and that a second call gives the same value.
 */
package com.torbedor.iReader.app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ta.utdid2.device.UTDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtdidHelperTest {

    @Test
    public void returnsEncodedSdkIdAndKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the static Utdid makes the first call fetch the id rather than return one kept
        // by an earlier test.
        UtdidHelper.Utdid = "";

        String id = UtdidHelper.getUtdid(app);

        assertFalse(id.isEmpty());
        assertEquals(URLEncoder.encode(UTDevice.getUtdid(app), "UTF-8"), id);
        assertEquals(id, UtdidHelper.getUtdid(app));
    }
}
