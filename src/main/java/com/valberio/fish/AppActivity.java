/*
 * Hosts the Cocos2d-x game view and drives startup. onCreate sets up the channel manager,
 * analytics and MsSDK. onCreateView builds the GL surface, hands it to LYSDKManager and schedules
 * PermissionUtil.doPermission one second later. onRequestPermissionsResult then either shows the
 * settings dialog or runs the SDK init. PermissionUtil reads the static activity field for every
 * check, request and dialog, so that field must be set before any of them run. Lifecycle callbacks
 * are forwarded to the SDK unit and MsSDK, and the static getters build a device identifier from
 * telephony, settings and Wi-Fi sources.
 */
package com.valberio.fish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.aly.sdk.ALYAnalysis;
import com.talletra.manager.GameChannelMgr;
import com.ly.sdk.mgr.LYSDKManager;
import com.ms.sdk.MsSDK;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Assigned before super.onCreate so anything reached during the superclass setup already finds
     * this instance. Every static getter here and all of PermissionUtil dereference it.
     */
    public static AppActivity activity;
    /**
     * True from onPause until the next onResume.
     */
    public static Boolean isInBackgroud = false;
    private static final String TAG = "AppActivity";
    /**
     * PermissionUtil opens the app settings screen with its NOT_NOTICE code, which is also 2, so
     * returning from that screen is handled by this case in onActivityResult.
     */
    public static final int REQUEST_READ_PHONE_STATE = 2;
    /**
     * Must match PermissionUtil.reqPermission (both 7) for the grant array to be checked in
     * onRequestPermissionsResult.
     */
    private static int reqPermission=7;
    private static final int NOT_NOTICE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);

        // Only the root activity of the task runs the channel, analytics and MsSDK setup below;
        // the lifecycle forwarding still runs for any other instance.
        if (!isTaskRoot()) {
            return;
        }

        GameChannelMgr.getInstance().init(this,getApplicationContext());
        // The ANDROID_ID setting, read without any permission check, serves as the analytics
        // customer id.
        ALYAnalysis.setCustomerId(getAndroidId());
        ALYAnalysis.initWithZone(getApplicationContext(), "YOUR_ALY_APP_ID", "32400", 0);

        MsSDK.onCreate(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays true for a different request code, which takes the granted branch. An empty
        // grantResults means the request was dismissed, so it counts as denied.
        boolean isAuth = true;
        if (requestCode == reqPermission) {
            isAuth = grantResults.length > 0;
            for (int res : grantResults) {
                if (res == PackageManager.PERMISSION_DENIED) {
                    isAuth = false;
                    break;
                }
            }
        }
        // When denied, the dialog offers the settings screen or exits. When granted, the flag is
        // set and the SDK unit is initialized. The doPermission callback is sent now only if
        // jsInitDone is already true.
        if (!isAuth) {
            PermissionUtil.showPermissionDialog();
        }else{
            PermissionUtil.permissionInitDone = true;
            LYSDKManager.getInstance().getSDKUnit().doInit(activity,"init");
            if(PermissionUtil.jsInitDone){
                LYSDKManager.getInstance().nativeCallback("doPermission",true,1,"");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch so the channel manager sees every result, including the
        // settings-screen return.
        GameChannelMgr.getInstance().onActivityResult(requestCode,resultCode,data);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // On return from settings the whole permission check reruns after one second. If
                // nothing is missing, init runs. Missing permissions are requested again, and a
                // refused request brings the dialog back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PermissionUtil.doPermission();
                    }
                }, 1000);

                break;
            default: break;
        }
    }



    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // 5-6-5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // LYSDKManager receives the activity and view here; the lifecycle methods and the
        // permission flow later use its getSDKUnit().
        LYSDKManager.getInstance().init(activity,glSurfaceView);

        // Posted on this thread's looper, so the first permission check runs about one second
        // after the view has been returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.doPermission();
            }
        }, 1000);

        return glSurfaceView;
    }
    ////SDK接口生命周期+++
    @Override
    protected void onDestroy(){
        LYSDKManager.getInstance().getSDKUnit().doDestory();
        super.onDestroy();
        MsSDK.onDestroy(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        LYSDKManager.getInstance().getSDKUnit().doPause();
        super.onPause();

        isInBackgroud = true;
        // Cleared on pause, stop and destroy alike, so the screen can turn off once the game
        // leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        LYSDKManager.getInstance().getSDKUnit().doStop();
        super.onStop();
        MsSDK.onStop(this);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInBackgroud = false;
        MsSDK.onResume(this);
        LYSDKManager.getInstance().getSDKUnit().doResume();

    }
    ////SDK接口生命周期---

    public static String getDeviceUniqueId(){
        String deveiceId = getIMIEStatus();
        if(deveiceId == null || deveiceId.equals("")||deveiceId.equals("000000000000000")){
            deveiceId = getAndroidId();
            if(deveiceId == null || deveiceId.equals("") || deveiceId.equals("9774d56d682e549c")){
                deveiceId = getLocalMac();
                if(deveiceId == null || deveiceId.equals("")){
                    deveiceId = getImsi();
                    if(deveiceId == null || deveiceId.equals("")){
                        deveiceId = getSimSeriaID();
                    }
                }
            }
        }
        return deveiceId;
    }

    /**
     * Returns "" without the permission, which getDeviceUniqueId treats as a miss. Unlike the
     * later getters it shows no dialog.
     */
    public static String getIMIEStatus() {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    /**
     * Gated on READ_PHONE_STATE like the telephony getters; without it the dialog is shown and ""
     * is returned.
     */
    public static String getLocalMac() {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.showPermissionDialog();
            return "";
        }
        WifiManager wifi = (WifiManager) activity
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    public static String getAndroidId(){
        return Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getSimSeriaID() {
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.showPermissionDialog();
            return "";
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * A null subscriber id becomes "", so getDeviceUniqueId's empty check covers both.
     */
    public static String getImsi(){
        if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.showPermissionDialog();
            return "";
        }
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(TELEPHONY_SERVICE);
        String iMSI = tm.getSubscriberId();
        if(iMSI != null && !iMSI.equals("")){
            return iMSI;
        }
        return "";
    }

    public static AppActivity getActivityInst() {
        return activity;
    }

    /**
     * Goes through the static instance, so it requires onCreate to have run.
     */
    public static void setMultipleTouchEnabled(boolean e) {
        AppActivity.getActivityInst().getGLSurfaceView().setMultipleTouchEnabled(e);
    }

    /**
     * Ends the process immediately, so the remaining lifecycle callbacks such as onDestroy do not
     * run.
     */
    public static void terminateProcess() {
        System.exit(0);
    }

    @Override
    protected void onStart(){
        super.onStart();

        MsSDK.onStart(this);

    }


    @Override
    protected void onRestart(){
        super.onRestart();

        MsSDK.onRestart(this);

    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        MsSDK.onBackPressed(this);
    }



}
