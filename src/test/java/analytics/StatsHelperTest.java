/*
 * Robolectric tests for StatsHelper covering parameter signing, query strings, device identifiers
 * read without permissions, and the upload gate.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.analysis.EventTrackerTest;

import com.torbedor.utils.db.SPHelperTemp;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsHelperTest {

    @Before
    public void setUp() {
        // Reopens the preference singletons, and resets allowNetworkType to "-1" for each test.
        EventTrackerTest.startApp();
        AppConfig.allowNetworkType = "-1";
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Returns lowercase hex, zero-padded to 32 digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signSortsKeysAndReversesTopic() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("topic", "ab");
        params.put("a", "1");
        params.put("", "skipped");
        params.put("n", null);
        // Keys are sorted, the empty key and the null value are dropped, and the topic value is
        // reversed, so "ab" becomes "ba" and a=1&topic=ba is hashed.
        assertEquals(md5("a=1&topic=ba"), StatsHelper.signParams(params, "topic"));
    }

    @Test
    public void queryStringEncodesValuesInMapOrder() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y");
        params.put("c", null);
        // Insertion order is kept, the null value is skipped and the space is form-encoded as +.
        assertEquals("a=1&b=x+y", StatsHelper.buildQueryString(params));
    }

    @Test
    public void identifiersAreWithheldWithoutPermission() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", StatsHelper.getImei(app));
        assertEquals("", StatsHelper.getSimSerial(app));
        // Without phone permissions, the identifiers come back empty or as fixed fallback values.
        assertEquals("2", StatsHelper.getOperatorType(app));
        assertEquals("ffffffffffffffffffffffff", StatsHelper.getDeviceId(app));
    }

    @Test
    public void uploadsWaitForPrivacyActionAndNetworkSetting() {
        // Uploads are blocked until the privacy flag is set; once it is set, an allowNetworkType
        // of "98,99" blocks them again.
        assertFalse(StatsHelper.isNetworkAllowed());
        SPHelperTemp.getInstance().setBoolean("KEY_PRIVACY_ACTION", true);
        assertTrue(StatsHelper.isNetworkAllowed());
        AppConfig.allowNetworkType = "98,99";
        assertFalse(StatsHelper.isNetworkAllowed());
    }
}
