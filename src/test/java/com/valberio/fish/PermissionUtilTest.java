/*
 * Follows AppActivity's start-up permission check: one second after launch the missing
 * READ_PHONE_STATE is requested with code 7, and the SDK init line (doInit on SDKUnit) appears
 * only once it is granted. A denial shows an alert whose button opens the app's settings page for
 * result with code 2; returning reruns the check after another second. The last test checks that
 * after recreate the alert belongs to the new activity, not the destroyed one.
 */
package com.valberio.fish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    /**
     * The SDKUnit line that marks SDK init; tests assert it is present or absent.
     */
    private static final String DO_INIT = "doInit AppActivity init";
    private static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Launch plus one second of main-looper time, when the delayed check has run.
     */
    private AppActivity startPastPermissionCheck() {
        AppActivity activity = TestApp.launch(null).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void missingDeclaredPermissionIsRequestedOneSecondAfterStart() {
        AppActivity activity = startPastPermissionCheck();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(PHONE_STATE, request.requestedPermissions);
        // Requesting the permission alone must not init the SDK.
        assertFalse(TestApp.logs("SDKUnit").contains(DO_INIT));
    }

    @Test
    public void grantedResultInitsTheSdk() {
        AppActivity activity = startPastPermissionCheck();

        // Called directly, as the system would call it once the permission prompt is answered.
        activity.onRequestPermissionsResult(7, PHONE_STATE, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(TestApp.logs("SDKUnit").contains(DO_INIT));
    }

    @Test
    public void deniedResultOpensSettingsAndReturnRerunsTheCheck() {
        AppActivity activity = startPastPermissionCheck();

        activity.onRequestPermissionsResult(7, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已禁用权限，请手动授予", shadowOf(dialog).getMessage().toString());
        assertFalse(TestApp.logs("SDKUnit").contains(DO_INIT));

        // Taken off the queue so the next read below returns the settings intent.
        shadowOf(activity).getNextStartedActivityForResult(); // the permission request itself
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:com.valberio.fish", settings.intent.getDataString());
        assertEquals(2, settings.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        // Returning from settings does not init at once; only after another second does the rerun
        // check find the permission and init.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(TestApp.logs("SDKUnit").contains(DO_INIT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(TestApp.logs("SDKUnit").contains(DO_INIT));
    }

    @Test
    public void deniedAgainAfterRecreateShowsADialogOfTheNewActivity() {
        ActivityController<AppActivity> app = TestApp.launch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.get().onRequestPermissionsResult(7, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});

        // recreate destroys the activity and builds a new one, so the second denial reaches the
        // new instance.
        app.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.get().onRequestPermissionsResult(7, PHONE_STATE, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // AlertDialog wraps its context, so the base context is compared: it must be the recreated
        // activity.
        assertSame(app.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
    }
}
