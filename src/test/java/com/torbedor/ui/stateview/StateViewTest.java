/*
 * Checks the StateView overlay that ActivityBase manages. initStateView adds it to a container
 * with loading shown, and showStateViewRetry swaps loading for the retry view. A retry tap shows
 * loading again and calls the page back, and showStateViewContent hides the overlay.
 * StateView.inject alone adds a hidden overlay to a view's parent.
 */
package com.torbedor.ui.stateview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.base.ActivityBase;
import com.torbedor.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StateViewTest {

    /**
     * Counts stateViewOnRetryClick calls so the test can see the retry tap reached the page.
     */
    public static class Page extends ActivityBase {
        public int retries;

        @Override
        public void stateViewOnRetryClick() {
            retries++;
        }
    }

    @Test
    public void initStateView_retryTapShowsLoadingAndCallsBack_showContentHides() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        FrameLayout content = new FrameLayout(page);
        page.setContentView(content);

        // A FrameLayout is passed as the container, so the overlay is added to it directly.
        page.initStateView(content);
        StateView stateView = page.mStateView;
        assertSame(content, stateView.getParent());
        assertEquals(View.VISIBLE, stateView.getVisibility());
        assertEquals(View.VISIBLE, stateView.mLoadingView.getVisibility());

        page.showStateViewRetry();
        assertEquals(View.GONE, stateView.mLoadingView.getVisibility());
        stateView.mRetryView.performClick();
        assertEquals(1, page.retries);
        assertEquals(View.VISIBLE, stateView.mLoadingView.getVisibility());
        assertEquals(View.GONE, stateView.mRetryView.getVisibility());

        page.showStateViewContent();
        assertEquals(View.GONE, stateView.getVisibility());
    }

    @Test
    public void inject_onAPlainView_addsTheOverlayToItsParent() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        FrameLayout parent = new FrameLayout(page);
        View child = new View(page);
        parent.addView(child);

        // Given a plain View, inject puts the overlay in its parent and leaves it GONE, unlike
        // initStateView, which shows loading at once.
        StateView stateView = StateView.inject(child);
        assertSame(parent, stateView.getParent());
        assertEquals(View.GONE, stateView.getVisibility());
    }
}
