/*
 * Supplies a task's outgoing data and turns a checked reply frame into a result.
 */
package com.talrator.mgbtlibrary.bluetooth;

public interface IBTServiceEntity {
	/**
	 * 获取发往蓝牙设备的数据
	 */
	public String getSendData();
	
	/**
	 * 解析收到的数据
	 */
	public Object parseRecvData(byte[] buffer, int len);
}
