/*
 * A countdown that ignores its ticks and dismisses the given dialog once the full duration has
 * passed after start().
 */
package com.torlato.health4doctor.widget;

import android.app.AlertDialog;
import android.os.CountDownTimer;

public class GuideTimer extends CountDownTimer {

    AlertDialog dialog;

    public GuideTimer(long millisInFuture, long countDownInterval, AlertDialog dialog) {
        super(millisInFuture, countDownInterval);

        this.dialog = dialog;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }

}
