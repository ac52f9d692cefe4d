/*
 * Shows the service agreement: opening the screen requests its HTML from the server, loads a
 * successful reply into the WebView, and shows a toast for a failed one.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServiceAgreementActivity extends _BaseActivity {

	private WebView wv_register_agreement;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_service_agreement);
		setTitleStr("服务协议");
		findViews();
	}

	private void findViews() {
		wv_register_agreement = (WebView) findViewById(R.id.wv_register_agreement);

		// The request takes no parameters, so an empty map is passed.
		Map<String, String> params = new HashMap<>();
		requestGet(ConstantValues.doc_getServiceAgreement, Urls.doc_getServiceAgreement, params, null, true,false);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response,
                                      Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_getServiceAgreement:
			List<TypeMap<String, Object>> selectDateList = JsonHandler
					.getJson_getServiceAgreement(response);
			if (selectDateList != null && selectDateList.size() >= 1) {
				// Logs the parsed reply before its status is checked.
				log.info(selectDateList.toString());
				TypeMap<String, Object> map = selectDateList.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					// content holds the agreement as HTML, which the WebView renders as text/html
					// in UTF-8.
					String content = map.getString("content");
					// With a null base URL, the HTML is shown without a page address to resolve
					// relative links against.
					wv_register_agreement.loadDataWithBaseURL(null, content, "text/html",
							"UTF-8", null);
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
	}
}
