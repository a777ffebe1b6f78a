/*
 * Starts the main, login and web page activities with explicit intents from any given context. The
 * new-task variant adds a flag and openWebPage adds extras that the plain launcher does not.
 */
package com.talrator.guardsystem.util;

import android.content.Context;
import android.content.Intent;

import com.talrator.guardsystem.ui.login.LoginActivity;
import com.talrator.guardsystem.ui.main.MainActivity;
import com.talrator.guardsystem.ui.web.WebPageActivity;

public class UIHelper {
	
	/**
	 * 直接页面跳转
	 */
	private static void launchActivity(Context context, Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(context, cls);
		context.startActivity(intent);
	}

	private static void launchActivityNewTask(Context context, Class<?> cls){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity, such
		// as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
	
	
	/**
	 * 跳转到主页面
	 */
	public static void gotoMain(Context context){
		launchActivity(context, MainActivity.class);
	}

	/**
	 * 跳转到登录页面
	 */
	public static void gotoLogin(Context context){
		launchActivity(context, LoginActivity.class);
	}

	/**
	 * 跳转到登录页面new task 模式
	 */
	public static void gotoLoginNewTask(Context context){
		launchActivityNewTask(context, LoginActivity.class);
	}


	/**
	 *  打开新页面
	 */
	public static boolean openWebPage(Context context, String url,boolean backType) {
		Intent intent = new Intent(context, WebPageActivity.class);
		// WEB_URL and BACK_TYPE must match the keys the web page activity reads. The method
		// returns true in every case, because a failed start throws instead.
		intent.putExtra("WEB_URL", url);
		intent.putExtra("BACK_TYPE", backType);
		context.startActivity(intent);
		return true;
	}


}
