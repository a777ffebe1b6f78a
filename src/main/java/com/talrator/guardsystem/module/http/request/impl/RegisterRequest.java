/*
 * POST registration request that sends LoginUtils' common parameters plus the username as a JSON
 * body, and parses the data field into UserInfo.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;
import com.talrator.guardsystem.util.LoginUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RegisterRequest extends BaseRequest {

    private String username;

    public RegisterRequest(String username) {
        this.username = username;
    }

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/register";
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, String> commonParams = LoginUtils.buildCommonParamMap();
        // This is put after the common map is built, so it replaces any username entry that map
        // may hold.
        commonParams.put("username", username);
        HashMap<String, Object> params = new HashMap<>();
        // Copied into an Object-typed map because the return type is HashMap<String, Object>.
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
