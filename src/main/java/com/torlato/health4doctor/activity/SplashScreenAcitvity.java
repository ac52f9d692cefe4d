/*
 * Runs the app's launch screen and routes the user onward. A 2000 ms animation on the splash image
 * acts only as a timer, and its end callback calls getConfig. A reply under key api_update stores
 * the ConfigBean in the application object and in preferences, then redirectTo picks the guide,
 * the login or the ad/home path. Any network error sends the user to login instead.
 */
package com.torlato.health4doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.PushUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.SharePreferenceUtil;
import com.torlato.health4doctor.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class SplashScreenAcitvity extends _BaseActivity implements Animation.AnimationListener {
	@Override
	protected void initView() {
		createSplashView();
	}
	
	public void createSplashView(){
        hintTitle();
        View view = View.inflate(this, R.layout.ac_splash, null);
        setContentView(view);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_splash);
        // 启动屏停留2秒，结束后请求配置
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(2000);
        iv.startAnimation(animation);
        animation.setAnimationListener(this);
        // Turns off Umeng's automatic activity duration tracking and enables encrypted analytics
        // logs.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.enableEncrypt(true);
    }

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The only place the config request starts, so routing never begins before the 2 s delay
		// has passed.
		getConfig();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
	
	/**
	 * The sp_isfirst flag selects the branch. When it is false the guide is shown and push work
	 * starts. When it is true, an empty stored mobile or password means login; otherwise
	 * showADView decides.
	 */
	private void redirectTo() {
		boolean isFirst = PreferencesUtils.getBoolean(mAppContext,ConstantValues.sp_isfirst);
		if (isFirst) {
			String mobile=PreferencesUtils.getString(mAppContext,ConstantValues.sp_mobile);
			String password=PreferencesUtils.getString(mAppContext,ConstantValues.sp_pwd);
			if (TextUtils.isEmpty(mobile)
					|| TextUtils.isEmpty(password)) {//判不为空
				LoginActivity.startLoginActivity(mContext);
				finish();
			} else {
			    showADView();
			}
		} else {
			PushUtils.startPushWork(mAppContext);
			GuideActivity.startGuideActivity(mContext);
			finish();
		}
	}
	
	/**
	 * Needs a user in mApp, otherwise it goes to login. With a config whose gif path is non-empty,
	 * the work passes to Utility.getImage and this activity is not finished here. An empty path or
	 * a missing config opens home directly.
	 */
	public void showADView(){
		UserBean userBean = mApp.getUserBean();
		if(userBean == null){
			LoginActivity.startLoginActivity(mContext); 
			finish();
		}else{
			ConfigBean bean = mApp.getConfigbean();
			if(bean!=null){
				String gifurl = bean.getDoctorGifPath();
				String isopen = bean.getIsOpen();
				try{
					if(!TextUtils.isEmpty(gifurl)){
						Utility.getImage(mApp, this, gifurl, isopen);
					}else{
						HomeActivity.startHomeActivity(mContext,null);
						finish();
					}
				}catch(Exception e){
					e.printStackTrace();
					HomeActivity.startHomeActivity(mContext,null);
					finish();
				}
			}else{
				HomeActivity.startHomeActivity(mContext,null);
				finish();
			}
		}
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		switch (key) {
		case ConstantValues.api_update:
			ConfigBean bean = JsonHandler.getConfigBean(response);
			// The bean is kept both in memory and in preferences before routing; showADView then
			// reads the in-memory copy through mApp.getConfigbean.
			mApp.setConfigbean(bean);
			SharePreferenceUtil sp = new SharePreferenceUtil(this, SharePreferenceUtil.configbean);
			sp.setConfigBean(bean);
			redirectTo();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onError(VolleyError error) {
		// Any network failure goes to login whatever credentials are stored, since the config
		// needed for routing never arrived.
		super.onError(error);
		LoginActivity.startLoginActivity(mContext);
		finish();
	}
}
