/*
 * Saves OkHttp cookie lists as JSON strings in one private SharedPreferences file and rebuilds
 * them from it, keyed by a caller-chosen string such as a URL. saveCookies writes the JSON through
 * savePref, loadCookies reads it back through getPref, and getFirstCookie takes the first cookie
 * loaded under a key.
 */
package com.talrator.network.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpCookieStore {
    private static final String PREFS_NAME = "cookie_store";
    public static final String cookieKey = "cookie";

    public static boolean savePref(Context context, String key,
            String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    public static String getPref(Context context, String key) {
        // A missing key yields the empty string, which loadCookies treats as having no cookies.
        return context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static String getPrefWithDefault(Context context,
            String key, String defaultValue) {
        return context
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static boolean removePref(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove(key).commit();
    }

    public static void saveCookies(Context context, String key,
            List<Cookie> cookies) {
        // A null or empty list returns without writing, so whatever is already stored under the
        // key stays.
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        JSONArray array = new JSONArray();
        for (Cookie cookie : cookies) {
            try {
                JSONObject cookieJson = new JSONObject();
                cookieJson.put("name", cookie.name());
                cookieJson.put("value", cookie.value());
                cookieJson.put("expiresAt", cookie.expiresAt());
                cookieJson.put("domain", cookie.domain());
                cookieJson.put("path", cookie.path());
                cookieJson.put("secure", cookie.secure());
                cookieJson.put("httpOnly", cookie.httpOnly());
                cookieJson.put("hostOnly", cookie.hostOnly());
                cookieJson.put("persistent", cookie.persistent());
                array.put(cookieJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        savePref(context, key, array.toString());
    }

    public static List<Cookie> loadCookies(Context context, String key) {
        List<Cookie> cookies = new ArrayList<Cookie>();
        String json = getPref(context, key);
        if (!TextUtils.isEmpty(json)) {
            JSONArray jsonArray;
            try {
                // If the stored string is not a JSON array, the outer catch prints the error and
                // an empty list is returned.
                jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    try {
                        // An entry that is not a JSON object is skipped by the inner catch; only
                        // JSONException is caught, so any other exception thrown while building
                        // leaves the method.
                        JSONObject object = jsonArray.getJSONObject(i);
                        Cookie.Builder builder = new Cookie.Builder().name(object
                                .optString("name")).value(object.optString("value"))
                                .domain(object.optString("domain"))
                                .path(object.optString("path"));
                        // Zero or a missing expiresAt leaves the builder's default expiry.
                        if (object.optLong("expiresAt") > 0) {
                            builder.expiresAt(object.optLong("expiresAt"));
                        }
                        if (object.optBoolean("secure")) {
                            builder.secure();
                        }
                        if (object.optBoolean("httpOnly")) {
                            builder.httpOnly();
                        }
                        if (object.optBoolean("hostOnly")) {
                            // Replaces the domain set above with a host-only one for the same
                            // value.
                            builder.hostOnlyDomain(object.optString("domain"));
                        }

                        cookies.add(builder.build());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cookies;
    }

    public static String getFirstCookie(Context context, String url) {
        List<Cookie> list = loadCookies(context, url);
        // Returns the string form of the first cookie stored under the url key, or an empty string
        // when none is stored.
        return list != null && list.size() > 0 && list.get(0) != null ? list
                .get(0).toString() : "";
    }
}
