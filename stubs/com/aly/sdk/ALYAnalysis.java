/*
 * Stand-in for the ALY analytics SDK (an outside service): it logs what it is handed.
 */
package com.aly.sdk;

import android.content.Context;
import android.util.Log;

public class ALYAnalysis {
    private static final String TAG = "ALYAnalysis";

    public static void setCustomerId(String customerId) {
        Log.i(TAG, "setCustomerId " + customerId);
    }

    public static void initWithZone(Context context, String appId, String zone, int mode) {
        Log.i(TAG, "initWithZone " + appId + " " + zone + " " + mode);
    }
}
