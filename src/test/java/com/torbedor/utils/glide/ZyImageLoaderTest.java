/*
 * Runs ZyImageLoader against a local StubServer that serves one PNG cover under id 7. It checks
 * the Bitmap callback path, loading into an ImageView, and downloadImage, which writes the image
 * to a file and answers later calls from that file. Native graphics mode lets the PNG actually be
 * encoded and decoded, so the tests can compare widths and heights. Loads finish off the test
 * thread, so each test waits with NetTestUtil.await on the recorded calls or on the view's
 * drawable before asserting.
 */
package com.torbedor.utils.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.torbedor.network.NetTestUtil;
import com.torbedor.network.URL;
import com.torbedor.utils.ContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZyImageLoaderTest {

    private StubServer server;
    private Application app;
    /**
     * Each callback is recorded as one string, so a test can assert the order of answers and
     * whether each came from cache.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds the bitmap from the most recent onResponse, for size checks.
     */
    private Bitmap received;

    private final ZyImageLoaderListener listener = new ZyImageLoaderListener() {
        @Override
        public void onResponse(Bitmap bitmap, String picUrl, boolean isCache) {
            received = bitmap;
            calls.add("response " + picUrl + " " + isCache);
        }

        @Override
        public void onError(Exception exception, String picUrl, Drawable drawable) {
            calls.add("error " + picUrl);
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        server = StubServer.start();
        server.pointAppAt();
        // The server returns a 40x30 cover in one solid colour for id 7; the tests check these
        // dimensions to know that the served image arrived.
        Bitmap cover = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        cover.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putCover("7", png.toByteArray());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void get_notificationCover_callsBackWithTheServedBitmap() throws Exception {
        // The callback echoes the exact URL passed in, and false marks an answer that came from
        // the network.
        String url = URL.URL_COVER_DOWNLOAD + "7&p5=1";
        ZyImageLoader.getInstance().get(url, listener, 0, 0, null);
        NetTestUtil.await(() -> !calls.isEmpty());
        assertEquals("[response " + url + " false]", calls.toString());
        assertEquals(40, received.getWidth());
        assertEquals(30, received.getHeight());
    }

    @Test
    public void get_missingCover_callsOnError() throws Exception {
        // No cover is registered for id 404, so the listener gets onError and no response before
        // it.
        String url = URL.URL_COVER_DOWNLOAD + "404&p5=1";
        ZyImageLoader.getInstance().get(url, listener, 0, 0);
        NetTestUtil.await(() -> !calls.isEmpty());
        assertEquals("[error " + url + "]", calls.toString());
    }

    @Test
    public void get_intoImageView_showsTheImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        ZyImageLoader.getInstance().get(view, URL.URL_COVER_DOWNLOAD + "7", 40, 30, Bitmap.Config.ARGB_8888);
        // The view is filled asynchronously, so the test polls for a drawable before reading its
        // bitmap.
        NetTestUtil.await(() -> view.getDrawable() != null);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void downloadImage_writesTheFile_thenAnswersFromItUnlessForced() throws Exception {
        String url = URL.URL_COVER_DOWNLOAD + "7";
        // The test never creates the plugin_icons directory, so downloadImage has to make it
        // before writing.
        String path = new File(app.getCacheDir(), "plugin_icons/7.png").getAbsolutePath();
        ZyImageLoader loader = ZyImageLoader.getInstance();

        loader.downloadImage(url, path, listener, 0, 0, Bitmap.Config.ARGB_8888);
        NetTestUtil.await(() -> !calls.isEmpty());
        assertEquals("[response " + url + " false]", calls.toString());
        Bitmap written = BitmapFactory.decodeFile(path);
        assertNotNull(written);
        assertEquals(40, written.getWidth());
        assertEquals(30, written.getHeight());

        // The file exists now: the answer comes from it on the next main-loop turn.
        loader.downloadImage(url, path, listener, 0, 0, Bitmap.Config.ARGB_8888);
        // Idling the main looper runs the answer built from the file; no network wait is needed,
        // and isCache is true.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("response " + url + " true", calls.get(1));
        assertEquals(40, received.getWidth());

        // The trailing true forces a new download even though the file exists, so the answer
        // reports isCache false and the file is still there afterwards.
        loader.downloadImage(url, path, listener, 0, 0, Bitmap.Config.ARGB_8888, true);
        NetTestUtil.await(() -> calls.size() == 3);
        assertEquals("response " + url + " false", calls.get(2));
        assertTrue(new File(path).exists());
    }

    @Test
    public void downloadImage_unwritablePath_callsOnError() throws Exception {
        String url = URL.URL_COVER_DOWNLOAD + "7";
        // A plain file sits where a directory is needed, so the target path cannot be written and
        // the listener must get onError.
        File notADir = new File(app.getCacheDir(), "not_a_dir");
        assertTrue(notADir.createNewFile());
        ZyImageLoader.getInstance().downloadImage(url, new File(notADir, "7.png").getAbsolutePath(), listener, 0, 0, Bitmap.Config.ARGB_8888);
        NetTestUtil.await(() -> !calls.isEmpty());
        assertEquals("[error " + url + "]", calls.toString());
    }

    @Test
    public void downloadImage_toFileListener_copiesGlidesFile() throws Exception {
        String url = URL.URL_COVER_DOWNLOAD + "7";
        String path = new File(app.getCacheDir(), "7copy.png").getAbsolutePath();
        List<String> fileCalls = new ArrayList<>();
        // With a GlideLoadListener<File>, the loader answers with a file and also copies it to the
        // given path, which the decode below checks.
        ZyImageLoader.getInstance().downloadImage(url, path, new GlideLoadListener<File>() {
            @Override
            public void onResponse(File file, String picUrl, boolean isCache) {
                fileCalls.add("response " + isCache);
            }

            @Override
            public void onError(Exception exception, String picUrl) {
                fileCalls.add("error");
            }
        }, 0, 0, Bitmap.Config.ARGB_8888);
        NetTestUtil.await(() -> !fileCalls.isEmpty());
        assertEquals("[response false]", fileCalls.toString());
        assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
    }
}
