package com.privavo.tsf;

import android.os.Looper;

import org.junit.Assert;

import java.util.concurrent.Callable;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server with a fresh store, and waits for replies that arrive on the main
 * looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        StubServer.start(StubServer.DEFAULT_PORT);
        StubServer.reset();
    }

    /**
     * Runs the main looper until the condition holds, or fails after ten seconds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    Assert.fail("timed out waiting");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
