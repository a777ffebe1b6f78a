/*
 * GET request for the lock list endpoint, with no parameters or caching; BaseRequest parses its
 * data field into KeyList.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.KeyList;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetKeyRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/gglock/lock";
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
        // No tag object is supplied, unlike the requests that build sample data in getTag.
        return null;
    }

    @Override
    public Type getResponseType() {
        return KeyList.class;
    }
}
