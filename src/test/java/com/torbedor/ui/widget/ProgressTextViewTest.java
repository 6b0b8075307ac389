/*
 * Renders a ProgressTextView into a 200 by 40 bitmap with Robolectric's native graphics and checks
 * single pixels to see where the progress colour and the background colour end up. button() builds
 * and colours the view, draw() sizes and paints it, and each test sets progress and text before
 * drawing.
 */
package com.torbedor.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
public class ProgressTextViewTest {
    private static final int BG = 0xFF3366CC;
    private static final int PROGRESS = 0xFFFFEB36;

    /** Set up as UpdateUtil does for the upgrade button (opaque colours so pixels compare exactly). */
    private ProgressTextView button() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressTextView view = new ProgressTextView(activity, null);
        view.setBgColor(BG);
        view.setProgressColor(PROGRESS);
        view.setProgressTextColor(0xFF222222);
        view.setRadius(4);
        view.setInstallShowFullStyle(true);
        return view;
    }

    /**
     * Exact 200 by 40 specs and a layout of the same size make the view cover the whole bitmap, so
     * x=50 falls in the left half and x=150 in the right half.
     */
    private static Bitmap draw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void halfProgress_fillsLeftHalfWithProgressColour() {
        ProgressTextView view = button();
        // The tests sample row 3, near the top edge.
        view.setProgress(0.5f);
        view.setText("下载50%");
        Bitmap bitmap = draw(view);
        // At progress 0.5 of a 200 px width, the filled part is expected to reach past x=50 and
        // stop before x=150.
        assertEquals(PROGRESS, bitmap.getPixel(50, 3));
        assertEquals(BG, bitmap.getPixel(150, 3));
    }

    @Test
    public void fullStyle_atZeroProgress_isSolidProgressColour() {
        // setProgress is never called here, yet with full style on the right half is still
        // expected in the progress colour rather than BG.
        ProgressTextView view = button();
        view.setText("立即体验");
        Bitmap bitmap = draw(view);
        assertEquals(PROGRESS, bitmap.getPixel(150, 3));
    }
}
