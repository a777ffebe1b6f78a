/*
 * GET request to the open endpoint of one lock, with the lock id placed in the path and the data
 * field parsed into AccessTokenInfo.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.AccessTokenInfo;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetOpenTokenRequest extends BaseRequest {

    private int lockId;

    public GetOpenTokenRequest(int lockId) {
        this.lockId = lockId;
    }

    @Override
    public String getUrl() {
        // %s formats the boxed int, so lock 7 gives .../lock/7/open; UploadOpenResultRequest posts
        // to this same path.
        return String.format(Constants.API_BASE_URL + "/v1/gglock/lock/%s/open", lockId);
    }

    @Override
    public boolean isJsonBody() {
        return false;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.GET;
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
    public Object getTag() {
        return null;
    }

    @Override
    public Type getResponseType() {
        return AccessTokenInfo.class;
    }
}
