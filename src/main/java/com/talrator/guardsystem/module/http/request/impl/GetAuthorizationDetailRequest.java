/*
 * POST request for a single visitor authorization detail. It sends detail_id as a non-JSON
 * parameter map and parses the data field into AuthorizationDetail. It is marked cacheable.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.google.gson.reflect.TypeToken;
import com.talrator.guardsystem.module.http.entity.AuthorizationDetail;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取访客授权详情接口 - 应用端
 */
public class GetAuthorizationDetailRequest extends BaseRequest {

    private String detailId;

    public GetAuthorizationDetailRequest(String detailId) {
        this.detailId = detailId;
    }

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/app/auth/detail";
    }

    @Override
    public boolean isJsonBody() {
        return false;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> params = new HashMap<>();
        // A null detailId is stored as a null value under detail_id.
        params.put("detail_id", detailId);
        return params;
    }

    @Override
    public Type getResponseType() {
        // The anonymous TypeToken subclass yields the Type of AuthorizationDetail, which for a
        // non-generic class is the same as AuthorizationDetail.class.
        return new TypeToken<AuthorizationDetail>() {
        }.getType();
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public Object getTag() {
        // Returns a locally filled sample detail, rebuilt on each call, whose guard list holds
        // twenty entries numbered 1 through 20.
        AuthorizationDetail detail = new AuthorizationDetail();
        detail.ownerName = "张三";
        detail.ownerPhone = "17700000000";
        detail.guestPhone = "17800000000";
        detail.guestReason = "参观";
        detail.usefulEndAt = "2019-01-01 23:21:12";
        detail.usefulArea = "这是一个模拟位置区域的名称";
        detail.usefulGuardList = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            detail.usefulGuardList.add("门禁 1-" + i);
        }
        return detail;
    }
}
