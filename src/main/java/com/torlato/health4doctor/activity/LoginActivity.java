/*
 * Signs a doctor in with a phone number and password. performLogin checks the input before
 * requestNetLogin posts it, carrying the typed values in a bundle. On a success reply,
 * dispatcherResponse saves the phone and a digested password, stores the user bean in the app and
 * in preferences, arms that user's next alarm and moves on through showADView. A receiver
 * registered in initView closes this screen when a registration-success broadcast arrives, and
 * onDestroy unregisters it.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.WordCountWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.bean.ConfigBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.clock.Alarms;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.sqlite.DatabaseManager;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.SharePreferenceUtil;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.EditTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: LoginActivity
 */
public class LoginActivity extends _BaseActivity implements View.OnClickListener {
	private EditTextView etv_login_phone;
	private EditTextView etv_login_pwd;
	private ScrollView sv_login;
	/**
	 * Created and registered in initReceiver and released in onDestroy; it is set to null after
	 * unregistering so the release runs at most once.
	 */
	private BroadcastReceiver registerSuccessReceiver;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_login);
		setTitleStr("登录");
		hintTitle();
		// From here on, any broadcast with action_RegisterSuccessReceiver that arrives while this
		// screen exists closes it.
		initReceiver();
		findViews();
	}

	private void findViews() {
		sv_login = (ScrollView) findViewById(R.id.sv_login);
		etv_login_phone = (EditTextView) findViewById(R.id.etv_login_phone);
		etv_login_pwd = (EditTextView) findViewById(R.id.etv_login_pwd);
		TextView tv_login_btn = (TextView) findViewById(R.id.tv_login_btn);
		LinearLayout ll_login_register = (LinearLayout) findViewById(R.id.ll_login_register);
		LinearLayout ll_login_forget = (LinearLayout) findViewById(R.id.ll_login_forget);
		WordCountWatcher countWatcher = new WordCountWatcher(etv_login_phone.getEditText(), 11);
		etv_login_phone.getEditText().addTextChangedListener(countWatcher);
		Utility.filterExpression(etv_login_phone);
		Utility.filterExpression(etv_login_pwd);
		tv_login_btn.setOnClickListener(this);
		ll_login_register.setOnClickListener(this);
		ll_login_forget.setOnClickListener(this);
		// Any editor action on the password field, such as the keyboard's done key, runs the same
		// checks and request as the login button; returning false keeps the field's default
		// handling.
		etv_login_pwd.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				performLogin();
				return false;
			}
		});
	}

	public void onClick(View view) {
		switch (view.getId()) {
		// The login analytics event is recorded on every tap, even when validation stops the
		// request.
		case R.id.tv_login_btn:
			performLogin();
			MobclickAgent.onEvent(mContext, "login");
			break;
		case R.id.ll_login_register:
			RegisterActivity.startRegisterActivity(mContext);
			MobclickAgent.onEvent(mContext, "register_now");
			break;
		case R.id.ll_login_forget:
			startActivity(ForgetPassWordActivity.class);
			MobclickAgent.onEvent(mContext, "find_password");
			break;
		}
	}

	private void initReceiver() {
		registerSuccessReceiver = new RegisterSuccessReceiver();
		IntentFilter registerSuccessfilter = new IntentFilter(
				ConstantValues.action_RegisterSuccessReceiver);
		registerReceiver(registerSuccessReceiver, registerSuccessfilter);
	};

	/**
	 * Checks run in order and stop at the first failure, each showing a popup anchored on
	 * sv_login: both fields non-empty, then mobile format, then password rule. For example, phone
	 * "" with password "abc" gets the empty-field message, not the password one. Only input that
	 * passes all three reaches requestNetLogin.
	 */
	private void performLogin() {
		String phone = Utility.getTextString(etv_login_phone);
		String pwd = Utility.getTextString(etv_login_pwd);
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			PopUtils.showQueryPopup(mActivity, sv_login, "手机号码或密码不能为空");
		} else {
			if (!Utility.isMobile(phone)) {
				PopUtils.showQueryPopup(mActivity, sv_login, "手机号码输入不正确");
			} else if(!Utility.isPassword(pwd)) {
				PopUtils.showQueryPopup(mActivity, sv_login, "密码输入不正确，请输入6~16位密码");
			}else{
				requestNetLogin(phone, pwd);
			}
		}
	}

	/**
	 * 提交登录信息
	 * 
	 * @param mobile
	 * @param password
	 */
	private void requestNetLogin(String mobile, String password) {
		// The stored channel id is sent as deviceId, or an empty string if none was ever saved.
		String channelId = PreferencesUtils.getString(mAppContext,
				ConstantValues.sp_channelId, "");
		Map<String, String> map_doc_login_net = new HashMap<String, String>();
		map_doc_login_net.put("mobile", mobile);
		map_doc_login_net.put("password", password);
		map_doc_login_net.put("deviceId", channelId);
		map_doc_login_net.put("deviceType", "2");
		map_doc_login_net.put("clientVersion", Utility.getVersion(this));
		map_doc_login_net.put("buildModel", ConstantValues.phonemodel);
		// The raw mobile and password ride along to dispatcherResponse, so they are saved only
		// after the server reports success.
		Bundle takeBundle = new Bundle();
		takeBundle.putString("Mobile", mobile);
		takeBundle.putString("Password", password);
		requestPost(ConstantValues.doc_login, Urls.doc_login,
				map_doc_login_net, takeBundle, true);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response,
			Bundle takeBundle) {
		// The base class sees every response before this screen handles the login key.
		super.dispatcherResponse(key, response, takeBundle);
		switch (key) {
		case ConstantValues.doc_login:
			List<TypeMap<String, Object>> list_doc_login = JsonHandler
					.getJson_doc_login(response);
			// A null or empty parse gives the generic request_error toast; otherwise the first
			// element's status decides between success and showing the server's msg.
			if (list_doc_login != null && list_doc_login.size() >= 1) {
				TypeMap<String, Object> map_doc_login = list_doc_login.get(0);
				String status = map_doc_login.getString("status");
				String msg = map_doc_login.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					showToast("登录成功");
					// The bundle is checked because only a reply to requestNetLogin carries one;
					// with no bundle, nothing is saved.
					if (takeBundle != null) {
						String mobile = takeBundle.getString("Mobile");
						String pwd = takeBundle.getString("Password");
						saveLoginInfo(mobile, pwd);
					}
					UserBean userBean = map_doc_login.getBean("bean",
							UserBean.class);
					// The user is kept both in the app object and in preferences under
					// SharePreferenceUtil.userbean.
					mApp.setUserBean(userBean);
					SharePreferenceUtil sp = new SharePreferenceUtil(this,
							SharePreferenceUtil.userbean);
					sp.setUserBean(userBean);
					showADView();
					// 存储当前用户下的闹铃信息
					DatabaseManager dbManager = new DatabaseManager(mAppContext);
					// Only the next alarm found for this user's id is enabled; when none is found,
					// nothing is scheduled.
					AlarmBean alarmBean = Alarms.getNextAlarm(dbManager, userBean.getId());
					if (alarmBean != null) {
						Alarms.enableAlert(mAppContext, alarmBean);
					}
					MobclickAgent.onProfileSignIn(userBean.getMobile());
					MobclickAgent.onEvent(mContext, "login");
				} else {
					PopUtils.showQueryPopup(mActivity, this.getBodyView(), msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
	}

	/**
	 * 跳转广告页
	 */
	public void showADView() {
		// HomeActivity starts with a null argument when there is no config bean, when the gif path
		// is empty, or when Utility.getImage throws. Otherwise the gif path and isOpen flag go to
		// Utility.getImage. This method does not finish the login screen itself.
		ConfigBean bean = mApp.getConfigbean();
		if (bean != null) {
			String gifurl = bean.getDoctorGifPath();
			String isopen = bean.getIsOpen();
			try {
				if (!TextUtils.isEmpty(gifurl)) {
					Utility.getImage(mApp, this, gifurl, isopen);
				} else {
					HomeActivity.startHomeActivity(mContext, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
				HomeActivity.startHomeActivity(mContext, null);
			}
		} else {
			HomeActivity.startHomeActivity(mContext, null);
		}
	}

	/**
	 * 保存登录相关信息 (the password only as its digest)
	 */
	private void saveLoginInfo(String phone, String password) {
		PreferencesUtils.putString(mAppContext, ConstantValues.sp_mobile, phone);
		// The phone is stored as typed, but the password is first passed through
		// Utility.digestPassword.
		PreferencesUtils.putString(mAppContext, ConstantValues.sp_pwd, Utility.digestPassword(password));
	}

	public static void startLoginActivity(Context packageContext) {
		Intent intent = new Intent(packageContext, LoginActivity.class);
		packageContext.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (registerSuccessReceiver != null) {
			unregisterReceiver(registerSuccessReceiver);
			registerSuccessReceiver = null;
		}
	}

	/**
	 * Any broadcast matching the filter finishes the login screen; the intent's contents are
	 * ignored.
	 */
	private class RegisterSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LoginActivity.this.finish();
		}
	}
}
