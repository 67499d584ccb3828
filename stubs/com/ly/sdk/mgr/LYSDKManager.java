/*
 * Stand-in for the game's native bridge (the native game is not rebuilt here): it logs each call it
 * is handed, and nativeCallback logs what would go back to the native side.
 */
package com.ly.sdk.mgr;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class LYSDKManager {
    private static final String TAG = "LYSDKManager";
    private static LYSDKManager instance;
    private final SDKUnit sdkUnit = new SDKUnit();

    public static LYSDKManager getInstance() {
        if (instance == null) {
            instance = new LYSDKManager();
        }
        return instance;
    }

    public void init(Activity activity, GLSurfaceView view) {
        Log.i(TAG, "init " + activity.getClass().getSimpleName() + " " + view.getClass().getSimpleName());
    }

    public SDKUnit getSDKUnit() {
        return sdkUnit;
    }

    public void nativeCallback(String action, boolean success, int code, String msg) {
        Log.i(TAG, "nativeCallback " + action + " " + success + " " + code + " " + msg);
    }

    /** The SDK unit that the activity's lifecycle and the permission flow drive. */
    public static class SDKUnit {
        private static final String TAG = "SDKUnit";

        public void doInit(Activity activity, String action) {
            Log.i(TAG, "doInit " + activity.getClass().getSimpleName() + " " + action);
        }

        public void doResume() {
            Log.i(TAG, "doResume");
        }

        public void doPause() {
            Log.i(TAG, "doPause");
        }

        public void doStop() {
            Log.i(TAG, "doStop");
        }

        public void doDestory() {
            Log.i(TAG, "doDestory");
        }
    }
}
