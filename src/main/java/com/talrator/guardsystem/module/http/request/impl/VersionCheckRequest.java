/*
 * Builds the request that sends the app's version code to the init endpoint and reads a
 * VersionInfo back. getUrl joins the base address with device and app details from getCommonParams
 * into a query string via buildUrl, while getParams carries the version code set at construction.
 * Device details are read afresh on every getUrl call.
 */
package com.talrator.guardsystem.module.http.request.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.talrator.guardsystem.module.http.entity.VersionInfo;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.NetUtil;
import com.talrator.guardsystem.util.PkgUtils;
import com.talrator.network.http.request.AbstractRequest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VersionCheckRequest extends BaseRequest {
    private int versionCode;

    public VersionCheckRequest(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getUrl() {
        return buildUrl(Constants.API_BASE_URL + "/v1/gglock/app/init", getCommonParams());
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("version_code", versionCode);
        return map;
    }

    @Override
    public Type getResponseType() {
        return VersionInfo.class;
    }

    @Override
    public AbstractRequest.RequestMethod getMethod() {
        return AbstractRequest.RequestMethod.GET;
    }

    private HashMap<String, String> getCommonParams() {
        Context ctx = BaseApplication.getInstance();
        HashMap<String, String> result = new HashMap<>();
        result.put("type", "1");
        result.put("client", "1");
        // ANDROID_ID may be null or empty; TextUtils.isEmpty covers both, so udid is then left out
        // rather than sent blank.
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            result.put("udid", id);
        }
        result.put("appver", PkgUtils.getVersionName(ctx));
        result.put("os", "android");
        result.put("phonemodel", Build.MODEL);
        result.put("network", NetUtil.getNetworkType(ctx));
        result.put("app_name", "gegelock");
        result.put("osver", Build.VERSION.RELEASE);
        return result;
    }

    private String buildUrl(String url, HashMap<String, String> params) {
        // The '?' is added even for a null or empty map, leaving url? alone. Entries follow
        // HashMap order as key=value&, so the single entry os=android gives url?os=android& with a
        // trailing '&'. Only values are URL-encoded.
        StringBuilder retVal = new StringBuilder(url + "?");
        try {
            if (params != null && params.size() > 0) {
                Iterator it = params.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    retVal.append((String) entry.getKey() + "=");
                    String value = (String) entry.getValue();
                    retVal.append(URLEncoder.encode(value, "UTF-8") + "&");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return retVal.toString();
    }
}
