/*
 * Shows at most one loading dialog at a time through a shared singleton. showLoading inflates a
 * layout with the message and a spinning image, then initDialog builds, sizes and shows the
 * Dialog, and dismiss closes it and clears the reference. While a dialog is held, further
 * showLoading calls do nothing, even with a new message, so callers must dismiss before showing
 * another. The context must be an Activity, because the width is read from its display.
 */
package com.torlato.HealthBase.widget.progress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlato.HealthBase.R;

public class XDialog {
	/**
	 * Non-null only while a dialog is shown; both dismiss methods reset it to null.
	 */
	private Dialog mDialog;
	private static XDialog instance;

	private XDialog() {
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public static synchronized XDialog getInstance() {
		if (instance == null) {
			instance = new XDialog();
		}
		return instance;
	}

	@SuppressLint("InflateParams")
	public void showLoading(Context context, String msg) {
		// Guards against stacking a second dialog over the current one.
		if (mDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.xdg_loading, null);
            TextView tv_msg = (TextView) view.findViewById(R.id.tips_loading_msg);
            tv_msg.setText(msg);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			// 加载动画
			Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.xdg_loading);
			image.startAnimation(loadingAnim);
			initDialog(context, view, false);
		}
	}

	private void initDialog(Context context, View view, boolean isCancel){
		mDialog = new Dialog(context, R.style.XDialogStyle);
		mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// showLoading passes false, so only the key listener below can close the dialog through
		// keys.
		mDialog.setCancelable(isCancel);
		mDialog.setCanceledOnTouchOutside(false);
		setCustomDialogWidth(mDialog, context);
		mDialog.show();
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back or home clears mDialog through dismiss and returns true, so the key goes no
				// further.
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		mDialog.setContentView(view);
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void dismiss(DialogInterface.OnDismissListener listener) {
		if (mDialog != null) {
			// A null listener leaves any dismiss listener already set on the dialog in place.
			if (listener != null) {
				mDialog.setOnDismissListener(listener);
			}
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Sets the dialog to 87.5% of the screen width, so a 1080-pixel-wide display gives 945 pixels.
	 */
	private void setCustomDialogWidth(Dialog dialog, Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (width * 0.875D);
		dialog.getWindow().setAttributes(lp);
	}
}
