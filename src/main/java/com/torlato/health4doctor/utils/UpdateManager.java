/*
 * Shows one update dialog whose buttons depend on the configured mode; confirming hands the
 * download URL to whatever app handles ACTION_VIEW. A forced update removes every way to close the
 * dialog except the confirm button, then exits the app once the URL has been opened.
 */
package com.torlato.health4doctor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torlato.HealthBase.utils.AppManager;
import com.torlato.HealthBase.utils.UtilityBase;
import com.torlato.health4doctor.R;

/**
 * 版本更新提示。配置中的 isOpenUpdate："0" 不提示，"1" 提示、可以以后再说，"2" 强制更新。
 * 更新时用浏览器打开配置的更新地址下载安装包；强制更新时提示框不能关闭，去下载后退出应用。
 */
public class UpdateManager {

	/** 强制更新 */
	public static final String UPDATE_FORCE = "2";

	private Context mContext;
	/** 更新地址 */
	private String updateUrl;
	/** 新版本说明 */
	private String updateMessage;

	public UpdateManager(Context context, String updateUrl, String updateMessage) {
		this.mContext = context;
		this.updateUrl = updateUrl;
		this.updateMessage = updateMessage;
	}

	/**
	 * 显示更新提示
	 * @param isopen 配置中的 isOpenUpdate
	 */
	public AlertDialog checkUpdateInfo(String isopen) {
		// Only "2" forces the update; "0", "1", null or anything else gives an optional prompt,
		// since this method never checks for "0" and callers decide whether to call it.
		final boolean force = UPDATE_FORCE.equals(isopen);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.update_title);
		builder.setMessage(updateMessage);
		// Non-cancelable blocks the back key; together with setCanceledOnTouchOutside(false) and
		// no negative button, confirming is the only way out.
		builder.setCancelable(!force);
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				download(force);
			}
		});
		if (!force) {
			// A null listener simply dismisses the dialog.
			builder.setNegativeButton(R.string.update_later, null);
		}
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Returned so the caller can dismiss it, for example when its screen closes.
		return dialog;
	}

	private void download(boolean force) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
			// Needed because mContext may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (RuntimeException e) {
			// 没有地址或没有能打开它的应用
			UtilityBase.showToast(mContext, R.string.update_failed);
			// Returning here skips the exit, so the app keeps running when the URL could not be
			// opened.
			return;
		}
		if (force) {
			// Reached only after startActivity has returned, so the app exits after the link has
			// been handed off.
			AppManager.getAppManager().AppExit(mContext);
		}
	}
}
