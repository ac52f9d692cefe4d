/*
 * Shows an ad screen for 3 s before the home screen. When the config holds a path ending in
 * ".gif", the GifViewIM plays it. Otherwise the guide bitmap kept in mApp is shown, and with
 * neither the screen goes home at once. A CountDownTimer opens home when it finishes; the skip
 * area cancels the timer and opens home, and onDestroy cancels it too.
 */
package com.torlato.health4doctor.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.widget.GifViewIM;

@SuppressLint("NewApi")
public class SplashScreenActivity2 extends _BaseActivity {
	private TextView countDownTv;
	
    /**
     * A 3000 ms total with 1000 ms ticks gives a few onTick calls and then onFinish at about 3 s.
     */
    private static final int COUNT_DOWN_TIME = 3000;
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private TimeCount timeCount;
    GifViewIM gifview;
    
    ImageLoader imageloader;
    
	@Override
	protected void initView() {
		setStatusTitlecolor();
		setContentView(R.layout.splashscreenactivity2);
		imageloader = ImageLoader.getInstance();
		findviews();
	}
	
	/**
	 * Empty override, so the base class applies no status/title colouring on this screen.
	 */
	@Override
	public void setStatusTitlecolor() {
	}

	private void findviews() {
		// The timer is created before splash(...) runs, because both splash variants call
		// timeCount.start().
		timeCount = new TimeCount(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
		
		ImageView iv = (ImageView) findViewById(R.id.iv_splash2);
		gifview = (GifViewIM) findViewById(R.id.gifview);
		
		countDownTv = (TextView) findViewById(R.id.tv_count_down);
		findViewById(R.id.layout_count_down).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The timer is cancelled first so that onFinish cannot call openIntent a
						// second time after the skip.
						if (null != timeCount)
							timeCount.cancel();
						openIntent();
					}
				});
		splash(iv, gifview);
	}

	/**
	 * Fallback when no gif is used: with no stored bitmap the screen opens home at once and the
	 * countdown never starts.
	 */
	public void splash(ImageView iv) {
		Bitmap bitmap = mApp.getGuidebitmap();
		if (null != bitmap) {
			iv.setImageBitmap(bitmap);
			timeCount.start();
		} else {
			openIntent();
		}
	}
	
	public void splash(ImageView iv, GifViewIM gifview) {
		ConfigBean configbean = mApp.getConfigbean();
		if(configbean != null){
			String url = configbean.getDoctorGifPath();
			// The suffix check is case-sensitive, so for example a path ending in ".GIF", or a
			// null path, takes the bitmap route.
			if(url != null && url.endsWith(".gif")){
				gifview.setUrl(url);
				gifview.setVisibility(View.VISIBLE);
				iv.setVisibility(View.GONE);
				timeCount.start();
			}else{
				splash(iv);
			}
		}else{
			splash(iv);
		}
	}

	private void openIntent() {
		HomeActivity.startHomeActivity(mContext,null);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed before the countdown ends must not open home later.
		if (null != timeCount)
			timeCount.cancel();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			openIntent();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick only sets the label to the skip text; the remaining seconds are never
			// shown.
			countDownTv.setText("跳过");
		}
	}
}
