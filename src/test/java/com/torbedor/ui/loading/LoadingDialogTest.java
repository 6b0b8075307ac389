/*
 * Checks the loading dialog shown by ActivityBase.showLoading: an undimmed window with two
 * coloured balls that a touch outside does not cancel. Pressing back both closes it and finishes
 * the page. ActivityBase keeps the dialog in the static loadingDialog field, so setUp clears it
 * and each test starts with no dialog left from another.
 */
package com.torbedor.ui.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.torbedor.base.ActivityBase;
import com.torbedor.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingDialogTest {

    /**
     * A bare subclass so Robolectric can build an ActivityBase.
     */
    public static class Page extends ActivityBase {
    }

    @Before
    public void setUp() {
        ContextUtils.init(RuntimeEnvironment.getApplication());
        ActivityBase.loadingDialog = null;
    }

    private static LoadingDialog showLoading(Page page) {
        page.showLoading();
        // The dialog is shown through the main looper; once the looper is idled, getLatestDialog
        // returns it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog);
        assertTrue(dialog.isShowing());
        return (LoadingDialog) dialog;
    }

    @Test
    public void showLoading_ballsOverUndimmedScreen_backFinishesThePage() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        LoadingDialog dialog = showLoading(page);
        assertEquals(0f, dialog.getWindow().getAttributes().dimAmount, 0f);
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // Ball colours are compared as ARGB ints.
        assertEquals(0xFFF4C13A, dialog.ballProgressBar.mOneBall.getColor());
        assertEquals(0xFFE1716A, dialog.ballProgressBar.mTwoBall.getColor());

        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void afterBackOnOnePage_theNextPageGetsItsOwnDialog() {
        Page first = Robolectric.buildActivity(Page.class).setup().get();
        LoadingDialog firstDialog = showLoading(first);
        firstDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Page second = Robolectric.buildActivity(Page.class).setup().get();
        LoadingDialog secondDialog = showLoading(second);
        // The static field held the first page's dialog; after back on that page, the second page
        // gets a new dialog, and back on it finishes the second page.
        assertNotSame(firstDialog, secondDialog);
        secondDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(second.isFinishing());
    }
}
