/*
 * Drives IreaderAnimation by hand: each onCallDraw records the interpolated time passed to
 * applyTransformation, and the main looper's clock is advanced between draws. Tests build
 * animations with a 100 ms duration and check which frames appear before start, after the end, and
 * after cancel and reset.
 */
package com.torbedor.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IreaderAnimationTest {

    private final List<Float> frames = new ArrayList<>();

    /**
     * The subclass only records each interpolated time, so the frames list shows exactly what the
     * animation computed.
     */
    private IreaderAnimation animation(int repeatCount, int repeatMode) {
        IreaderAnimation animation = new IreaderAnimation() {
            @Override
            public void applyTransformation(float interpolatedTime) {
                frames.add(interpolatedTime);
            }
        };
        animation.setDuration(100);
        animation.setRepeatCount(repeatCount);
        animation.setRepeatMode(repeatMode);
        return animation;
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void withoutRepeats_clampsToTheEnd_thenStops() {
        // A repeat count of 0 means a single run; -1 is passed as the repeat mode as is.
        IreaderAnimation animation = animation(0, -1);
        animation.onCallDraw(null);
        // A draw before start produces no frame.
        assertEquals(0, frames.size());

        animation.start();
        animation.onCallDraw(null);
        assertTrue(animation.isInitialized());
        advance(150);
        animation.onCallDraw(null);
        animation.onCallDraw(null);
        // The first draw after start yields 0.0. After 150 ms of a 100 ms run the time clamps to
        // 1.0, and the next draw adds nothing because the run has ended.
        assertEquals("[0.0, 1.0]", frames.toString());
    }

    @Test
    public void foreverRestarts_resetClearsTheState() {
        // A repeat count of -1 repeats without end.
        IreaderAnimation restart = animation(-1, -1);
        restart.start();
        restart.onCallDraw(null);
        advance(130);
        restart.onCallDraw(null);
        // 130 ms into a restarting 100 ms run is 30 ms into the second pass, so 0.3.
        assertEquals(0.3f, frames.get(1), 0.001f);

        restart.cancel();
        restart.reset();
        restart.onCallDraw(null);
        // After cancel and reset a draw adds no frame, and the animation is no longer initialized.
        assertEquals(2, frames.size());
        assertFalse(restart.isInitialized());
    }
}
