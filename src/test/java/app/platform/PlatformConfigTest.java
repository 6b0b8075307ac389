/*
 * Checks that PlatformConfig's push and location platform fields start from their built-in values
 * and, once other constants are written to SPHelper under the EnablePlatformPush and
 * EnablePlatformLBS keys, take the stored values.
 */
package app.platform;

import static org.junit.Assert.assertEquals;

import com.torbedor.utils.db.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformConfigTest {

    @Test
    public void loadSettings_defaultsThenStoredValues() {
        PlatformConfig config = PlatformConfig.getInstance();
        config.loadSettings();
        assertEquals("youmeng", config.pushPlatform);
        assertEquals("baidu", config.lbsPlatform);

        SPHelper.getInstance().setString("EnablePlatformPush", PlatformConfig.PLATFORM_GETUI);
        SPHelper.getInstance().setString("EnablePlatformLBS", PlatformConfig.PLATFORM_SELF);
        // The fields change only after reload; the asserts then expect the values that the two
        // stored constants produce.
        config.reload();
        assertEquals("igexin", config.pushPlatform);
        assertEquals("ireader", config.lbsPlatform);
    }
}
