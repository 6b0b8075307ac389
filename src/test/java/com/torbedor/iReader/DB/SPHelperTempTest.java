/*
 * Checks that the SPHelperTemp classes in com.torbedor.iReader.DB and com.torbedor.utils.db share
 * stored values: a long written through one class and a string written through the other are each
 * read back through the opposite class.
 */
package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torbedor.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPHelperTempTest {

    @Test
    public void bothHelpersShareOneStore() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        // Both singletons are cleared so that each opens its store on the application just given
        // to ContextUtils.
        SPHelperTemp.mSPTHelper = null;
        com.torbedor.utils.db.SPHelperTemp.mSPTHelper = null;

        SPHelperTemp.getInstance().setLong("cert_request_time", 1234L);
        com.torbedor.utils.db.SPHelperTemp.getInstance().setString("cert_download_url", "http://127.0.0.1/c.pem");

        assertEquals(1234L, com.torbedor.utils.db.SPHelperTemp.getInstance().getLong("cert_request_time", 0));
        assertEquals("http://127.0.0.1/c.pem", SPHelperTemp.getInstance().getString("cert_download_url", ""));
    }
}
