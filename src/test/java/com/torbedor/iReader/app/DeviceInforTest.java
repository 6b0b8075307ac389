/*
 * Checks that DeviceInfor.init, run after its static fields are reset, records the package name
 * and reports the same version code as the package manager, 77217 in this build.
 */
package com.torbedor.iReader.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInforTest {

    @Test
    public void initKeepsPackageAndManifestVersionCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Static state outlives a test: resetting mInited makes init run again, and zeroing the
        // version code means the asserted value must be filled in during this test.
        DeviceInfor.mInited = false;
        DeviceInfor.mAppVersionCode = 0;

        DeviceInfor.init(app);

        int manifestCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        assertEquals(77217, manifestCode);
        assertEquals(manifestCode, DeviceInfor.getAppVersionCode(app));
        assertEquals("com.vellelor.cata.bbks", DeviceInfor.mPackageName);
    }
}
