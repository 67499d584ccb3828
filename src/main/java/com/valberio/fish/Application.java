/*
 * Initializes process-wide state: it installs MultiDex, keeps a static reference to the
 * application, and starts AppsFlyer tracking with a listener that ignores every callback.
 */
package com.valberio.fish;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class Application extends android.app.Application{

    /**
     * Set in onCreate; getAppContext returns null before then.
     */
    private static Application mcontext;


    @Override
    public void onCreate() {
        super.onCreate();
        mcontext = this;

        // Every attribution callback is empty, so conversion data arrives but is discarded.
        AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

            }

            @Override
            public void onInstallConversionFailure(String s) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", appsFlyerConversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        AppsFlyerLib.getInstance().setDebugLog(false);
    }

    public static Context getAppContext() {
        return mcontext;

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes from secondary dex files can already
        // be loaded there.
        MultiDex.install(this);

    }
}
