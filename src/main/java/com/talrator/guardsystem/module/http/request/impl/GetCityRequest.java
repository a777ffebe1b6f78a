/*
 * GET request for the city list, with no parameters and no caching; its data field is parsed into
 * CityList.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.City;
import com.talrator.guardsystem.module.http.entity.CityList;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取城市信息
 */

public class GetCityRequest extends BaseRequest {

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/gglock/city";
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
        // Builds ten sample cities locally, with ids 0 to 9 and names carrying the same index, and
        // stores them directly in the citys field.
        CityList list = new CityList();
        ArrayList<City> cities = new ArrayList<>();
        for (int i = 0 ; i < 10; i ++ ){
            City city = new City();
            city.setName("城市" + i);
            city.set_id(i);
            cities.add(city);
        }list.citys = cities;
        return list;
    }

    @Override
    public Type getResponseType() {
        return CityList.class;
    }
}
