/*
 * Gives a readable dump of one start-up: ShadowLog keeps every line since launch and they are
 * printed in order to standard output. It asserts nothing, so it fails only if start-up throws.
 */
package com.valberio.fish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Starts the app under Robolectric from its launcher intent, runs it past the 1 s permission start
 * and prints the log lines it produced. Not part of the tests: run it with mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        TestApp.launch(null);
        // Two seconds is well past the one-second delay, so the permission step's lines are
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
