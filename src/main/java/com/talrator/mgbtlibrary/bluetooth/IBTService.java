package com.talrator.mgbtlibrary.bluetooth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * 蓝牙操作接口
 *
 */
public interface IBTService {
	/**
	 * 初始化
	 */
	public void init(Context context);
	/**
	 * 蓝牙是否已打开
	 */
	public boolean isBTOpened();
	
	/**
	 * 打开蓝牙
	 */
	public void openBT(Activity activity);
	
	/**
	 * 关闭蓝牙
	 */
	public void closeBT();

	/**
	 * 执行蓝牙任务
	 */
	public void execute(String deviceAddr, IBTServiceEntity entity, Handler callback);

	/**
	 * 执行蓝牙任务
	 */
	public void execute(String deviceAddr, IBTServiceEntity entity, IBTServiceCallback callback);
	
	/**
	 * 关闭当前连接并停止正在执行的任务
	 */
	public void close();

}
