/*
 * Posts the outcome of one lock-opening attempt, sending status and spend_time as non-JSON
 * parameters. It uses the same lock path that GetOpenTokenRequest reads, and its Void response
 * type means no data is expected back.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

public class UploadOpenResultRequest extends BaseRequest {

    private int lockId;

    private int status;

    private long spendTime;

    public UploadOpenResultRequest(int lockId, int status, long spendTime) {
        this.lockId = lockId;
        this.status = status;
        this.spendTime = spendTime;
    }

    @Override
    public String getUrl() {
        // lockId 7 gives .../lock/7/open; only the POST method separates this call from
        // GetOpenTokenRequest's GET.
        return String.format(Constants.API_BASE_URL + "/v1/gglock/lock/%s/open", lockId);
    }

    @Override
    public boolean isJsonBody() {
        return false;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", status);
        // In the Object map, status is boxed to Integer and spendTime to Long.
        params.put("spend_time", spendTime);
        return params;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public Type getResponseType() {
        return Void.class;
    }
}
