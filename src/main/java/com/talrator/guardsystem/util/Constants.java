package com.talrator.guardsystem.util;

import com.talrator.guardsystem.BuildConfig;

/**
 * Server addresses. The system property "guardsystem.api.url" points the app at another API
 * server (a local one for runs and tests); web links use the same host.
 */
public class Constants {
    public static final String API_BASE_URL = System.getProperty("guardsystem.api.url", BuildConfig.BASE_URL);
    public static final String WEB_BASE_URL = API_BASE_URL;
}
