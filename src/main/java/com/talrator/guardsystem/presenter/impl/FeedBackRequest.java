/*
 * Describes the feedback submission that FeedBackPresenter executes: a POST of the text as a form
 * parameter named content, not a JSON body, expecting no response body.
 */
package com.talrator.guardsystem.presenter.impl;

import com.talrator.guardsystem.module.http.request.BaseRequest;
import com.talrator.guardsystem.util.Constants;
import com.talrator.network.http.request.AbstractRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

public class FeedBackRequest extends BaseRequest {
    /**
     * Stored as given by the constructor and copied into the parameter map by getParams on each
     * call.
     */
    private String content;

    public FeedBackRequest(String msg) {
        content = msg;
    }

    @Override
    public String getUrl() {
        return Constants.API_BASE_URL + "/v1/gglock/feedback";
    }

    @Override
    public boolean isJsonBody() {
        return false;
    }

    @Override
    public AbstractRequest.RequestMethod getMethod() {
        return AbstractRequest.RequestMethod.POST;
    }

    @Override
    public HashMap<String, Object> getParams() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", content);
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
        // Void.class matches the MyCallback<Void> in FeedBackPresenter, whose onSuccess gets no
        // result object.
        return Void.class;
    }
}
