/*
 * Checks that SmartScrollView tells its listener when scrolling reaches the bottom edge and the
 * top edge, and that clearing the listener stops the reports. A 1000 px child in a 300 px viewport
 * gives a maximum scroll of 700.
 */
package com.torbedor.ui.scroll;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartScrollViewTest {

    @Test
    public void scrollToEndThenBackToTop_reportsBothEdges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartScrollView scrollView = new SmartScrollView(activity, null);
        View text = new View(activity);
        text.setMinimumHeight(1000);
        scrollView.addView(text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 100, 300);
        List<String> edges = new ArrayList<>();
        scrollView.setScanScrollChangedListener(new SmartScrollView.ISmartScrollChangedListener() {
            @Override
            public void onScrolledToBottom() {
                edges.add("bottom");
            }

            @Override
            public void onScrolledToTop() {
                edges.add("top");
            }
        });

        // 300 lies between the edges, so nothing is reported.
        scrollView.scrollTo(0, 300);
        assertEquals(0, edges.size());
        scrollView.scrollTo(0, 700);
        // 700 is the bottom (1000 minus 300) and 0 is the top, reported in that order.
        scrollView.scrollTo(0, 0);
        assertEquals("[bottom, top]", edges.toString());

        // A cleared listener hears nothing more.
        scrollView.setScanScrollChangedListener(null);
        scrollView.scrollTo(0, 700);
        assertEquals(2, edges.size());
    }
}
