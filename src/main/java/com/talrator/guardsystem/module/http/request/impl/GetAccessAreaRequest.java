/*
 * GET request for the access area list of one city. The city id goes in the query string and no
 * body parameters are sent. A successful data field is parsed into AccessAreaList, and caching is
 * off.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.module.http.entity.AccessAreaList;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取门禁区域（即小区）列表
 */
public class GetAccessAreaRequest extends BaseRequest {

    private int cityId;

    public GetAccessAreaRequest(int cityId) {
        this.cityId = cityId;
    }

    @Override
    public String getUrl() {
        // cityId is written into the URL as is, so 12 gives .../community?city_id=12.
        return Constants.API_BASE_URL + "/v1/gglock/community?city_id=" + cityId;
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
        // Builds a fixed local list of ten areas, with ids "0" to "9" and names ending in the same
        // index, without any network call.
        AccessAreaList list = new AccessAreaList();
        ArrayList<AccessArea> accessAreas = new ArrayList<>();
        for (int i = 0 ; i < 10; i ++){
            AccessArea accessArea = new AccessArea();
            accessArea.setName("通行区域" + i );
            accessArea.set_id("" + i);
            accessAreas.add(accessArea);
        }
        list.setCommunitys(accessAreas);
        return list;
    }

    @Override
    public Type getResponseType() {
        return AccessAreaList.class;
    }
}
