package com.talrator.guardsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.talrator.mgbtlibrary.BTHelper;
import com.talrator.network.http.manager.HttpManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

/**
 * Shared by the Robolectric tests: a freshly seeded stand-in API server for each test, and waiting
 * for answers that OkHttp posts to the main looper.
 */
public final class TestApp {
    private static ApiServer server;

    /**
     * Starts the stand-in server afresh from its seed, on the port the API setting names (set on
     * the first call, before anything reads Constants). The HTTP executor, a process singleton
     * that outlives each test's application, is rebuilt for this test's application, so no
     * cookie survives from an earlier test. So are the BTHelper services, which keep the
     * Bluetooth adapter of the test that built them.
     */
    public static ApiServer start() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("guardsystem.api.url", server.baseUrl());
        } else {
            int port = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
            server.stop();
            server = ApiServer.start(port);
        }
        Field executor = Class.forName("com.talrator.network.http.manager.OKHttpExecutor").getDeclaredField("instance");
        executor.setAccessible(true);
        executor.set(null, null);
        // ButterKnife's click debounce is a static flag set again by a post: a test that ends
        // before that post runs would leave every later bound click ignored.
        Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        Application app = RuntimeEnvironment.getApplication();
        HttpManager.getInstance().init(app, false);
        for (String name : new String[] {"msLockService", "msEboxService", "msTJEboxService"}) {
            Field service = BTHelper.class.getDeclaredField(name);
            service.setAccessible(true);
            service.set(null, null);
        }
        BTHelper.getLockServiceInstance().init(app);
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
