/*
 * Counts down and hands each tick to a listener as text, along with the bundle given at
 * construction, which may be null. onTick shifts the remaining time by distanceEnd, then either
 * reports "会议已开始" or formats the time with TimeUtils according to the type. onFinish waits 600 ms
 * and then reports "00:00:00" through a handler.
 */
package com.torlato.HealthBase.utils;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.torlato.HealthBase.finals.ConstantValuesBase;

/**
 * 倒计时工具类
 */
public class MeetingCountDownTimer extends CountDownTimer {
    private Bundle bundle;
    private long distanceEnd = 0;

    public void setDistanceEnd(long distanceEnd) {
        this.distanceEnd = distanceEnd;
    }

    public interface OnCountDownListener {
        void onCountDown(String time, Bundle bundle);
    }

    private OnCountDownListener onCountDownListener;
    private boolean isFinish = false;
    private int timetype;

    public MeetingCountDownTimer(long millisInFuture, long countDownInterval, Bundle bundle, OnCountDownListener onCountDownListener, int type) {
        super(millisInFuture, countDownInterval);
        this.bundle = bundle;
        this.timetype = type;
        this.onCountDownListener = onCountDownListener;
        this.isFinish = false;
    }

    public MeetingCountDownTimer(long millisInFuture, long countDownInterval, OnCountDownListener onCountDownListener, int type) {
        this(millisInFuture, countDownInterval, null, onCountDownListener, type);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        millisUntilFinished = millisUntilFinished - distanceEnd;
        // Example with distanceEnd 5000: 65000 left becomes 60000 and is formatted, while 5800
        // left becomes 800, which is within 1000, so the start text is sent. With distanceEnd 0,
        // only a value of 0 or less sends it.
        if ((millisUntilFinished <= 1000 && distanceEnd != 0) || millisUntilFinished <= 0) {
            onCountDownListener.onCountDown("会议已开始", bundle);
        } else {
            String time;
            if (ConstantValuesBase.SHOW_DAY == timetype) {
                time = TimeUtils.getFriendlyTimeShowDay(millisUntilFinished);
            } else {
                time = TimeUtils.getFriendlyTime2(millisUntilFinished);
            }
            onCountDownListener.onCountDown(time, bundle);
        }

    }

    @Override
    public void onFinish() {
        cancel();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        },600);

    }

    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * timer; isFinish stops a second message from reporting "00:00:00" again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isFinish) {
                isFinish = true;
                onCountDownListener.onCountDown("00:00:00", bundle);
            }

        }
    };
}
