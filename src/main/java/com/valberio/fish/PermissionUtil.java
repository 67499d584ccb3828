/*
 * Decides which dangerous permissions to request at runtime and, once none are missing, runs the
 * SDK init. Below Android M, doPermission skips requesting. Otherwise updatePermission intersects
 * the manifest's requested permissions with a fixed list, requests the ungranted ones under code
 * 7, and AppActivity.onRequestPermissionsResult continues from there. After a refusal,
 * showPermissionDialog offers the app settings screen, whose return makes AppActivity call
 * doPermission again, or it exits the process. All state is static, and every call relies on
 * AppActivity.activity.
 */
package com.valberio.fish;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.ly.sdk.mgr.LYSDKManager;

import java.util.ArrayList;

public class PermissionUtil {

    /**
     * Must equal AppActivity.reqPermission; otherwise the result handler skips the grant check and
     * proceeds to init.
     */
    private static int reqPermission=7;
    private static ArrayList<String> requestPermissionList;
    private static AlertDialog mPermissionDialog;
    /**
     * Set on each path that reaches init: here below Android M, in updatePermission when nothing
     * is missing, and in AppActivity after a full grant.
     */
    public static boolean permissionInitDone = false;
    /**
     * If this is already true when permissions settle, the doPermission callback is sent at once;
     * if it is false, this code sends none.
     */
    public static boolean jsInitDone = false;
    private static final int NOT_NOTICE = 2;
    private static boolean hasBeenResult;


    public static void doPermission() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M permissions are granted at install, so init proceeds at once. The
            // same three steps appear in updatePermission and in
            // AppActivity.onRequestPermissionsResult.
            permissionInitDone = true;
            LYSDKManager.getInstance().getSDKUnit().doInit(AppActivity.activity,"init");
            if(jsInitDone){
                LYSDKManager.getInstance().nativeCallback("doPermission",true,1,"");
            }
        }else {
            updatePermission();
        }


    }


    public static void updatePermission(){
        // Repeated here because updatePermission is public and can be called without doPermission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ArrayList<String> manifestPermission = getManifestPermission();

        ArrayList<String> systemPermission_list = new ArrayList<String>();
        // Entries count only when the manifest also requests them, so adding a permission here
        // does nothing unless the manifest declares it.
        systemPermission_list.add(Manifest.permission.READ_CALENDAR);//日历
        systemPermission_list.add(Manifest.permission.WRITE_CALENDAR);

        systemPermission_list.add(Manifest.permission.CAMERA);//相机

        systemPermission_list.add(Manifest.permission.READ_CONTACTS);//联系人
        systemPermission_list.add(Manifest.permission.WRITE_CONTACTS);
        systemPermission_list.add(Manifest.permission.GET_ACCOUNTS);

        systemPermission_list.add(Manifest.permission.ACCESS_FINE_LOCATION);//定位
        systemPermission_list.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        systemPermission_list.add(Manifest.permission.RECORD_AUDIO);//录音

        systemPermission_list.add(Manifest.permission.READ_PHONE_STATE);//手机信息
        systemPermission_list.add(Manifest.permission.CALL_PHONE);
        systemPermission_list.add(Manifest.permission.WRITE_CALL_LOG);
        systemPermission_list.add(Manifest.permission.ADD_VOICEMAIL);
        systemPermission_list.add(Manifest.permission.USE_SIP);
        systemPermission_list.add(Manifest.permission.PROCESS_OUTGOING_CALLS);

        systemPermission_list.add(Manifest.permission.BODY_SENSORS);

        systemPermission_list.add(Manifest.permission.SEND_SMS);//短信
        systemPermission_list.add(Manifest.permission.RECEIVE_SMS);
        systemPermission_list.add(Manifest.permission.READ_SMS);
        systemPermission_list.add(Manifest.permission.RECEIVE_WAP_PUSH);
        systemPermission_list.add(Manifest.permission.RECEIVE_MMS);

        systemPermission_list.add(Manifest.permission.READ_EXTERNAL_STORAGE);//存储空间
        systemPermission_list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Rebuilt on each call, so a retry asks for exactly what is still missing.
        requestPermissionList = new ArrayList<>();

        // Example: the manifest requests CAMERA, INTERNET and READ_PHONE_STATE, and CAMERA is
        // already granted. INTERNET is skipped because it is not in the fixed list, CAMERA is
        // skipped because it is granted, and only READ_PHONE_STATE is requested.
        for (String manifestItem : manifestPermission){
            for (String systemItem : systemPermission_list){
                if (systemItem.equals(manifestItem)){
                    if (checkSelfPer(systemItem) != PackageManager.PERMISSION_GRANTED){
                        requestPermissionList.add(systemItem);
                    }
                }
            }
        }

        // With nothing to request there is no result callback, so init has to run directly here.
        if (requestPermissionList.size() > 0){
            requestPermission(requestPermissionList);
        }else {
            permissionInitDone = true;
            LYSDKManager.getInstance().getSDKUnit().doInit(AppActivity.activity,"init");
            if(jsInitDone){
                LYSDKManager.getInstance().nativeCallback("doPermission",true,1,"");
            }
        }
    }

    /**
     * Returns an empty list when the package lookup throws.
     */
    private static ArrayList<String> getManifestPermission(){
        ArrayList<String> ret = new ArrayList<String>();
        PackageManager pm = AppActivity.activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(AppActivity.activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] permissions = info.requestedPermissions;
            for (String item : permissions){
                ret.add(item);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static int checkSelfPer(String per){
        return ActivityCompat.checkSelfPermission(AppActivity.activity, per);
    }

    private static void requestPermission(ArrayList<String> permissions){
        // The request code ties the result back to AppActivity.onRequestPermissionsResult.
        String str_permisions[] = permissions.toArray(new String[permissions.size()]);
        ActivityCompat.requestPermissions(AppActivity.activity, str_permisions, reqPermission);
    }

    public static void showPermissionDialog()
    {
        // Built again for each new activity, so a recreated activity never shows the dialog of the
        // destroyed one. Later calls from the same activity show the same dialog again.
        if (mPermissionDialog == null || mPermissionDialog.getOwnerActivity() != AppActivity.activity)
        {

            // Settings opens this app's details page under NOT_NOTICE, and AppActivity retries
            // from there. Cancel closes the dialog and ends the process.
            mPermissionDialog =new AlertDialog.Builder(AppActivity.activity)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            Uri packageURI = Uri.parse("package:" + AppActivity.activity.getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            AppActivity.activity.startActivityForResult(intent,NOT_NOTICE);
                        }
                    }).setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancelPermissionDialog();
                                    System.exit(0);
                                }
                            }).create();
            mPermissionDialog.setOwnerActivity(AppActivity.activity);
        }
        // Not cancelable, so the back key and outside taps cannot dismiss it; only the two buttons
        // close it.
        mPermissionDialog.setCancelable(false);
        mPermissionDialog.show();
    }

    /**
     * The dialog object is kept after cancel, so a later call from the same activity shows it
     * again.
     */
    private static void cancelPermissionDialog()
    {
        if(mPermissionDialog != null)
        {
            mPermissionDialog.cancel();

        }
    }
}
