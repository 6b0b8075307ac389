/*
 * Drives a WindowBase subclass inside a real Robolectric activity and records the open and close
 * callbacks it reports to its ListenerWindow. setUp adds a title bar and a bottom bar, builds the
 * panel with id 5, opens it and lets the main looper run. Each test then closes the panel by the
 * back key, by close() or by a tap between the bars. It waits 500 ms of looper time so any close
 * animation can finish before the events are checked.
 */
package com.torbedor.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowBaseTest {

    /**
     * Declares no behaviour of its own, so the tests exercise WindowBase as it is.
     */
    public static class Panel extends WindowBase {
        public Panel(Context context) {
            super(context);
        }
    }

    /**
     * Each entry is "open id" or "close id", with " w" added when the window passed is this panel.
     * One string compare then checks both the id and the window.
     */
    private final List<String> events = new ArrayList<>();
    private Panel panel;

    @Before
    public void setUp() {
        // ContextUtils is initialised before the panel is created, since WindowBase may read it
        // during construction.
        ContextUtils.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        panel = new Panel(activity);
        // Both bars are needed: the tap test measures the gap between getTopView() and
        // getBottomView().
        panel.addTitleBar(new TextView(activity));
        panel.addButtom(new TextView(activity));
        activity.setContentView(panel);
        panel.setListenerWindow(new ListenerWindow() {
            @Override
            public void onOpen(int nId, AbsWindow window) {
                events.add("open " + nId + (window == panel ? " w" : ""));
            }

            @Override
            public void onClose(int nId, AbsWindow window) {
                events.add("close " + nId + (window == panel ? " w" : ""));
            }
        });
        // The id 5 given here is the nId the listener later reports.
        panel.build(5);
        panel.onOpen();
        // Lets the enter animation of the bottom bar run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void back_closesThePanelAndTellsTheListener() {
        // After setUp only the open event exists, and the top view is visible.
        assertEquals("[open 5 w]", events.toString());
        assertEquals(View.VISIBLE, panel.getTopView().getVisibility());
        // onKeyDown must consume the back key, returning true, for the close to begin.
        assertTrue(panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // contains rather than an exact list, so the test holds whatever else is recorded.
        assertTrue(events.toString(), events.contains("close 5 w"));
    }

    @Test
    public void animatedClose_tellsTheListenerOnceWhenItEnds() {
        panel.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Exactly one close entry follows the open, so ending the animation reports the close only
        // once.
        assertEquals("[open 5 w, close 5 w]", events.toString());
    }

    @Test
    public void tapBetweenTheBars_closesThePanel() {
        // y is halfway between the bottom of the top bar and the top of the bottom bar, at x=10,
        // so the touch lands on neither bar.
        float y = (panel.getTopView().getBottom() + panel.getBottomView().getTop()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the panel is expected to close on the down event alone.
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(events.toString(), events.contains("close 5 w"));
    }
}
