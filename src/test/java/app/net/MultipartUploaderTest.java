/*
 * Uploads a 3000-byte temp file with MultipartUploader to the echo route. The server must receive
 * one part with the given field name, the file's name and the exact bytes. The listener must get a
 * single event, 5, and the file must be gone afterwards because the last prepare argument was
 * true.
 */
package app.net;

import static com.torbedor.network.NetTestUtil.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MultipartUploaderTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void upload_sendsOnePartAndDeletesFile() throws Exception {
        File file = File.createTempFile("crash", ".log");
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            // The cast wraps every 256 values, so the bytes cycle through all 256 values; i = 300
            // gives 44.
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        List<Integer> events = new CopyOnWriteArrayList<>();
        MultipartUploader uploader = new MultipartUploader();
        uploader.prepare(file.getAbsolutePath(), server.baseUrl() + "/echo", "upfile", true);
        // The listener is set before start so the first event cannot be missed; the list is
        // copy-on-write because events are added off the test thread.
        uploader.setListener((event, content) -> events.add(event));
        uploader.start();
        await(() -> events.size() == 1);
        assertEquals(Integer.valueOf(5), events.get(0));
        StubServer.Req req = server.requests("/echo").get(0);
        assertEquals(1, req.parts.size());
        assertEquals("upfile", req.parts.get(0).name);
        assertEquals(file.getName(), req.parts.get(0).filename);
        assertArrayEquals(bytes, req.parts.get(0).bytes);
        assertFalse(file.exists());
    }
}
