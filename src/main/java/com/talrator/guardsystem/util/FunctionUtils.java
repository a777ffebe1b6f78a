package com.talrator.guardsystem.util;

import android.app.Application;
import android.os.Build;

import java.util.Locale;

/**
 * Start-up work for the whole app.
 */
public class FunctionUtils {

    private static String userAgent;

    /**
     * Gives ConfigManager its storage, registers the crash log handler and builds the User-Agent.
     * Uses the given application: BaseApplication.getInstance() is still null here.
     */
    public static void init(Application application) {
        ConfigManager.init(application);
        MyCrashHandler crashHandler = MyCrashHandler.getInstance();
        crashHandler.setContext(application);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        userAgent = String.format(Locale.US, "GuardSystem/%s (Android %s; %s)",
                PkgUtils.getVersionName(application), Build.VERSION.RELEASE, Build.MODEL);
    }

    public static String getUserAgent() {
        return userAgent;
    }
}
