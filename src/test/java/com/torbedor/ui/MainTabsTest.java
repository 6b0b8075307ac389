/*
 * Boots MainActivity against StubServer and checks the three-page tab pager, the bottom-tab
 * highlighting, and the fallback page each tab shows when no plugin provides it. setUp points the
 * app, the login host and the DNS config URL list at the server before the activity is built, so
 * start-up requests reach it. It then advances the looper past the delayed tab setup. tearDown
 * stops the server after each test.
 */
package com.torbedor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torbedor.ireadercartoon.MainActivity;
import com.torbedor.login.open.config.ZYLoginURL;
import com.torbedor.network.dns.DnsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.fallback.FallbackFragment;
import app.pager.FragmentListAdapter;
import backend.StubServer;

/** Bottom tabs, the no-swipe tab pager and the fallback pages, in MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointAppAt();
        ZYLoginURL.host = server.baseUrl();
        // The config URL list is cleared first so the server's URL is its only entry.
        DnsManager.getInstance().mConfUrls.clear();
        DnsManager.getInstance().mConfUrls.add(server.baseUrl() + "/cloudconf/confs");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // initTabs runs 200 ms after onCreate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A second idle runs any work that the delayed tab setup itself posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabPager_hasThreePages_startsOnTheLibrary_andIgnoresSwipes() {
        NoScrollViewPager pager = main.viewPager;
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is the library tab and page 0 the shelf (see the next test); the app opens on 1.
        assertEquals(1, pager.getCurrentItem());

        long t = SystemClock.uptimeMillis();
        // Fakes a leftward drag from x=300 to x=20: ten moves of 28 px each, 10 ms apart, then an
        // up at 120 ms. A normal ViewPager would page to item 2, so an unchanged item 1 shows the
        // swipe was ignored.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 28, 300, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 20, 300, 0));
        // The 500 ms gives any settle animation time to finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void tapOnShelfTab_highlightsItAndShowsPageZero() {
        BottomTabView tabs = main.bottomTab;
        // #222222 marks the selected tab's label and #4D000000 an unselected one; the focus tab
        // starts selected.
        assertEquals(Color.parseColor("#222222"), ((TextView) tabs.findViewById(R.id.tab_focus_tv)).getCurrentTextColor());

        tabs.findViewById(R.id.tab_home_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#222222"), ((TextView) tabs.findViewById(R.id.tab_home_tv)).getCurrentTextColor());
        assertTrue(tabs.findViewById(R.id.tab_home_iv).isSelected());
        assertEquals(Color.parseColor("#4D000000"), ((TextView) tabs.findViewById(R.id.tab_focus_tv)).getCurrentTextColor());
        assertEquals(false, tabs.findViewById(R.id.tab_focus_iv).isSelected());
        assertEquals(0, main.viewPager.getCurrentItem());
    }

    @Test
    public void withoutPlugins_everyTabShowsTheFallbackText() {
        // Each of the three pages falls back to FallbackFragment, whose first child is a red,
        // visible TextView holding a fixed message.
        FragmentListAdapter adapter = (FragmentListAdapter) main.viewPager.getAdapter();
        for (int i = 0; i < 3; i++) {
            Fragment page = adapter.getItem(i);
            assertTrue(page instanceof FallbackFragment);
            TextView text = (TextView) ((ViewGroup) page.getView()).getChildAt(0);
            assertEquals("加载出了这个页面，你的页面没加载出来，\r\n说明有问题！！！", text.getText().toString());
            assertEquals(Color.parseColor("#FF0000"), text.getCurrentTextColor());
            assertEquals(View.VISIBLE, text.getVisibility());
        }
    }
}
