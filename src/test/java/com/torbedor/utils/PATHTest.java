/*
 * Checks the external and internal storage layout that PATH.init creates, and the rename rule for
 * serialised epub files.
 */
package com.torbedor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PATHTest {

    @Test
    public void initMakesTheStorageLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The root and a .nomedia file in it are made first; init is expected to delete that
        // root-level file.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/iReaderCartoon/";
        new File(root).mkdirs();
        new File(root + ".nomedia").createNewFile();

        PATH.init();

        // Subfolders are created, and the cover folder gets its own .nomedia file.
        assertTrue(new File(root + "books/.chap/").isDirectory());
        assertTrue(new File(root + "iDown/").isDirectory());
        assertTrue(new File(root + "logs/").isDirectory());
        assertTrue(new File(root + "cover/.nomedia").isFile());
        assertFalse(new File(root + ".nomedia").exists());

        // Internal paths sit under the app's data dir, with a trailing slash.
        String dataDir = app.getApplicationInfo().dataDir + "/";
        assertEquals(dataDir, PATH.getDataDataRoot());
        assertTrue(new File(PATH.getReaderDirInternal()).isDirectory());
        assertTrue(new File(PATH.getInsidePdfModulePath()).isDirectory());
        assertTrue(PATH.getInsidePdfModulePath().startsWith(dataDir));
    }

    @Test
    public void serializedEpubNameSwapsOnlyTheExtension() {
        // Only the .epub suffix is replaced by .zyepub; a name with no extension just gets .zyepub
        // appended.
        assertEquals("epub_story.zyepub", PATH.getRealSerializedepubBookName("epub_story.epub"));
        assertEquals("a.zyepub", PATH.getRealSerializedepubBookName("a"));
    }
}
