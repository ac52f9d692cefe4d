package com.torlato.HealthBase.net;

import android.os.Bundle;

import com.torlato.HealthBase.utils.LogTool;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 获取网络时间的线程：读取接口服务器（NetTool4Volley.HTTP_URL）响应头中的时间，
 * 避免手机时间不准影响倒计时；取不到网络时间时使用本机时间。
 * 结果在本线程中回调OnGetNetTimeListener.onGetNetTime。
 */
public class NetTimeThread extends Thread {
	private LogTool log = new LogTool(NetTimeThread.class);
	private Bundle bundle;
	private OnGetNetTimeListener listener;

	public interface OnGetNetTimeListener {
		/**
		 * @param timestamp 当前时间（毫秒）
		 * @param bundle 启动线程时传入的bundle
		 */
		public void onGetNetTime(long timestamp, Bundle bundle);
	}

	public NetTimeThread(Bundle bundle, OnGetNetTimeListener listener) {
		this.bundle = bundle;
		this.listener = listener;
	}

	@Override
	public void run() {
		long timestamp = 0;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(NetTool4Volley.HTTP_URL).openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			conn.connect();
			timestamp = conn.getDate();
		} catch (Exception e) {
			log.error("get net time failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (timestamp <= 0) {
			timestamp = System.currentTimeMillis();
		}
		listener.onGetNetTime(timestamp, bundle);
	}
}
