/*
 * Renders a MaterialProgressBar into a 48 by 48 bitmap with native graphics and checks its pixels.
 * Every fully opaque pixel must be exactly the colour that was set, more than ten must match, and
 * the centre must stay transparent. The bar is never attached to a window, so it is measured and
 * laid out by hand.
 */
package com.torbedor.ui.progressbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialProgressBarTest {

    @Test
    public void setProgressColor_arcIsDrawnInThatColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialProgressBar bar = new MaterialProgressBar(activity, null);
        int colour = 0xFF2E7D32;
        bar.setProgressColor(colour);
        bar.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 48, 48);
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        // Pixels with partial alpha, such as anti-aliased arc edges, are allowed; any other opaque
        // colour fails at once and reports its position.
        int exact = 0;
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel == colour) {
                    exact++;
                } else if (Color.alpha(pixel) == 255) {
                    throw new AssertionError("opaque pixel of another colour at " + x + "," + y);
                }
            }
        }
        assertTrue("arc pixels drawn: " + exact, exact > 10);
        // The arc is not a full ring: the centre stays empty.
        assertEquals(0, Color.alpha(bitmap.getPixel(24, 24)));
    }
}
