package com.torbedor.iReader.app;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Runs under the manifest's application (IreaderApplication), which hands itself to APPNative.
@RunWith(RobolectricTestRunner.class)
public class APPNativeTest {

    @Test
    public void nativeCodeGetsTheApplication() {
        assertSame(RuntimeEnvironment.getApplication(), APPNative.getAppContext());
    }
}
