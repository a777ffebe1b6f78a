/*
 * GET request that asks the server to send a login verification code to a mobile number. Success
 * carries no data, so BaseRequest reports it with a null result.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 获取验证码接口
 */
public class GetVerifyCodeRequest extends BaseRequest {

    private String mobile;
    private int retryCount;

    public GetVerifyCodeRequest(String mobile, int retryCount) {
        this.mobile = mobile;
        this.retryCount = retryCount;
    }

    @Override
    public String getUrl() {
        // The mobile number goes in the path, with source=login and the retry count in the query;
        // mobile m with retryCount 2 gives .../send/code/m?source=login&retry=2.
        return String.format(Constants.API_BASE_URL + "/v1/mobile/send/code/%s?%s=%s&%s=%s",
                mobile, "source", "login", "retry", retryCount);
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        return null;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Type getResponseType() {
        return Void.class;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
    }
}
