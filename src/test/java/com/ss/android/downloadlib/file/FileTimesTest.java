/*
 * Checks that FileTimes.getLastModified returns the newest modification time found anywhere in a
 * directory tree, the root and subdirectories included, returns 0 for a path that does not exist,
 * and does not read entries nested deep enough.
 */
package com.ss.android.downloadlib.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileTimesTest {

    @Test
    public void lastModified_isNewestInTree() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File sub = new File(root, "a/b");
        sub.mkdirs();
        File newest = new File(sub, "n.txt");
        newest.createNewFile();
        File old = new File(root, "o.txt");
        old.createNewFile();
        // Times are set after every entry is created, because creating a file updates its parent
        // directory's time; the file two levels down holds the largest value, 1700000000000, above
        // the root's 1200000000000.
        old.setLastModified(1000000000000L);
        newest.setLastModified(1700000000000L);
        sub.setLastModified(1100000000000L);
        new File(root, "a").setLastModified(1100000000000L);
        root.setLastModified(1200000000000L);
        assertEquals(1700000000000L, FileTimes.getLastModified(root));
        assertEquals(0L, FileTimes.getLastModified(new File(root, "none")));
    }

    @Test
    public void lastModified_stopsBelowDepthFifty() throws Exception {
        File root = Files.createTempDirectory("deep").toFile();
        File dir = root;
        // Fifty nested d directories put the file f fifty-one levels below root.
        for (int i = 0; i < 50; i++) {
            dir = new File(dir, "d");
        }
        dir.mkdirs();
        File deep = new File(dir, "f");
        deep.createNewFile();
        deep.setLastModified(1700000000000L);
        // Every directory from the deepest up to root gets the older time, so a result of
        // 1000000000000 shows that f's newer time was never read.
        for (File f = dir; f != null && !f.equals(root.getParentFile()); f = f.getParentFile()) {
            f.setLastModified(1000000000000L);
        }
        assertEquals(1000000000000L, FileTimes.getLastModified(root));
    }
}
