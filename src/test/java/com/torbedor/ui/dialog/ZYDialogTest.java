/*
 * Checks dialogs built with ZYDialog: the privacy dialog from PrivacyDialogHelper, and dialogs
 * assembled with the newDialog builder. The privacy dialog's callback writes its two values into
 * the event array, so tests read the result there. The builder tests inspect window attributes,
 * the content's parent frame and back-press behaviour after show.
 */
package com.torbedor.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.ui.R;
import com.torbedor.utils.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.tortazo.PrivacyDialogHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZYDialogTest {

    private Activity activity;
    /**
     * Holds the type and the extra from the last privacy-dialog callback; both stay null if it
     * never fired.
     */
    private final Object[] event = new Object[2];

    @Before
    public void setUp() {
        // ContextUtils is given the application before any dialog is built.
        ContextUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog privacyDialog() {
        Dialog dialog = PrivacyDialogHelper.createPrivacyDialog(activity, (type, extra) -> {
            event[0] = type;
            event[1] = extra;
        });
        // The dialog is shown through the main looper, so the looper is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog instanceof ZYDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void privacyDialog_isCentredFullWidth_andBackLeavesItOpen() {
        Dialog dialog = privacyDialog();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(R.style.Animation_ZYDialog_Center, params.windowAnimations);

        // Back does not close the privacy dialog and sends no event.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(event[0]);
    }

    @Test
    public void privacyDialog_agreeSends11() {
        Dialog dialog = privacyDialog();
        dialog.findViewById(com.vellelor.cata.bbks.R.id.tv_agreement_agree).performClick();
        // Agree reports 11 with no extra and dismisses the dialog.
        assertEquals(11, event[0]);
        assertNull(event[1]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyDialog_refuseSends12() {
        Dialog dialog = privacyDialog();
        dialog.findViewById(com.vellelor.cata.bbks.R.id.tv_agreement_cancel).performClick();
        // Refuse reports 12 and also dismisses it.
        assertEquals(12, event[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void contentDialog_defaults_frameWithRoundedColourAtTheBottom() {
        TextView content = new TextView(activity);
        // Only content, radius and cancelable are set, so gravity, animation and outside-cancel
        // come from the builder defaults.
        ZYDialog dialog = ZYDialog.newDialog(activity).setContent(content).setRadius(12f)
                .setCancelable(false).create();
        dialog.show();

        // The builder wraps the content in a FrameLayout whose GradientDrawable background carries
        // the radius; getCornerRadii()[0] is the first corner's x radius, 12.
        FrameLayout frame = (FrameLayout) content.getParent();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, content.getLayoutParams().height);
        assertTrue(frame.getBackground() instanceof GradientDrawable);
        assertEquals(12f, ((GradientDrawable) frame.getBackground()).getCornerRadii()[0], 0f);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(R.style.Animation_ZYDialog_Bottom, params.windowAnimations);
        // Cancel-on-outside stays on by default, yet the dialog keeps setCancelable(false).
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rootViewDialog_withoutAnimation_showsTheViewAsIs() {
        View root = new FrameLayout(activity);
        ZYDialog dialog = ZYDialog.newDialog(activity).setRootView(root).setUseAnimation(false)
                .setGravity(Gravity.CENTER).setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(0.3f).create();
        dialog.show();
        // A root view is placed directly in the window's content, not wrapped in a frame.
        assertSame(dialog.findViewById(android.R.id.content), root.getParent());
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // With setUseAnimation(false) the centre animation style is not applied, even with centre
        // gravity.
        assertTrue(params.windowAnimations != R.style.Animation_ZYDialog_Center);
        assertEquals(0.3f, params.dimAmount, 0f);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.width);
    }
}
