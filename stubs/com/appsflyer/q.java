/*
 * Stand-in for the AppsFlyer SDK's deep-link resolution (outside service, not rebuilt here): when an
 * activity starts with a link in its intent's data, it makes the project's AppsFlyerLib$3 with the
 * link's params and answers it with the link's query parameters, or with an error when it has none.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

final class q implements Application.ActivityLifecycleCallbacks {
    interface e {
        void ॱ(Map<String, String> results);

        void ˋ(String err);
    }

    private final AppsFlyerLib appsFlyerLib;

    q(AppsFlyerLib appsFlyerLib) {
        this.appsFlyerLib = appsFlyerLib;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Uri link = activity.getIntent().getData();
        if (link != null) {
            Map<String, String> params = new HashMap<>();
            params.put("link", link.toString());
            resolve(link, new AppsFlyerLib$3(appsFlyerLib, params, new WeakReference<Context>(activity.getApplicationContext())));
        }
    }

    private static void resolve(Uri link, e callback) {
        Map<String, String> results = new HashMap<>();
        for (String name : link.getQueryParameterNames()) {
            results.put(name, link.getQueryParameter(name));
        }
        if (results.isEmpty()) {
            callback.ˋ("no parameters in " + link);
        } else {
            callback.ॱ(results);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
