/*
 * Lets the doctor write a notice and post it with the doctor's id, the patientId from the
 * launching intent and the typed text. initView reads patientId before initViews wires up the text
 * box, whose counter and filter watchers run on every edit. Tapping the send view checks that the
 * text is non-empty and that a user is loaded, then posts the notice. dispatcherResponse shows a
 * toast and closes the screen on success, or shows the server's message otherwise.
 */
package com.torlato.health4doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.HealthBase.utils.WordCountWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.EditTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SendMsgToPatientActivity extends _BaseActivity {
	private EditTextView etv_topatientmsg;
	/**
	 * The "-1" default holds only until initView reads the intent extra; if that extra is absent,
	 * getStringExtra gives null.
	 */
	private String patientId = "-1";

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_sendmsg_topatient);
		setTitleStr("发送通知");
		// This must run before any send, because onClick puts this value into the request.
		patientId = getIntent().getStringExtra("patientId");
		initViews();
	}

	/**
	 * Opened from the patient list's "通知全部", so the notice goes to every patient: patientId
	 * "-1", as the title bar's starter sends.
	 */
	public static void startSendMsgToPatientformFag(Fragment formFag,
													int requestCode) {
		Intent intent = new Intent(formFag.getContext(),
				SendMsgToPatientActivity.class);
		intent.putExtra("patientId", "-1");
		formFag.startActivityForResult(intent, requestCode);
	}

	private void initViews() {
		View tv_topatientmsg = findViewById(R.id.tv_topatientmsg);
		etv_topatientmsg = (EditTextView) findViewById(R.id.etv_topatientmsg);
		TextView tv_topatientmsg_count = (TextView) findViewById(R.id.tv_topatientmsg_count);
		EditText editText = etv_topatientmsg.getEditText();
		// Updates tv_topatientmsg_count on each text change.
		WordCountWatcher countWatcher = new WordCountWatcher(editText,
				tv_topatientmsg_count);
		editText.addTextChangedListener(countWatcher);
		// Puts the cursor after any text already in the box.
		editText.setSelection(editText.length());
		// A second watcher on the same EditText; both run on every change, in the order they were
		// added.
		FilterExpressionWatcher filterExpressionWatcher = new FilterExpressionWatcher(
				editText);
		editText.addTextChangedListener(filterExpressionWatcher);

		// onClick sends only for this view's id.
		tv_topatientmsg.setOnClickListener(this);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response,
                                      Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_sendMsg_ToPatient:
			List<TypeMap<String, Object>> lst = JsonHandler
					.getJson_doc_sendMsg_ToPatient(response);

			if (lst != null && lst.size() >= 1) {
				TypeMap<String, Object> info = lst.get(0);
				String code = info.getString("status");
				String msg = info.getString("msg");
				if (ConstantValues.SUCCESS.equals(code)) {
					showToast("发送成功");
					// Closing only on success keeps the typed text for a retry after a failure.
					finish();
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_topatientmsg:
			String etv_topatientmsgContent = Utility
					.getTextString(etv_topatientmsg);
			// TextUtils.isEmpty is true for null or "", so blank input stops here with a prompt
			// and no request.
			if (TextUtils.isEmpty(etv_topatientmsgContent)) {
				showToast("请输入发送内容");
				return;
			}

			UserBean loadBean = mApp.getUserBean();
			// When no user is loaded, nothing is sent and no message is shown.
			if (loadBean != null) {
				String docId = loadBean.getId();
				Map<String, String> params = new HashMap<>();
				params.put("docId", docId);
				params.put("patientId", patientId);
				params.put("contentMsg", etv_topatientmsgContent);
				requestPost(ConstantValues.doc_sendMsg_ToPatient,
						Urls.doc_sendMsg_ToPatient, params, null,
						true);
			}
			break;
		}
	}
}
