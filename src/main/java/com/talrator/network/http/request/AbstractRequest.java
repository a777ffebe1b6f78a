/*
 * Describes one HTTP request for subclasses to fill in: URL, parameters, headers, method, response
 * type and whether parameters go in a JSON body. Each subclass runs the request in execute and
 * reports to a callback.
 */
package com.talrator.network.http.request;

import com.talrator.network.http.callback.MyCallback;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRequest {
    public static enum RequestMethod {
        POST, GET, PUT, DELETE, OPTIONS
    }

    /**
     * Created on the first put call and then reused, so it stays null until something is put.
     */
    private JSONObject jsonParams;

    /**
     * 请求地址
     */
    public abstract String getUrl();

    /**
     * 请求参数
     */
    public abstract HashMap<String, Object> getParams();

    /**
     * 请求头
     */
    public abstract HashMap<String, String> getHeaders();

    /**
     * 请求方式
     */
    public abstract RequestMethod getMethod();

    /**
     * 返回的类型
     */
    public abstract Type getResponseType();

    /**
     * 是否是参数是json放在请求体
     */
    public abstract boolean isJsonBody();

    public boolean isCacheable() {
        return false;
    }

    public Object getTag() {
        return null;
    }

    public void putString(String key, String value) {
        if (jsonParams == null) {
            jsonParams = new JSONObject();
        }
        // A JSONException here is only printed, so that key is skipped and the request keeps its
        // other fields.
        try {
            jsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void putObject(String key, Object object) {
        if (jsonParams == null) {
            jsonParams = new JSONObject();
        }
        try {
            jsonParams.put(key, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public abstract <T> void execute(final String tag, final MyCallback<T> callback);
}
