/*
 * Runs a countdown on a TextView for a voice verification code. Each tick makes the view
 * unclickable and shows the whole seconds left, e.g. 59999 ms shows "59s". On finish the label is
 * restored, the view becomes clickable again and the listener is notified. start() from
 * CountDownTimer begins it, and tv and listener are used without null checks.
 */
package com.torlato.HealthBase.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/********************************************************************************
 * 功能说明：该类为语音验证码倒计时及相关操作。
 ********************************************************************************/
public class VoiceCodeCountDownTimer extends CountDownTimer {
	
	private TextView tv = null;
	
	/**语音验证码倒计时接口**/
	public interface OnVoiceCodeCountDownTimer{
		/**语音验证码倒计时结束**/
		void onVoiceCodeCountDownFinish();
	}
	
	private OnVoiceCodeCountDownTimer listener;

	public VoiceCodeCountDownTimer(long millisInFuture, long countDownInterval,
			TextView tv, OnVoiceCodeCountDownTimer listener) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		tv.setText("语音验证码");
		tv.setClickable(true);
		listener.onVoiceCodeCountDownFinish();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		tv.setClickable(false);
		tv.setText(millisUntilFinished / 1000 + "s");
	}

}
