/*
 * POST request that applies for a key to one access area. The area's id goes into the path, and
 * name and address are sent as a JSON body. Its Void response type means no data is expected back.
 */
package com.talrator.guardsystem.module.http.request.impl;

import com.talrator.guardsystem.module.http.entity.AccessArea;
import com.talrator.guardsystem.module.http.entity.City;
import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SubmitGetKeyRequest extends BaseRequest {


    private City city;
    private AccessArea area;
    private String name;
    private String address;

    public SubmitGetKeyRequest(City city, AccessArea area, String name, String address){
        this.city = city;
        this.area = area;
        this.name = name;
        this.address = address;
    }

    @Override
    public String getUrl() {
        // area must not be null, because its id is read each time the URL is built; an id of "5"
        // gives .../community/5/apply.
        return String.format(Constants.API_BASE_URL + "/v1/gglock/community/%s/apply", area.get_id());
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public HashMap<String, Object> getParams() {
        // Null name or address values are kept as null entries in the map.
        HashMap<String, Object>  map = new HashMap<>();
        map.put("name", name);
        map.put("address", address);
        return map;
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

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }


}
