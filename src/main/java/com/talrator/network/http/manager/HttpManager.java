/*
 * Process-wide facade that forwards every request to an executor chosen in init. init must run
 * before execute or getting a result, because execute calls the executor field directly.
 */
package com.talrator.network.http.manager;

import android.app.Application;
import android.content.Context;

import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.request.AbstractRequest;
import com.talrator.network.http.request.RequestHandlerHolder;
import com.talrator.network.util.OKHttpCookieStore;

/**
 * http请求类
 */
public class HttpManager {

	public enum EngineType {
		XUTILS, OK_HTTP, OTHER
	}

	private static HttpManager instance = null;
	private IRequestExecutor executor;

	private HttpManager(){}

	/**
	 * Must run once before any execute; it creates the executor and sets its debug mode.
	 */
	public void init(Application application, boolean debug) {
		// The engine is fixed to OK_HTTP here, so the exception branch is never reached.
		EngineType type = EngineType.OK_HTTP;
		switch (type) {
		case OK_HTTP:
			executor = OKHttpExecutor.getInstance(application);
			executor.init(application, debug);
			break;
		default:
			throw new RuntimeException("not support engine type");
		}
	}

	public static HttpManager getInstance(){
		if (null == instance){
			synchronized (HttpManager.class){
				if (null == instance){
					instance = new HttpManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns whatever the executor returns, which can be null when no call is made.
	 */
	public <DataType> RequestHandlerHolder execute(final AbstractRequest request, final MyCallback<DataType> callback){
		return executor.execute(request, callback);
	}

	/**
	 * Reads a stored cookie straight from the cookie store and does not need init.
	 */
	public static String getCookie(Context ctx, String url){
		return OKHttpCookieStore.getFirstCookie(ctx, url);
	}
}
