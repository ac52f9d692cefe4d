/*
 * Shows the registration agreement. initView inflates the layout and immediately sends a GET
 * request with no parameters. dispatcherResponse receives the reply and, when the status is
 * SUCCESS, loads the returned "content" HTML into the WebView; any other status shows the server
 * message instead.
 */
package com.torlato.health4doctor.activity;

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

public class RegisterAgreementActivity extends _BaseActivity{
	
	
	private WebView wv_register_agreement;
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_register_agreement);
		setTitleStr("注册协议");
		findViews();

		Map<String,String> params = new HashMap<String,String>();
		// The request is sent while the view is being set up, so the WebView field must already be
		// assigned when the reply arrives.
		requestGet(ConstantValues.getRegistAgreement, Urls.patient_getRegistAgreement, params, null, true);
	}

	private void findViews() {
		wv_register_agreement = (WebView) findViewById(R.id.wv_register_agreement);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.getRegistAgreement:
			List<TypeMap<String, Object>> list = 
			JsonHandler.getJson_patient_getRegistAgreement(response);
			if(list!=null&&list.size()>=1){
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status)){
					String content = map.getString("content");
					// With no base URL and no history URL, the HTML is rendered as a standalone
					// page, declared as text/html in UTF-8.
					wv_register_agreement.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
				}else{
					PopUtils.showQueryPopup(mActivity, getBodyView(), msg);
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		}
	}

}
