/*
 * Runs Download against a local StubServer and watches its listener through a blocking queue. A
 * served file must end in finish, with the exact bytes written to the target path; a missing file
 * must end in a single error. ContextUtils is initialised with the plain Application before each
 * test, and the target file lives under the app's cache directory.
 */
package com.torbedor.plugin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbedor.utils.ContextUtils;

import backend.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    private StubServer server;
    private File target;
    /**
     * Listener callbacks arrive from download threads; the queue lets the test block, with a
     * timeout, until one arrives.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        server = StubServer.start();
        target = new File(app.getCacheDir(), "dl/file.bin");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void download(String url) {
        Download download = new Download();
        download.init(url, target.getPath(), 0, false, true);
        download.addDownloadListener(new Download.DownloadListener() {
            public void onCancel() { events.add("cancel"); }
            public void onFinish() { events.add("finish"); }
            // Progress reports are ignored; only pause, cancel, finish and error go to the queue.
            public void onRecv(DOWNLOAD_INFO info) { }
            public void onPause() { events.add("pause"); }
            public void onError(String error) { events.add("error"); }
        });
        download.start();
    }

    @Test
    public void servedFileIsWrittenAndFinishes() throws Exception {
        // A 70000-byte pattern, i * 31 cut down to a byte, so a dropped or misplaced chunk shows
        // up in the byte comparison.
        byte[] bytes = new byte[70000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        server.putPage("/files/a.bin", "application/octet-stream", bytes);

        download(server.baseUrl() + "/files/a.bin");

        // poll returns null if nothing arrives within 20 seconds, which fails the equality check.
        assertEquals("finish", events.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        download(server.baseUrl() + "/files/none.bin");

        assertEquals("error", events.poll(20, TimeUnit.SECONDS));
        // Nothing follows the error; for example, no finish event arrives.
        assertTrue(events.isEmpty());
    }
}
