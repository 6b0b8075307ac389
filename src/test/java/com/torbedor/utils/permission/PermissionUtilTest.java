/*
 * Tests PermissionUtil.checkPermissions for a permission already granted and for a denied one,
 * answered through ActivityBase.onRequestPermissionsResult. Robolectric's shadow application sets
 * the grant state, and its shadow activity exposes the request that was sent. The callback appends
 * pass or forbid to results, so each test asserts the exact sequence of answers.
 * PermissionUtils.checkPermission is checked alongside to show that it reads the same grant state.
 */
package com.torbedor.utils.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.torbedor.base.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private final List<String> results = new ArrayList<>();
    private final PermissionUtil.IPermissionsResult result = new PermissionUtil.IPermissionsResult() {
        @Override
        public void forbidPermissions() {
            results.add("forbid");
        }

        @Override
        public void passPermissions() {
            results.add("pass");
        }
    };

    @Test
    public void grantedPassesAtOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // The permission is already granted, so the callback fires within checkPermissions itself.
        PermissionUtil.getInstance().checkPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, result);
        assertEquals("[pass]", results.toString());
        assertEquals(true, PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void deniedResultForbidsThroughActivityBase() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        PermissionUtil.getInstance().checkPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, result);
        // When the permission is denied, checkPermissions only sends a request and waits, so
        // nothing is recorded yet.
        assertEquals("[]", results.toString());

        // The request code recorded by the shadow is handed back, so that ActivityBase can route
        // the answer to the waiting callback.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[forbid]", results.toString());
        assertEquals(false, PermissionUtils.checkPermission(Manifest.permission.READ_PHONE_STATE));

        // The callback is dropped after one answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[forbid]", results.toString());
    }
}
