/*
 * Drives AppActivity under Robolectric and checks its effects only through the log lines each SDK
 * class writes, read back per tag with TestApp.logs. The tests cover what start-up hands each SDK,
 * the order in which lifecycle calls reach the SDK wrappers, the chain of sources
 * getDeviceUniqueId falls through, what the single-id getters give without READ_PHONE_STATE, and
 * the multi-touch switch. Every test starts a fresh activity. Most assertions compare exact
 * message lists, so a change in logged wording or call order fails them.
 */
package com.valberio.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startBuildsTheGlViewAndReachesEverySdk() {
        // launch runs setup(), so onCreate, onStart and onResume have already happened before any
        // assertion.
        AppActivity activity = TestApp.launch(null).get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL surface view must be the very first child of the content frame, not just
        // somewhere inside it.
        assertSame(activity.getGLSurfaceView(), content.getChildAt(0));
        // An exact list, so it also asserts that no other AppsFlyer call was made and that debug
        // logging stays off.
        assertEquals(Arrays.asList("init YOUR_APPSFLYER_DEV_KEY", "startTracking", "setDebugLog false"), TestApp.logs("AppsFlyerLib"));
        assertEquals(Arrays.asList("setEGLConfigChooser 5,6,5,0,16,8"), TestApp.logs("Cocos2dxGLSurfaceView"));
        assertTrue(TestApp.logs("LYSDKManager").contains("init AppActivity Cocos2dxGLSurfaceView"));
        // setCustomerId is expected to get null, and to come before initWithZone.
        assertEquals(Arrays.asList("setCustomerId null", "initWithZone YOUR_ALY_APP_ID 32400 0"), TestApp.logs("ALYAnalysis"));
        assertTrue(TestApp.logs("MsSDK").contains("onCreate"));
    }

    @Test
    public void lifecycleIsForwardedInOrder() {
        ActivityController<AppActivity> controller = TestApp.launch(null);
        // Drops the start-up lines so the list built below holds only calls made from pause
        // onward.
        ShadowLog.clear();

        controller.pause();
        // isInBackgroud is static: pause sets it and resume clears it again.
        assertTrue(AppActivity.isInBackgroud);
        controller.stop().restart().resume();
        assertFalse(AppActivity.isInBackgroud);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();

        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only the two wrapper tags are kept, merged in log order, so the expected list also
            // fixes how the doX and onX calls interleave.
            if (item.tag.equals("SDKUnit") || item.tag.equals("MsSDK")) {
                calls.add(item.msg);
            }
        }
        // Each pause and stop logs doPause, doStop, onStop; restart and resume log onRestart,
        // onStart, onResume before doResume; destroy logs doDestory and then onDestroy.
        assertEquals(Arrays.asList("doPause", "doStop", "onStop", "onRestart", "onStart", "onResume", "doResume",
                "onBackPressed", "doPause", "doStop", "onStop", "doDestory", "onDestroy"), calls);
    }

    @Test
    public void deviceIdFallsBackFromImeiToSimSerial() {
        AppActivity activity = TestApp.launch(null).get();
        Context app = RuntimeEnvironment.getApplication();
        // Granted only after launch, so start-up ran without it while the getters below can read
        // phone state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // A WifiInfo of the test's own is installed so its MAC can be changed between steps.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setConnectionInfo(wifiInfo);

        // Each step makes the current source unusable and expects the next one; a valid IMEI is
        // returned first.
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", AppActivity.getDeviceUniqueId());

        // An all-zero IMEI is not accepted, so ANDROID_ID is returned instead.
        shadowOf(telephony).setDeviceId("000000000000000");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", AppActivity.getDeviceUniqueId());

        // This ANDROID_ID value is not accepted either, so the Wi-Fi MAC comes next.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(wifiInfo).setMacAddress("00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", AppActivity.getDeviceUniqueId());

        // An empty MAC is skipped and the subscriber id (IMSI) is used.
        shadowOf(wifiInfo).setMacAddress("");
        shadowOf(telephony).setSubscriberId("310260000000000");
        assertEquals("310260000000000", AppActivity.getDeviceUniqueId());

        // With no subscriber id left, the SIM serial is the last source tried.
        shadowOf(telephony).setSubscriberId(null);
        shadowOf(telephony).setSimSerialNumber("89014103211118510720");
        assertEquals("89014103211118510720", AppActivity.getDeviceUniqueId());
    }

    @Test
    public void deviceIdGettersWithoutPhoneStateReturnEmpty() {
        // READ_PHONE_STATE is never granted here, so every getter is expected to return an empty
        // string.
        TestApp.launch(null);

        assertEquals("", AppActivity.getIMIEStatus());
        // getIMIEStatus returns empty without opening any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", AppActivity.getImsi());
        assertEquals("", AppActivity.getLocalMac());
        assertEquals("", AppActivity.getSimSeriaID());
        // A dialog is showing only after the later getters, so one of getImsi, getLocalMac or
        // getSimSeriaID opened it.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void multipleTouchSwitchReachesTheGlView() {
        TestApp.launch(null);

        // Called statically; the log below shows it reached the running activity's GL view.
        AppActivity.setMultipleTouchEnabled(true);

        assertTrue(TestApp.logs("Cocos2dxGLSurfaceView").contains("setMultipleTouchEnabled true"));
    }
}
