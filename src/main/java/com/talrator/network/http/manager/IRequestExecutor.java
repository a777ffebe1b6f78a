/*
 * Contract for a network engine: init configures it once, then execute sends a request and returns
 * a holder for cancelling it.
 */
package com.talrator.network.http.manager;

import android.app.Application;

import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.request.AbstractRequest;
import com.talrator.network.http.request.RequestHandlerHolder;

/**
 * 各种底层网络请求执行器接口
 */
interface IRequestExecutor {

	void init(Application application, boolean debug);

	<DataType> RequestHandlerHolder execute(AbstractRequest request, MyCallback<DataType> callback);
}
