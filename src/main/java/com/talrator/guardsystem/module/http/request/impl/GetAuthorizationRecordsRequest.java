/*
 * GET request for one page of visitor authorization records. The page is chosen by a cursor in the
 * query string, and the result is parsed into AuthorizationRecordList. There are no body
 * parameters, no tag and no caching.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.AuthorizationRecordList;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 获取访客授权记录
 */
public class GetAuthorizationRecordsRequest extends BaseRequest {

    /**
     * The constructor always replaces the empty default, so a null cursor is written into the URL
     * as the text null.
     */
    private String cursor = "";

    public GetAuthorizationRecordsRequest(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/gglock/temporary/access?cursor=" + cursor;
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
        return AuthorizationRecordList.class;
    }
}
