/*
 * Polls a condition and checks it before any idling, so a condition that already holds returns at
 * once. Between polls it advances the main looper by 10 ms and sleeps 10 ms. It throws
 * AssertionError once more than 15 seconds of wall-clock time have passed. Exceptions thrown by
 * the condition pass straight to the caller.
 */
package com.talnerix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds: HTTP replies arrive on OkHttp's threads and are
 * posted to the main thread, and the SDK's own delays run on the looper's clock.
 */
public final class MainLoop {
    private MainLoop() {
    }

    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // The looper's clock moves with the wall clock, so delayed tasks run as they would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
