/*
 * Request callback base: onSuccess or onFailure reports the result; onFinish, onResponseDate and
 * thread choice are optional.
 */
package com.talrator.network.http.callback;

import java.util.Date;

public abstract class MyCallback<T> {

	public void onFinish(){}

	public void onResponseDate(Date date){}

	public boolean isCallbackOnMainThread() {
		return true;
	}

	public abstract void onSuccess(T results, String message);

	public abstract void onFailure(int code, String message);
}
