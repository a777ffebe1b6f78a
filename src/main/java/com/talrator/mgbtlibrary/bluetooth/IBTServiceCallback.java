/*
 * Receives a task's result: an action code with the parsed reply or an empty string.
 */
package com.talrator.mgbtlibrary.bluetooth;

public interface IBTServiceCallback {
	public void onResult(int action, Object obj);
}
