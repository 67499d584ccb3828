/*
 * Handles the two outcomes of a q.e request. ॱ merges each returned entry into the captured params
 * map, serializes it to JSON for access$8100 under "deeplinkAttribution", and hands it to
 * access$9500. ˋ saves the unmerged map and forwards the error only when AppsFlyerLib.ˏॱ is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$3 implements q.e {
    private AppsFlyerLib appsFlyerLib;
    private Map<String, String> params;
    private WeakReference<Context> contextRef;

    AppsFlyerLib$3(AppsFlyerLib appsFlyerLib, Map<String, String> params, WeakReference<Context> contextRef) {
        this.appsFlyerLib = appsFlyerLib;
        this.params = params;
        this.contextRef = contextRef;
    }

    @Override
    public final void ॱ(Map<String, String> results) {
        Iterator<String> iter = results.keySet().iterator();

        while (iter.hasNext()) {
            String key = iter.next();
            // Merging in place means a key in results replaces the same key already in params.
            this.params.put(key, results.get(key));
        }

        this.saveAttribution(this.params);
        AppsFlyerLib.access$9500(this.params);
    }

    @Override
    public final void ˋ(String err) {
        if (AppsFlyerLib.ˏॱ != null) {
            this.saveAttribution(this.params);
            AppsFlyerLib.ˏॱ.onAttributionFailure(err);
        }

    }

    private void saveAttribution(Map<String, String> attributionData) {
        // The context is weakly held, so once it has been collected nothing is saved, but the
        // caller still carries on.
        if (this.contextRef.get() != null) {
            String attribution = (new JSONObject(attributionData)).toString();
            AppsFlyerLib.access$8100(this.contextRef.get(), "deeplinkAttribution", attribution);
        }

    }
}
