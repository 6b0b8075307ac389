/*
 * Checks VolleyLoader's bitmap loading and in-memory cache: synchronous decodes by path or
 * resource id, trimming under memory pressure, async answers on the main thread, errors for
 * missing files, and cancelled requests. setUp clears the loader singleton so each test starts
 * with an empty cache. The async tests poll by sleeping and idling the main looper until the
 * listener has been called or a time limit passes.
 */
package com.torbedor.utils.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.torbedor.utils.ContextUtils;
import com.torbedor.utils.glide.ZyImageLoader;
import com.vellelor.cata.bbks.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolleyLoaderTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtils.init(app);
        // The loader is a static singleton; clearing it drops any cached bitmaps from earlier
        // tests.
        VolleyLoader.mLoader = null;
    }

    /**
     * Writes a solid-colour PNG of the given size to the cache dir and returns its absolute path
     * for the loader to decode.
     */
    private String writePng(String name, int w, int h) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF55AA00);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void get_path_decodesOnce_andKeepsItInMemory() throws Exception {
        String path = writePng("local.png", 24, 16);
        Bitmap first = VolleyLoader.getInstance().get(app, path);
        assertEquals(24, first.getWidth());
        assertEquals(16, first.getHeight());
        // The second get returns the same instance, so the decode happened only once.
        assertSame(first, VolleyLoader.getInstance().get(app, path));
    }

    @Test
    public void get_resourceId_throughZyImageLoader_isCachedToo() {
        Bitmap icon = ZyImageLoader.getInstance().get(app, R.drawable.ic_launcher);
        assertTrue(icon.getWidth() > 0);
        // A bitmap loaded through ZyImageLoader is found by VolleyLoader under the same resource
        // id, so the two share one cache.
        assertSame(icon, VolleyLoader.getInstance().get(app, R.drawable.ic_launcher));
    }

    @Test
    public void memoryCallbacks_trimThenClearTheCache() throws Exception {
        String path = writePng("trim.png", 24, 16);
        Bitmap first = VolleyLoader.getInstance().get(app, path);
        // RUNNING_LOW leaves this entry cached.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertSame(first, VolleyLoader.getInstance().get(app, path));
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        // TRIM_MEMORY_COMPLETE empties the cache, so the next get decodes a new bitmap.
        assertNotSame(first, VolleyLoader.getInstance().get(app, path));
    }

    @Test
    public void asyncGet_localFile_answersOnTheMainThread_thenFromMemory() throws Exception {
        String path = writePng("async.png", 24, 16);
        List<String> calls = new ArrayList<>();
        ImageListener listener = new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                calls.add("error " + error.mCacheKey);
            }

            @Override
            public void onResponse(ImageContainer response, boolean immediate) {
                calls.add(response.mBitmap.getWidth() + " " + immediate);
            }
        };
        // Zero width and height ask for the image's own size, 24 by 16.
        VolleyLoader.getInstance().get(path, "k1", listener, 0, 0);
        // Polls up to 200 times at 10 ms, about 2 s, idling the main looper so a posted answer can
        // be delivered.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The bitmap is now cached, so this call answers at once with immediate true and needs no
        // looper idle.
        VolleyLoader.getInstance().get(path, "k1", listener, 0, 0);
        assertEquals("[24 false, 24 true]", calls.toString());

        // A path that does not exist must end in onErrorResponse carrying the cache key given,
        // here k2.
        VolleyLoader.getInstance().get(path + ".missing", "k2", listener, 0, 0);
        for (int i = 0; i < 200 && calls.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("error k2", calls.get(2));
    }

    @Test
    public void get_viewWithGeneratedId_loads() throws Exception {
        String path = writePng("view.png", 24, 16);
        View view = new View(app);
        // A generated id gives the view a real id; the load must still go through for it.
        view.setId(View.generateViewId());
        List<String> calls = new ArrayList<>();
        VolleyLoader.getInstance().get(view, path, "k4", new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                calls.add("error");
            }

            @Override
            public void onResponse(ImageContainer response, boolean immediate) {
                calls.add(response.mBitmap.getWidth() + " " + immediate);
            }
        }, 0, 0);
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A single non-immediate response with the full 24 px width.
        assertEquals("[24 false]", calls.toString());
    }

    @Test
    public void cancelRequest_dropsThePendingAnswer() throws Exception {
        String path = writePng("cancel.png", 24, 16);
        List<String> calls = new ArrayList<>();
        ImageContainer container = VolleyLoader.getInstance().get(path, "k3", new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley error) {
                calls.add("error");
            }

            @Override
            public void onResponse(ImageContainer response, boolean immediate) {
                calls.add("response");
            }
        }, 0, 0);
        // Cancelling at once must stop any later callback.
        container.cancelRequest();
        // Waits about 0.5 s of real time, idling the main looper, to give a dropped answer the
        // chance to show up.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, calls.size());
        // A cancelled container never receives a bitmap.
        assertNull(container.mBitmap);
    }
}
