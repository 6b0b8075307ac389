/*
 * Round-trips text through DiskCacheFile and checks that an entry whose bytes change on disk is
 * rejected. Each path gets System.nanoTime() appended, so entries left from earlier runs cannot
 * collide. The entry file is read directly at ".proto/<key>.0" under the external cache directory.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DiskCacheFileTest {

    @Before
    public void setUp() {
        // the shared cache opens again under this test's cache dir
        DiskCacheFile.cache = null;
    }

    @Test
    public void saveLoadDelete_roundTrip() {
        String path = "http://host/list?x=1&" + System.nanoTime();
        DiskCacheFile file = new DiskCacheFile(path);
        assertFalse(file.exists());
        assertTrue(file.save("{\"list\":[1,2]}"));
        assertTrue(file.exists());
        // A new instance built from the same path loads the text, so storage is keyed by path and
        // not held per object.
        assertEquals("{\"list\":[1,2]}", new DiskCacheFile(path).load());
        assertTrue(file.getLastModifyTime() > 0);
        assertTrue(file.delete());
        assertNull(file.load());
    }

    @Test
    public void entryEditedOnDisk_loadsNull() throws Exception {
        DiskCacheFile file = new DiskCacheFile("http://host/edit?" + System.nanoTime());
        file.save("original text");
        File entry = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), ".proto/" + file.key + ".0");
        String stored = new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8);
        // "changed!" has the same 8 characters as "original", so only the content differs and not
        // the length; load then returns null and the entry no longer exists.
        Files.write(entry.toPath(), stored.replace("original", "changed!").getBytes(StandardCharsets.UTF_8));
        assertNull(file.load());
        assertFalse(file.exists());
    }
}
