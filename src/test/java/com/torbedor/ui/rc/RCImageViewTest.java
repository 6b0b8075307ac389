/*
 * Checks RCImageView in two ways. First, TortaZoDialog fetches a cover from StubServer into its
 * rounded image view. Second, the view is drawn into a bitmap to check that only the corners are
 * cut away. Native graphics mode gives real bitmap pixels, so PNG encoding and the corner checks
 * work.
 */
package com.torbedor.ui.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.torbedor.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import app.tortazo.TortaZoDialog;
import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RCImageViewTest {

    @Test
    public void tortazoDialog_loadsTheCoverIntoTheRoundedView() throws Exception {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        StubServer server = StubServer.start();
        try {
            server.pointAppAt();
            // A solid 60 by 80 red PNG is served as cover "9", the id the dialog is then opened
            // with.
            Bitmap cover = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            cover.eraseColor(0xFFCC3333);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            cover.compress(Bitmap.CompressFormat.PNG, 100, png);
            server.putCover("9", png.toByteArray());

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TortaZoDialog dialog = new TortaZoDialog(activity, "9", null);
            dialog.showDialogIfNeeded();
            // The cover loads off the main thread, so each pass idles the main looper and sleeps
            // 25 ms, up to 400 passes (about 10 s), until a drawable appears.
            for (int i = 0; i < 400 && dialog.coverImage.getDrawable() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            assertNotNull(dialog.coverImage.getDrawable());
            // At least one request to /cover shows the image came from the server.
            assertTrue(server.requests("/cover").size() > 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void draw_clipsTheCornersOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RCImageView view = new RCImageView(activity, null);
        view.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        view.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xFFCC3333));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Corners (0,0) and (99,99) are clipped to transparent while the centre and the middle of
        // the top edge keep the full colour, so only the corners are cut, not an inset.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(0, Color.alpha(bitmap.getPixel(99, 99)));
        assertEquals(0xFFCC3333, bitmap.getPixel(50, 50));
        assertEquals(0xFFCC3333, bitmap.getPixel(50, 0));
    }
}
