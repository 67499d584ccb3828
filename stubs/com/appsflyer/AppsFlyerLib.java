/*
 * Stand-in for the AppsFlyer attribution SDK (outside service, not rebuilt here). init keeps the
 * conversion listener in ˏॱ, which the project's AppsFlyerLib$3 reads; startTracking has q watch the
 * app's activities for deep links; attribution data is saved in the SharedPreferences PREFS_NAME.
 * It holds no anonymous class: javac would name the third AppsFlyerLib$3, the project's own class.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    public static final String PREFS_NAME = "appsflyer-data";
    static AppsFlyerConversionListener ˏॱ;
    private static AppsFlyerLib instance;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        Log.i(TAG, "init " + devKey);
        ˏॱ = conversionListener;
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking");
        application.registerActivityLifecycleCallbacks(new q(this));
    }

    /**
     * Only logs here; the real SDK turns its own debug logging on or off with this switch.
     */
    public void setDebugLog(boolean debugLog) {
        Log.i(TAG, "setDebugLog " + debugLog);
    }

    /**
     * Only logs here; the real SDK sends the in-app event to AppsFlyer's servers.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    static void access$8100(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void access$9500(Map<String, String> attribution) {
        if (ˏॱ != null) {
            ˏॱ.onAppOpenAttribution(attribution);
        }
    }
}
