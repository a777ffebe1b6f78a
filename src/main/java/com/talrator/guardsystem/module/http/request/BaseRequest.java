/*
 * Shared base for the app's HTTP requests. It makes POST the default method and builds a header
 * map holding a User-Agent plus whatever a subclass adds in prepareHeaders. It also turns the raw
 * response body into callback calls. The body is read as a JSON object: status 0 means success,
 * and the data field is parsed with Gson into the subclass's getResponseType. Any other status
 * goes to onFailure, and status 300 on a request other than login or refresh also logs the user
 * out through the application.
 */
package com.talrator.guardsystem.module.http.request;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.talrator.guardsystem.module.http.request.impl.LoginRefreshRequest;
import com.talrator.guardsystem.module.http.request.impl.LoginRequest;
import com.talrator.guardsystem.ui.BaseApplication;
import com.talrator.guardsystem.util.FunctionUtils;
import com.talrator.network.http.NetWorkCode;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.request.AbstractRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加一些通用的配置
 */
public abstract class BaseRequest extends AbstractRequest {

    /**
     * Kept for the life of the request, so entries added earlier stay in place across calls to
     * getHeaders.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Hook that getHeaders runs after it sets User-Agent; a subclass calls addHeader here and,
     * because this runs later, can replace User-Agent.
     */
    public void prepareHeaders() {
    }

    public void addHeader(String headerKey, String headerValue) {
        headers.put(headerKey, headerValue);
    }

    @Override
    public final HashMap<String, String> getHeaders() {
        headers.put("User-Agent", FunctionUtils.getUserAgent());
        prepareHeaders();
        // The live map is returned, not a copy.
        return headers;
    }

    @Override
    public RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    public <T> void execute(String result, MyCallback<T> callback) {
        // With no callback the body is not parsed at all.
        if (callback == null) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // optInt gives 0 when status is missing or not a number, so such a body is treated as
            // a success.
            if (jsonObject.optInt("status") == 0) {
                Type type = getResponseType();
                if (type == null || type == Void.class) {
                    // 没有响应数据的请求, 直接将请求成功回调客户端
                    callback.onSuccess(null, "success");
                    return;
                }

                Object data = jsonObject.opt("data");
                Gson gson = new Gson();
                // An absent data field gives null. An explicit JSON null arrives as
                // JSONObject.NULL, whose text "null" Gson parses to null, so both cases end in a
                // null result.
                if (data != null) {
                    callback.onSuccess(gson.fromJson(data.toString(), getResponseType()), "success");
                } else {
                    callback.onSuccess(null, "success");
                }
            } else {
                int status = jsonObject.optInt("status");
                String msg = jsonObject.optString("msg");
                // The caller is told of the failure before any logout below runs.
                callback.onFailure(status, msg);
                // 非登录类请求返回 300 时交由 Application 处理
                if (status == 300 && !(this instanceof LoginRequest) && !(this instanceof LoginRefreshRequest)) {
                    BaseApplication application = BaseApplication.getInstance();
                    // getInstance may return null, and then only the callback learns of the
                    // failure.
                    if (application != null) {
                        application.logout();
                        application.showLoginExpiredTip();
                    }
                }
            }
        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
            // A body that is not a JSON object, or data that does not fit the response type, is
            // reported as status -111.
            callback.onFailure(NetWorkCode.CODE_APP_INTERNAL_ERROR, "响应数据格式错误");
        }
    }
}
