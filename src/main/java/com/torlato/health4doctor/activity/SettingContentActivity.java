/*
 * Shows one settings text page (such as an agreement, an app introduction or an earnings note)
 * whose kind travels in the launching Intent. startSettingContentActivity puts the type string
 * under EXTRA_SETTING_TYPE, and initView reads it back, picks the title and requests the page
 * content for that type. dispatcherResponse takes the reply and either renders the returned HTML
 * in the WebView or shows the server message in a popup.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SettingContentActivity extends _BaseActivity {
	private WebView wv_register_agreement;
	/**
	 * Shared key: startSettingContentActivity writes the type under it and initView reads it back,
	 * so both sides must keep using this same constant.
	 */
	private final static String EXTRA_SETTING_TYPE="SettingType";
	
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_register_agreement);
		// Null if the screen was opened without the extra. A missing or unknown type matches no
		// branch and gets the fallback "帮助" title, and the same value is still sent as the "type"
		// parameter.
		String settingType = getIntent().getStringExtra(EXTRA_SETTING_TYPE);
		if (ConstantValues.SettingAppInfo.equals(settingType)) {
			
			setTitleStr("软件介绍");
		} else if (ConstantValues.SettingPurchaseAgreement.equals(settingType)) {
			setTitleStr("支付协议");
		} else if (ConstantValues.SettingRegisterAgreement.equals(settingType)) {
			setTitleStr("注册协议");
		}else if(ConstantValues.SettingCurrencyInfo.equals(settingType)){
			setTitleStr("获取说明");
		}else if(ConstantValues.Doctor_EarningsExplain.equals(settingType)){
			setTitleStr("收益说明");
		}else{
			setTitleStr("帮助");
		}
		// The WebView must be found before any reply reaches dispatcherResponse, which writes into
		// it, so this runs before the request is made.
		findViews();
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", settingType);
		// Request key getSettingContent must match the case in dispatcherResponse, which is the
		// only place this reply is handled.
		requestGet(ConstantValues.getSettingContent, Urls.getSettingContent, params, null, true);
	}

	private void findViews() {
		wv_register_agreement = (WebView) findViewById(R.id.wv_register_agreement);
	}

	public static void startSettingContentActivity(Context context, String settingType) {
		Intent intent = new Intent(context, SettingContentActivity.class);
		intent.putExtra(EXTRA_SETTING_TYPE, settingType);
		context.startActivity(intent);
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		switch(key){
		case ConstantValues.getSettingContent:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_getSettingContent(response);
			// Only the first map of the parsed list is read. A null or empty list is treated as a
			// failed request and shows a toast instead of a popup.
			if(list!=null&&list.size()>=1){
				TypeMap<String, Object> map=list.get(0);
				String status=map.getString("status");
				String msg=map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status)){
					String content=map.getString("content");
					// The base URL is null and the data is given as text/html in UTF-8, so
					// relative links inside the returned content resolve against no base.
					wv_register_agreement.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				}else{
					PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
				}
			}else {
				showToast(R.string.request_error);
			}
			break;
		}
	}
}
