/*
 * Runs requests on a shared OkHttp client and reports results to a MyCallback. execute first
 * answers cacheable requests from the request's tag. Otherwise it checks connectivity, builds
 * headers and a JSON or form body, and enqueues the call. The OkHttp callback then maps exceptions
 * to NetWorkCode values or passes the body to request.execute. Each result is posted to the main
 * thread when the callback asks for it and the current thread is not the main thread; otherwise it
 * runs inline. The client and the uiThread handler are both created lazily on the first execute.
 */
package com.talrator.network.http.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrator.network.http.NetWorkCode;
import com.talrator.network.http.callback.MyCallback;
import com.talrator.network.http.request.AbstractRequest;
import com.talrator.network.http.request.Cancelable;
import com.talrator.network.http.request.RequestHandlerHolder;
import com.talrator.network.util.LogUtil;
import com.talrator.guardsystem.util.NetUtil;
import com.talrator.network.util.OKHttpCookieStore;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

class OKHttpExecutor implements IRequestExecutor {

	private static final String TAG = "OKHttpExecutor";

	/**
	 * 超时时长，单位毫秒
	 */
	public static final int TIMEOUT_MILLIS = 30 * 1000;

	private static OKHttpExecutor instance;

	/**
	 * Main-thread handler created on the first execute; notifyError and the response path post to
	 * it, so they rely on execute having run first.
	 */
	Handler uiThread;

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Shared by all requests and built once on the first network call, with cookies kept in
	 * OKHttpCookieStore keyed by host.
	 */
	private OkHttpClient client;

	private boolean debug;

	Context mContext;

	private OKHttpExecutor(Context context){
		this.mContext = context.getApplicationContext();
	}

	public static OKHttpExecutor getInstance(Context context){
		if (null == instance){
			synchronized (OKHttpExecutor.class){
				if (null == instance){
					instance = new OKHttpExecutor(context);
				}
			}
		}
		return instance;
	}

	@Override
	public void init(Application application, boolean debug) {
		// debug also turns on logging of each request's params.
		this.debug = debug;
		if (debug) {
			LogUtil.setLevel(0);
		} else {
			LogUtil.setLevel(3);
		}
	}

	@Override
	public <DataType> RequestHandlerHolder execute(final AbstractRequest request, final MyCallback<DataType> callback){
		if (null == uiThread){
			uiThread = new Handler(Looper.getMainLooper());
		}

		// A cacheable request makes no network call: the request's tag is delivered as the result
		// through an unchecked cast to DataType, and null is returned instead of a holder.
		final boolean cacheable = request.isCacheable();
		if (cacheable && null != callback) {
			// Delivery is posted only when the callback wants the main thread and the caller is on
			// another thread; otherwise it runs inline before execute returns.
			if (callback.isCallbackOnMainThread() && Looper.getMainLooper().getThread() != Thread.currentThread()) {
				uiThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess((DataType)request.getTag(), "success");
						callback.onFinish();
					}
				});
			} else {
				callback.onSuccess((DataType) request.getTag(), "success");
				callback.onFinish();
			}
			return null;
		}

		// With no network, the failure is reported and null is returned, so callers get no holder.
		if (!NetUtil.isNetworkConnected(mContext)) {
			notifyError(NetWorkCode.CODE_NETWORK_UNAVAILABLE, "网络不可用", callback);
			return null;
		}

		final HashMap<String, Object> params = request.getParams();
		if (null == client) {
			client = new OkHttpClient.Builder()
					.connectTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
					.cookieJar(new CookieJar() {
						@Override
						public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
							OKHttpCookieStore.saveCookies(mContext, url.host(), cookies);
						}

						@Override
						public List<Cookie> loadForRequest(HttpUrl url) {
							return OKHttpCookieStore.loadCookies(mContext, url.host());
						}
					})
					.build();
		}

		Request.Builder builder = new Request.Builder()
				.url(request.getUrl());

		HashMap<String, String> headers = request.getHeaders();
		if (null != headers && headers.size() > 0) {
			Set<Map.Entry<String, String>> headerEntries = headers.entrySet();
			for (Map.Entry<String, String> entry : headerEntries) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}

		RequestBody reqBody = null;
		if (null != params && params.size() > 0) {
			if (debug) {
				logParams(params);
			}
			// A JSON body serializes the params map through JSONObject; a form body sends each
			// value's toString, and null values are sent as empty strings.
			if (request.isJsonBody()) {
				JSONObject jsonParams = new JSONObject(params);
				reqBody = RequestBody.create(JSON, jsonParams.toString());
			} else {
				FormBody.Builder formBuilder = new FormBody.Builder();
				Set<Map.Entry<String, Object>> entries = params.entrySet();
				for (Map.Entry<String, Object> entry : entries) {
					String key = entry.getKey();
					String value = entry.getValue() != null ? entry.getValue().toString() : "";
					formBuilder.add(key, value);
				}
                reqBody = formBuilder.build();
			}
		} else {
			LogUtil.debug(TAG, "##no body params");
		}
		if (null == reqBody){
			// An empty body is always supplied, because OkHttp rejects POST and PUT builders
			// without one.
			reqBody =  RequestBody.create(null, new byte[0]);
		}

		switch (request.getMethod()) {
			case POST:
				builder.post(reqBody);
				break;
			// GET keeps the builder's default method and sends no body, so any params built above
			// are not sent.
			case GET:
				break;
			case PUT:
				builder.put(reqBody);
				break;
			case DELETE:
				builder.delete(reqBody);
				break;
			case OPTIONS:
				builder.method("OPTIONS", reqBody);
				break;
			// Any other method also stays a GET.
			default:
				break;
		}

		LogUtil.debug(TAG, String.format("##method = %s, URL = %s", request.getMethod(), request.getUrl()));//打印请求方法和地址
		Request realRequest = builder.build();

		Call call = client.newCall(realRequest);

		// OkHttp invokes this callback on its own worker thread, so results are usually posted to
		// the main thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
                if (null != e) {
                    e.printStackTrace();
                }
                int code = -1;
                String msg = "请求失败";

                // The exception itself and its cause are inspected, timeouts first: a connect
                // timeout comes as a ConnectException caused by a SocketTimeoutException, a read
                // timeout as a SocketTimeoutException caused by the closed socket. A refused
                // (ConnectException) or reset connection is a SocketException. Any other
                // exception reports -1 with the generic message.
                Throwable cause = null != e ? e.getCause() : null;
                if (e instanceof SocketTimeoutException || cause instanceof SocketTimeoutException) {
                    code = NetWorkCode.CODE_CONNECT_TIMEOUT;
                    msg = "连接超时";
                } else if (e instanceof SocketException || cause instanceof SocketException) {
                    code = NetWorkCode.CODE_CONNECT_FAILED;
                    msg = "连接失败";
                }

                notifyError(code, msg, callback);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				LogUtil.debug(TAG, "##Response = " + response);//打印响应头信息
				if (response != null && response.isSuccessful()) {
					// Null when the response has no Date header.
					final Date date = response.headers() != null ? response.headers().getDate("Date") : null;
					ResponseBody body = null;
					try {
						body = response.body();
						// The whole body is read into memory as a string before delivery.
						String resultStr = null != body ? body.string() : "";
						LogUtil.debug(TAG, "##ResponseBody = " + resultStr);//打印响应体信息
						if (null != callback) {
							if (callback.isCallbackOnMainThread() && Looper.getMainLooper().getThread() != Thread.currentThread()) {
								uiThread.post(new Runnable() {
									@Override
									public void run() {
										callback.onResponseDate(date);
										// request.execute receives the raw body string and the
										// callback; onFinish follows it on the same thread.
										request.execute(resultStr, callback);
										callback.onFinish();
									}
								});
							} else {
								callback.onResponseDate(date);
								request.execute(resultStr, callback);
								callback.onFinish();
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
						notifyError(NetWorkCode.CODE_APP_INTERNAL_ERROR, "APP内部错误，回调或者解析响应异常", callback);
					}
				} else {
					if (null != response) {
						// The response's own code and message are forwarded to onFailure; its
						// unread body is closed first, which frees the connection.
						response.close();
						notifyError(response.code(), response.message(), callback);
					} else {
						notifyError(NetWorkCode.CODE_APP_INTERNAL_ERROR, "响应对象为空", callback);
					}
				}
			}
		});

        // The holder wraps the enqueued call, so cancelling the holder cancels the OkHttp call.
        return new RequestHandlerHolder(new RequestCancelable(call));
	}

	/**
	 * Called only in debug mode; each value is printed through String.format's %s.
	 */
	private void logParams(HashMap<String, Object> params) {
		Set<Map.Entry<String, Object>> entries = params.entrySet();
		for (Map.Entry<String, Object> entry : entries) {
			String key = entry.getKey();
			Object value = entry.getValue();
			LogUtil.debug(TAG, String.format("##key = %s, value = %s", key, value));//打印请求参数
		}
	}

	/**
	 * A null callback makes this a no-op; onFailure is always followed by onFinish on the same
	 * thread.
	 */
	final <DataType> void notifyError(final int code, final String message, final MyCallback<DataType> callback){
		if (null != callback) {
			if (callback.isCallbackOnMainThread() && Looper.getMainLooper().getThread() != Thread.currentThread()) {
				uiThread.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(code, message);
						callback.onFinish();
					}
				});
			} else {
				callback.onFailure(code, message);
				callback.onFinish();
			}
		}
	}

	/**
	 * Cancels an OkHttp call; with a null call, cancel does nothing and isCancelled reports false.
	 */
	public static class RequestCancelable implements Cancelable {
        Call call;

        public RequestCancelable(Call call) {
            this.call = call;
        }

        @Override
        public void cancel() {
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCancelled() {
            return call != null && call.isCanceled();
        }
    }
}
