/*
 * Process-wide state shared by all screens. It holds a static instance set in onCreate, one Toast
 * that activities and fragments reuse, and the current UserInfo. onCreate sets up the helper
 * utilities, the HTTP manager and the Bluetooth helper. logout clears the login flag, broadcasts
 * LOGOUT_ACTION so that open BaseActivity screens finish, and then clears the stored user data.
 */
package com.talrator.guardsystem.ui;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.talrator.guardsystem.module.http.entity.UserInfo;
import com.talrator.guardsystem.util.ConfigManager;
import com.talrator.guardsystem.util.FunctionUtils;
import com.talrator.guardsystem.util.PersistentData;
import com.talrator.guardsystem.util.UIHelper;
import com.talrator.mgbtlibrary.BTHelper;
import com.talrator.network.http.manager.HttpManager;

public class BaseApplication extends Application {

	// 全局共用的 Toast
	public Toast toast;
	public UserInfo userInfo;

	/**
	 * Null until onCreate runs; callers such as BaseActivity check it before use.
	 */
	private static BaseApplication instance;

	public static BaseApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		FunctionUtils.init(this);
		instance = this;
		HttpManager.getInstance().init(this, false);
		BTHelper.getLockServiceInstance().init(getApplicationContext());
	}
	
	public void logout() {
		ConfigManager.saveBoolean("CONFIG_KEY_HAS_LOGIN", false);
		Intent intent = new Intent();
		intent.setAction(BaseActivity.LOGOUT_ACTION);
		// sendBroadcast returns before any receiver runs, so the screens finish after the data
		// below has already been cleared.
		this.sendBroadcast(intent);
		
		PersistentData.saveUserInfo(null);
		PersistentData.saveKeyList(null);
		PersistentData.saveAccessTokenList(null);
		getInstance().userInfo = null;
	}
	
	public void showLoginExpiredTip() {
		if (toast == null) {
			// The message has 10 characters, so 10 <= 10 selects LENGTH_SHORT; an existing toast
			// keeps the duration it was created with.
			toast = Toast.makeText(getApplicationContext(), "登录失效，请重新登录", "登录失效，请重新登录".length() <= 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		}
		toast.setText("登录失效，请重新登录");
		toast.show();
		UIHelper.gotoLoginNewTask(getApplicationContext());
	}
}
