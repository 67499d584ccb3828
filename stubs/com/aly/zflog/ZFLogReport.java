/*
 * Stand-in for the ZF purchase log report service (an outside service): it logs what it is handed.
 */
package com.aly.zflog;

import android.util.Log;

public class ZFLogReport {
    private static final String TAG = "ZFLogReport";

    public static void logReport(String gameSite, String purchaseJson, String signature) {
        Log.i(TAG, "logReport " + gameSite + " " + purchaseJson + " " + signature);
    }
}
