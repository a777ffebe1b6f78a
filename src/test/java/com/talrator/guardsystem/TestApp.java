package com.talrator.guardsystem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.api.ApiServer;

/**
 * Shared by the Robolectric tests: one stand-in API server per sandbox, and waiting for answers
 * that OkHttp posts to the main looper.
 */
public final class TestApp {
    private static ApiServer server;

    /**
     * Starts the stand-in server once and points the API setting at it. Call it before anything
     * reads Constants.
     */
    public static ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("guardsystem.api.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Runs the main looper, advancing its clock, until the condition holds (at most 10 s).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
