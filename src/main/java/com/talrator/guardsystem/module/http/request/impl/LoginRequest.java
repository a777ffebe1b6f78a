/*
 * POST login request that adds mobile and code to LoginUtils' common parameters, sends them as a
 * JSON body and parses the data field into UserInfo. Because it is a LoginRequest, a status 300
 * reply reaches the caller without BaseRequest logging the user out.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.LoginUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * “Login in”  / "Session in" 登录接口
 */
public class LoginRequest extends BaseRequest {

    private String mobile;
    private String code;

    public LoginRequest(String mobile, String code) {
        this.mobile = mobile;
        this.code = code;
    }

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/login";
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, String> commonParams = LoginUtils.buildCommonParamMap();
        // These are added after the common map is built, so they replace any common entries with
        // the same keys.
        commonParams.put("mobile", mobile);
        commonParams.put("code", code);
        HashMap<String, Object> params = new HashMap<>();
        // Copied because the String-valued map cannot be returned as HashMap<String, Object>.
        params.putAll(commonParams);
        return params;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Object getTag() {
        // Returns a new, empty UserInfo on each call.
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
