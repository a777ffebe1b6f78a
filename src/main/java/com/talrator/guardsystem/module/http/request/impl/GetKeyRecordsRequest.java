/*
 * GET request for one page of key application records. The cursor goes in the query string, and
 * the data field is parsed into GetKeyRecordList. No body parameters are sent and nothing is
 * cached.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.GetKeyRecordList;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

public class GetKeyRecordsRequest extends BaseRequest {
    /**
     * The constructor always sets this, so a null cursor becomes the text null in the URL.
     */
    private String cursor = "";
    public GetKeyRecordsRequest(String cursor){
        this.cursor = cursor;
    }
    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/gglock/community/apply?cursor=" + cursor;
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
        return GetKeyRecordList.class;
    }
}
