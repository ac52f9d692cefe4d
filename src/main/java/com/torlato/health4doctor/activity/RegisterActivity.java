/*
 * Registers a new account from a phone number, a verification code, a password entered twice and
 * an optional invite code. The user first requests a code by SMS (the code button in the code
 * field) or by voice (the voice notice text). Each request is sent as a GET, and the reply comes
 * back through dispatcherResponse under the request's key. A successful reply starts a 60-second
 * countdown that locks that trigger. performRegister checks the inputs locally and then posts
 * them. The password travels with that request in a Bundle and returns as takeBundle, so the
 * success branch can pass it on to UserInfoActivity.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.PreferencesUtils;
import com.torlato.HealthBase.utils.UtilityBase;
import com.torlato.HealthBase.utils.VoiceCodeCountDownTimer;
import com.torlato.HealthBase.utils.WordCountWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.EditTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends _BaseActivity implements View.OnClickListener,EditTextView.OnYzmClickListener,VoiceCodeCountDownTimer.OnVoiceCodeCountDownTimer {
	
	private EditTextView etv_register_phone,etv_register_yzm,etv_register_pwd,etv_register_repwd,etv_register_invitecode;
	private TextView  tv_voice_notice,tv_custom_phone;
	private VoiceCodeCountDownTimer voiceCodeCountDownTimer ;
	/**
	 * Set from the "valideCode" field of a successful SMS or voice code response, and reset to
	 * empty when the server reports failure.
	 */
	private String valideCode="";
	private YzmCountdownTimer yzmCountdownTimer;
	/**
	 * Holds the customer-service popup from the click that opens it until a click on one of its
	 * buttons; the dismiss and call branches of onClick dereference it.
	 */
	private PopupWindow popup ;
	
	private final String customphone = "40012345678";
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_register);
		setTitleStr("手机注册");
		findViews();
	}

	private void findViews() {
		etv_register_phone = (EditTextView) findViewById(R.id.etv_register_phone);
		etv_register_yzm = (EditTextView) findViewById(R.id.etv_register_yzm);
		etv_register_pwd = (EditTextView) findViewById(R.id.etv_register_pwd);
		etv_register_repwd = (EditTextView) findViewById(R.id.etv_register_repwd);
		etv_register_invitecode = (EditTextView) findViewById(R.id.etv_register_invitecode);
		tv_voice_notice = (TextView) findViewById(R.id.tv_voice_notice);
		TextView tv_register_btn = (TextView) findViewById(R.id.tv_register_btn);
		TextView tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);
		tv_custom_phone = (TextView) findViewById(R.id.tv_custom_phone);
		// Attaches a WordCountWatcher, configured with 11, to the inner EditText of the phone
		// field.
		WordCountWatcher countWatcher = new WordCountWatcher(etv_register_phone.getEditText(),11);
		etv_register_phone.getEditText().addTextChangedListener(countWatcher);
		Utility.filterExpression(etv_register_phone);
		Utility.filterExpression(etv_register_yzm);
		Utility.filterExpression(etv_register_pwd);
		Utility.filterExpression(etv_register_repwd);
		Utility.filterExpression(etv_register_invitecode);
		// The code button reports to onYzmClick, while the register button, agreement link, voice
		// notice and service phone all share onClick.
		etv_register_yzm.setOnYzmClickListener(this);
		tv_register_btn.setOnClickListener(this);
		tv_register_agreement.setOnClickListener(this);
		tv_voice_notice.setOnClickListener(this);
		tv_custom_phone.setOnClickListener(this);
	}
	
	@Override
	public void onVoiceCodeCountDownFinish() {
		voiceCodeCountDownTimer.cancel();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(yzmCountdownTimer!=null){
			yzmCountdownTimer.cancel();
			yzmCountdownTimer = null;
		}
		if(voiceCodeCountDownTimer!=null){
			voiceCodeCountDownTimer.cancel();
			voiceCodeCountDownTimer = null;
		}
	}
	
	/**
	 * Counts down 60000 ms in 1000 ms steps on the code button. The constructor already disables
	 * the button, so merely creating the timer locks it, even before start() is called.
	 */
	private class YzmCountdownTimer extends CountDownTimer{

		public YzmCountdownTimer() {
			super(60000, 1000);
			etv_register_yzm.setYzmEnable(false);
		}
		
		@Override
		public void onFinish() {
			// Restores the button label and re-enables it, so the user can ask for a new code.
			etv_register_yzm.setYzmText("获取验证码");
			etv_register_yzm.setYzmEnable(true);
			cancel();
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time, for example 42500 ms becomes 42 and
			// shows as "42S".
			int s = (int) (millisUntilFinished/1000);
			etv_register_yzm.setYzmText(s+"S");
		}
	
	}
	
	/**
	 * On any change to the text it forces the SMS countdown to finish, which unlocks the code
	 * button. It relies on yzmCountdownTimer already having been created by a successful SMS
	 * response.
	 */
	public class PhoneTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			yzmCountdownTimer.onFinish();
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
	
	
	public static void startRegisterActivity(Context packageContext){
		Intent intent = new Intent(packageContext,RegisterActivity.class);
		packageContext.startActivity(intent);
	}
	
	/**
	 * Checks the fields in order: phone, password present, password format, repeat present, repeat
	 * equal. Only the first failing rule is shown in a popup. The code and invite code are not
	 * checked here and are sent exactly as entered.
	 */
	private void performRegister(){
		String phone = Utility.getTextString(etv_register_phone);
		String yzm = Utility.getTextString(etv_register_yzm);
		String pwd = Utility.getTextString(etv_register_pwd);
		String repwd = Utility.getTextString(etv_register_repwd);
		String invitecode = Utility.getTextString(etv_register_invitecode);
		if(TextUtils.isEmpty(phone)|| !Utility.isMobile(phone)){
			PopUtils.showQueryPopup(mActivity, getBodyView(), "手机号码输入不正确");
		}else if(TextUtils.isEmpty(pwd)){
			PopUtils.showQueryPopup(mActivity, getBodyView(), "密码不能为空");
		}else if(!Utility.isPassword(pwd)){
			PopUtils.showQueryPopup(mActivity, getBodyView(), "密码输入不正确，请输入6~16位密码");
		}else if(TextUtils.isEmpty(repwd)){
			PopUtils.showQueryPopup(mActivity, getBodyView(), "重复密码不能为空");
		}else if(!repwd.equals(pwd)){
			PopUtils.showQueryPopup(mActivity, getBodyView(), "重复密码不正确");
		}else{
			// The stored channel id, or an empty string if none is stored, is sent as deviceId.
			String channelId = PreferencesUtils.getString(mAppContext, ConstantValues.sp_channelId, "");
			Bundle bundle = new Bundle();
			// The password rides along as the request's take bundle and comes back unchanged in
			// dispatcherResponse.
			bundle.putString("password", pwd);
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("validCode", yzm);
			params.put("pwd", pwd);
			params.put("rePwd", repwd);
			params.put("deviceId", channelId);
			params.put("deviceType", ConstantValues.DeviceType);
			params.put("invitCode", invitecode);
			params.put("imei", Utility.getImei(this));
			params.put("clientVersion", Utility.getVersion(this));
			params.put("buildModel", ConstantValues.phonemodel);
			requestPost(ConstantValues.doc_registBase, Urls.doc_registBase, params, bundle, true);
		}
	}


	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_registBase:
			List<TypeMap<String, Object>> list = 
			JsonHandler.getJson_doc_registBase(response);
			if(list!=null&&list.size()>=1){
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status)){
					showToast("注册成功");
					int id = map.getInt("id");
					String mobile = map.getString("mobile");
					// If no bundle comes back, the password stays empty and UserInfoActivity
					// receives an empty string.
					String password = "";
					if(takeBundle!=null){
						password = takeBundle.getString("password");
					}
					UserInfoActivity.startUserInfoActivity(mContext, 0, String.valueOf(id), mobile, password);
					// The success broadcast lets other listeners for
					// action_RegisterSuccessReceiver react. This screen then records the
					// "register" analytics event and closes itself.
					Intent registerSuccessIntent = new Intent(ConstantValues.action_RegisterSuccessReceiver);
					sendBroadcast(registerSuccessIntent);
					MobclickAgent.onEvent(mContext, "register");
					finish();
				}else{
					PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.getValideCode:
			List<TypeMap<String, Object>> valideCodeList = 
			JsonHandler.getJson_getValideCode(response);
			if(valideCodeList!=null&&valideCodeList.size()>=1){
				TypeMap<String, Object> map = valideCodeList.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status)){
					showToast("验证码已成功发送至您的手机，请查收");
					// The countdown starts only after the server confirms the code was sent, so a
					// failed request leaves the button usable.
					yzmCountdownTimer = new YzmCountdownTimer();
					yzmCountdownTimer.start();
					valideCode = map.getString("valideCode");
				}else{
					PopUtils.showQueryPopup(mActivity, getBodyView(),msg);
					valideCode = "";
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.getVioceValideCode:
			List<TypeMap<String, Object>> voiceCodeList = 
			JsonHandler.getJson_getValideCode(response);
			if(voiceCodeList!=null&&voiceCodeList.size()>=1){
				TypeMap<String, Object> map = voiceCodeList.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status)){
					// 60*1000 ms with 1000 ms ticks, shown on tv_voice_notice; completion is
					// reported back through onVoiceCodeCountDownFinish.
					voiceCodeCountDownTimer = new VoiceCodeCountDownTimer(60*1000,1000l,tv_voice_notice,this);
					voiceCodeCountDownTimer.start();
					valideCode = map.getString("valideCode");
				}else{
					PopUtils.showQueryPopup(mActivity, getBodyView(),msg);
					valideCode = "";
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		}
	}



	@Override
	public void onYzmClick(View v) {
		String phone = Utility.getTextString(etv_register_phone);
		if(TextUtils.isEmpty(phone)|| !Utility.isMobile(phone)){
			PopUtils.showQueryPopup(mActivity, getBodyView(), "手机号码不正确");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", phone);
			params.put("type", ConstantValues.TypeValideDoc);
			requestGet(ConstantValues.getValideCode, Urls.getValideCode, params, null, true);
		}
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register_agreement:
			startActivity(RegisterAgreementActivity.class);
			break;
		case R.id.tv_register_btn:
			performRegister();
			break;
		case R.id.tv_voice_notice:
			String phone = Utility.getTextString(etv_register_phone);
			if(TextUtils.isEmpty(phone)|| !Utility.isMobile(phone)){
				PopUtils.showQueryPopup(mActivity, getBodyView(), "手机号码不正确");
			}else{
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phone);
				params.put("type", ConstantValues.TypeValideDoc);
				requestGet(ConstantValues.getVioceValideCode, Urls.getVioceValideCode, params, null, true);
			}
			break;
		case R.id.tv_custom_phone:
			// The popup's dismiss and call buttons get this activity as their listener, so their
			// clicks arrive in the two cases below.
			popup = PopUtils.showPopup(mActivity, getBodyView(), R.layout.popup_alert);
			View contentView = popup.getContentView();
			TextView tv_pop_text = (TextView) contentView.findViewById(R.id.tv_pop_text);
			TextView tv_query = (TextView) contentView.findViewById(R.id.tv_alert_query);
			tv_query.setOnClickListener(this);
			tv_query.setText("拨打电话");
			tv_pop_text.setText("客服电话：" + customphone);
			contentView.findViewById(R.id.tv_notic).setVisibility(View.GONE);
			contentView.findViewById(R.id.tv_alert_dismiss).setOnClickListener(this);
			break;
		case R.id.tv_alert_dismiss:
			popup.dismiss();
			break;
		case R.id.tv_alert_query:
			//拨打电话
			popup.dismiss();
			// The popup is dismissed before the dialer opens, and the call is then recorded as a
			// "tel" analytics event.
			UtilityBase.telPhone(mContext, customphone);
			MobclickAgent.onEvent(mContext, "tel");
			break;
		}
	}

	
}
