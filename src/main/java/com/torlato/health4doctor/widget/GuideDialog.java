/*
 * Builds and shows a dialog holding one remotely loaded image. It closes on a tap on the image, a
 * tap outside it, or when GuideTimer ends after SHOW_TIME with 1000 ms steps.
 */
package com.torlato.health4doctor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页引导图弹窗：显示配置中的图片，点击图片或停留 SHOW_TIME 后关闭
 */
public class GuideDialog {

    /** 引导图停留时间 */
    private static final long SHOW_TIME = 5000;

    public static AlertDialog createAlertDialog(Activity activity, String picurl) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image loads asynchronously, so the dialog may appear before the picture does.
        ImageLoader.getInstance().displayImage(picurl, imageView);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setView(imageView);
        dialog.setCanceledOnTouchOutside(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown before the timer starts, so the countdown covers only visible time.
        dialog.show();
        // 到时自动关闭
        new GuideTimer(SHOW_TIME, 1000, dialog).start();
        // Returned already showing, so a caller can dismiss it early.
        return dialog;
    }
}
