package com.talrator.guardsystem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrator.guardsystem.ui.login.LoginActivity;
import com.talrator.guardsystem.ui.personal.PersonalActivity;
import com.talrator.mgbtlibrary.BTHelper;
import com.talrator.network.http.manager.HttpManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.api.ApiServer;

/**
 * Shared by the Robolectric tests: a freshly seeded stand-in API server for each test, signing in,
 * and waiting for answers that OkHttp posts to the main looper.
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

    /** The OkHttp client that the app's HTTP executor built for its first request. */
    public static OkHttpClient httpClient() throws Exception {
        Field instance = Class.forName("com.talrator.network.http.manager.OKHttpExecutor").getDeclaredField("instance");
        Field client = instance.getType().getDeclaredField("client");
        instance.setAccessible(true);
        client.setAccessible(true);
        return (OkHttpClient) client.get(instance.get(null));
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

    /**
     * Logs in through the login screen with the code the server sent; returns the intent of the
     * screen it starts.
     */
    public static Intent signIn(String mobile) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_mobile)).setText(mobile);
        login.findViewById(R.id.btn_get_code).performClick();
        waitFor(() -> server.lastCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(mobile));
        login.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * waitFor for screens with the pull-to-refresh header, whose scroll posts itself again
     * at the same instant until time moves on: idleFor (and the idle in ActivityController.setup)
     * never ends while it runs. Here the clock moves 20 ms, then at most 100 due tasks run, until
     * the condition holds and no task is left due (so a later idle ends).
     */
    public static void settle(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        do {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            Thread.sleep(5);
        } while (!looper.isIdle() || !condition.call());
    }

    /** Clicks the view and runs what the click posted (ButterKnife takes the next click only then). */
    public static void tap(View view) throws Exception {
        view.performClick();
        settle(() -> true);
    }

    /** Lays the list out so its rows are bound, and returns it. */
    public static <T extends ViewGroup> T laidOut(Activity activity, int listId) {
        T list = (T) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Taps a row of the personal centre and opens the screen it starts. */
    public static <T extends Activity> T openFromPersonalCentre(int rowId) throws Exception {
        PersonalActivity personal = Robolectric.setupActivity(PersonalActivity.class);
        tap(personal.findViewById(rowId));
        Intent intent = shadowOf(personal).getNextStartedActivity();
        return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }
}
