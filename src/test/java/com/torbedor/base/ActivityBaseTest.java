/*
 * Exercises the loading dialog that ActivityBase and FragmentBase each keep in a static field:
 * showing and hiding it, clearing the field on hide, and not reusing a dialog created for a
 * destroyed activity. The test idles the main looper after each show or hide so that any queued
 * work has run before the check. It also checks the transparent status bar, the static
 * mCurrentTime set by activity setup, and that a DgConfigFragment's presenter is bound to that
 * fragment.
 */
package com.torbedor.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.ireadercartoon.dg.DgConfigFragment;
import com.torbedor.ui.loading.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    @Test
    public void statusBarTransparentAndLoadingDialog() {
        ActivityBase a = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // The status bar color must be exactly Color.TRANSPARENT after setup.
        assertTrue(a.getWindow().getStatusBarColor() == Color.TRANSPARENT);
        // Setup has stamped the static mCurrentTime with a positive value.
        assertTrue(ActivityBase.mCurrentTime > 0);

        a.showLoading();
        // Idling runs whatever showLoading queued on the main looper before the dialog is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof LoadingDialog);
        assertTrue(shown.isShowing());

        a.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
    }

    @Test
    public void loadingDialogOfAFinishedActivityIsNotReused() {
        ActivityController<ActivityBase> first = Robolectric.buildActivity(ActivityBase.class).setup();
        first.get().showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog old = ShadowDialog.getLatestDialog();
        // The first activity is finished and destroyed while its dialog is still the one in the
        // static field.
        first.get().finish();
        first.pause().stop().destroy();

        ActivityBase next = Robolectric.buildActivity(ActivityBase.class).setup().get();
        next.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // The static dialog must be a new instance, not the one created for the destroyed
        // activity.
        assertNotSame(old, ActivityBase.loadingDialog);
        assertTrue(ActivityBase.loadingDialog.isShowing());
        next.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding also sets the static field to null, so a later show has to build a new dialog.
        assertTrue(ActivityBase.loadingDialog == null);
    }

    @Test
    public void fragmentLoadingAndPresenter() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentBase fragment = new FragmentBase();
        // commitNow attaches the fragment to its host before showLoading is called.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        fragment.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentBase.loadingDialog.isShowing());
        fragment.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentBase.loadingDialog == null);

        // A second host and fragment show a dialog and that host is then destroyed, so the first
        // fragment's next show must replace that dialog in the static field.
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentBase shown = new FragmentBase();
        first.get().getSupportFragmentManager().beginTransaction().add(shown, "f").commitNow();
        shown.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog old = FragmentBase.loadingDialog;
        first.get().finish();
        first.pause().stop().destroy();
        fragment.showLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(old, FragmentBase.loadingDialog);
        assertTrue(FragmentBase.loadingDialog.isShowing());

        // Not shown on a finishing activity; hiding still lets go of it.
        fragment.hideLoading();
        host.finish();
        fragment.showLoading();
        fragment.hideLoading();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FragmentBase.loadingDialog == null);

        // Constructing the fragment is enough to link its presenter back to it; no host activity
        // is needed.
        DgConfigFragment dg = new DgConfigFragment();
        assertSame(dg, dg.mPresenter.mView);
    }
}
