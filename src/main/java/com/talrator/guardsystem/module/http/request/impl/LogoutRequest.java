/*
 * POST to the logout endpoint with no parameters, cache setting or tag of its own. Its Void
 * response type makes BaseRequest report success with a null result without reading data.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LogoutRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/logout";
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
    public Type getResponseType() {
        return Void.class;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }
}
