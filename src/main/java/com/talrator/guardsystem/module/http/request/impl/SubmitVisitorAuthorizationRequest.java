/*
 * POST request that grants a visitor access to a set of locks for a period. It sends the mobile
 * number, reason, expiry and lock ids as a JSON body, and parses the data field into
 * VisitorAuthorizationSuccess.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.VisitorAuthorizationSuccess;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 提交访客授权请求
 */
public class SubmitVisitorAuthorizationRequest extends BaseRequest {

    private String mobile;
    private String reason;
    /**
     * The list is held by reference, so any changes the caller makes before getParams runs appear
     * in the request.
     */
    private List<Integer> lockIds;
    private int expireTime;

    public SubmitVisitorAuthorizationRequest(String mobile, String reason, List<Integer> lockIds, int expireTime) {
        this.lockIds = lockIds;
        this.mobile = mobile;
        this.reason = reason;
        this.expireTime = expireTime;
    }

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/gglock/temporary/access";
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        // The key is kept exactly as expried_time; renaming it changes what the server receives.
        map.put("expried_time", expireTime);
        map.put("reason", reason);
        // Wrapping the list in a JSONArray sends the ids as a JSON array, such as [3,8], instead
        // of a plain string.
        map.put("lock_ids", new JSONArray(lockIds)); // JSONArray的参数可以是Collection 或者是 数组
        return map;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Object getTag() {
        // Returns a new, empty VisitorAuthorizationSuccess on each call.
        return new VisitorAuthorizationSuccess();
    }

    @Override
    public Type getResponseType() {
        return VisitorAuthorizationSuccess.class;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
