/*
 * Starts, stops and resumes Baidu push through PushManager, starting it with the key that
 * UtilityBase.getMetaValue returns for the name api_key.
 */
package com.torlato.HealthBase.utils;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * 百度推送相关
 */
public class PushUtils {

	/**
	 * 初始化百度推送
	 */
	public static void startPushWork(Context context) {
		String api_key = UtilityBase.getMetaValue(context, "api_key");
		PushManager.startWork(context, 0, api_key);
	}

	public static void stopPushWork(Context context) {
		PushManager.stopWork(context);
	}

	public static void resumeWork(Context context){
		// Resumes only when push is not already enabled.
		if(!PushManager.isPushEnabled(context)){
			PushManager.resumeWork(context);
		}
	}
}
