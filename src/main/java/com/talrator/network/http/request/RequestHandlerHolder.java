/*
 * Holds an optional, replaceable Cancelable and forwards cancel and isCancelled to it; with none
 * held, cancel does nothing and isCancelled returns false.
 */
package com.talrator.network.http.request;

public class RequestHandlerHolder{
	private Cancelable cancelable;

	public RequestHandlerHolder() {
	}

	public RequestHandlerHolder(Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	public Cancelable getCancelable() {
		return this.cancelable;
	}

	public void setCancelable(Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	public void cancel() {
		if (this.cancelable != null)
			this.cancelable.cancel();
	}

	public boolean isCancelled() {
		if (this.cancelable != null) {
			return this.cancelable.isCancelled();
		}
		return false;
	}

	@Override
	public String toString() {
		// Appends the held Cancelable's string, or a note that none is held.
		return super.toString() + ":"
				+ (this.cancelable == null ? "cancelable is null" : this.cancelable.toString());
	}
}
