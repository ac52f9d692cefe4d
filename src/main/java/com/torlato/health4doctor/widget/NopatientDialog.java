/*
 * Shows a notice built from the dialog_nopatient layout, whose OK view dismisses it.
 */
package com.torlato.health4doctor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.torlato.health4doctor.R;

/**
 * 医生还没有随访患者时，点击“通知全部”弹出的提示
 */
public class NopatientDialog {

	public static void createAlertDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_nopatient, null);
		// Built with no title, message or buttons, because the window content is replaced right
		// after show.
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		// 窗口显示之后才能替换成自己的布局
		dialog.getWindow().setContentView(view);
		// The OK view is looked up on the inflated view, which is now the window's content.
		view.findViewById(R.id.tv_nopatient_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
