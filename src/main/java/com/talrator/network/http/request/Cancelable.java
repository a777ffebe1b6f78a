/*
 * Lets an operation be cancelled and report whether it has been.
 */
package com.talrator.network.http.request;

public interface Cancelable {
	public void cancel();

	public boolean isCancelled();
}
