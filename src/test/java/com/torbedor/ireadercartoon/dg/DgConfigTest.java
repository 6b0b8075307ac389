/*
 * Tests DgConfig in two ways. One is the debug fragment, which stores the chosen URL type in its
 * SharedPreferences. The other is dgConfig(), which reads a dg.dg JSON file that rewrites the URL
 * base fields and analytics topics. Those are process-wide statics, so setUp snapshots URL's two
 * base fields and every public non-final static of AnalysisConstants. tearDown writes them back
 * and deletes both dg.dg locations so nothing leaks into later tests.
 */
package com.torbedor.ireadercartoon.dg;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.ireadercartoon.AppTestSupport;
import com.torbedor.ireadercartoon.R;
import com.torbedor.network.URL;
import com.torbedor.utils.SDCARD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import analytics.AnalysisConstants;

@RunWith(RobolectricTestRunner.class)
public class DgConfigTest {

    /**
     * The two URL base values from before the test. tearDown restores them, and the shared-storage
     * test compares against them.
     */
    private String basePhp;
    private String webRoot;
    /**
     * Maps each public non-final static field of AnalysisConstants to its value before the test.
     * Final fields are skipped because they could not be set back.
     */
    private final Map<Field, Object> topics = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetStatics();
        basePhp = URL.URL_BASE_PHP;
        webRoot = URL.URL_BASE_PHP_WEB_ROOT;
        for (Field field : AnalysisConstants.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                topics.put(field, field.get(null));
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        URL.URL_BASE_PHP = basePhp;
        URL.URL_BASE_PHP_WEB_ROOT = webRoot;
        for (Map.Entry<Field, Object> entry : topics.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        // Both locations are deleted whether or not the test wrote there. Deleting a missing file
        // just returns false.
        new File(SDCARD.getStorageDir() + "dg.dg").delete();
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "dg.dg").delete();
    }

    private static void writeDgFile(File file, String json) throws Exception {
        // Creates the parent directories, then overwrites any existing file with the UTF-8 JSON.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void debugScreen_chooseSandboxAndSubmit_savesUrlType() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DgConfigFragment fragment = new DgConfigFragment();
        // commitNow attaches the fragment at once, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();

        // custom_host becomes visible only after more_config_tip is clicked, as the visibility
        // check confirms.
        root.findViewById(R.id.more_config_tip).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.custom_host).getVisibility());
        root.findViewById(R.id.switch_sandbox).performClick();
        root.findViewById(R.id.dg_commit).performClick();
        // Drains the looper before the stored preference and the latest toast are read.
        AppTestSupport.idle();

        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(DgConfig.SP_NAME, 0);
        // A default of -1 makes a missing key fail the check.
        assertEquals(DgConfig.UrlType.SANDBOX, sp.getInt(DgConfig.KEY_URL_TYPE, -1));
        assertEquals("重启生效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dgFile_huiduWithBase_pointsUrlAtBase() throws Exception {
        writeDgFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dg.dg"),
                "{\"huidu\":\"true\",\"configure\":2,\"base\":\"http://127.0.0.1:8123\"}");
        // With huidu, configure 2 and a base, both base fields take the base value and the
        // behavior topic gets its test name.
        DgConfig.dgConfig();
        assertEquals("http://127.0.0.1:8123", URL.URL_BASE_PHP);
        assertEquals("http://127.0.0.1:8123", URL.URL_BASE_PHP_WEB_ROOT);
        assertEquals("test.android.ireader.user.behavior", AnalysisConstants.TOPIC_USER_BEHAVIOR);
    }

    @Test
    public void dgFile_huiduWithoutConfigure_keepsGrayHost() throws Exception {
        writeDgFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dg.dg"), "{\"huidu\":\"true\"}");
        // With huidu alone and no configure or base, URL_BASE_PHP is expected to hold the fixed
        // host checked below.
        DgConfig.dgConfig();
        assertEquals("https://cartoon.app.example", URL.URL_BASE_PHP);
    }

    @Test
    public void dgFile_onSharedStorage_isNotRead() throws Exception {
        writeDgFile(new File(SDCARD.getStorageDir() + "dg.dg"),
                "{\"huidu\":\"true\",\"configure\":2,\"base\":\"http://127.0.0.1:8123\"}");
        // A file under SDCARD.getStorageDir() is not read, so both base fields keep the values
        // saved in setUp.
        DgConfig.dgConfig();
        assertEquals(basePhp, URL.URL_BASE_PHP);
        assertEquals(webRoot, URL.URL_BASE_PHP_WEB_ROOT);
    }
}
