/*
 * Every test observes the app only through ShadowLog, so these helpers turn its captured items
 * into plain message lists, filtered by tag or by nativeCallback action.
 */
package com.valberio.fish;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher intent and reads the log lines that it and the stand-ins wrote. */
final class TestApp {
    static ActivityController<AppActivity> launch(Uri data) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A null URI keeps a plain launch; a URI turns the same intent into a deep link. setup()
        // runs the activity to resumed.
        return Robolectric.buildActivity(AppActivity.class, launch.setData(data)).setup();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The msg of each nativeCallback under that action. */
    static List<String> callbacks(String action) {
        List<String> messages = new ArrayList<>();
        for (String line : logs("LYSDKManager")) {
            // At most five parts, so the JSON message keeps its spaces whole in parts[4]:
            // "nativeCallback doLogin false 0 {...}" gives doLogin in parts[1] and the JSON in
            // parts[4].
            String[] parts = line.split(" ", 5);
            if (parts[0].equals("nativeCallback") && parts[1].equals(action)) {
                messages.add(parts[4]);
            }
        }
        return messages;
    }
}
