/*
 * POST request that signs in again with LoginUtils' common parameters, using a signature read once
 * at construction, and parses the data field into UserInfo. Because it is a LoginRefreshRequest, a
 * status 300 reply does not trigger BaseRequest's logout.
 */
package com.talrator.guardsystem.module.http.request.impl;

import android.text.TextUtils;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.LoginUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 刷新登录
 */
public class LoginRefreshRequest extends BaseRequest {

    private String sign;

    public LoginRefreshRequest() {
        // Read only when the object is built, so a signature saved later is not picked up by this
        // instance.
        sign = LoginUtils.getSignature();
    }

    @Override
    public String getUrl() {
        // An empty or null signature leaves the sign query parameter off entirely.
        return TextUtils.isEmpty(sign) ? Constants.API_BASE_URL + "/v1/signin" :
                Constants.API_BASE_URL + "/v1/signin?sign=" + sign;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, String> commonParams = LoginUtils.buildCommonParamMap();
        HashMap<String, Object> params = new HashMap<>();
        // Copied into an Object-typed map because getParams must return HashMap<String, Object>,
        // which a HashMap<String, String> cannot be assigned to.
        params.putAll(commonParams);
        return params;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Object getTag() {
        return new UserInfo();
    }

    @Override
    public Type getResponseType() {
        return UserInfo.class;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
