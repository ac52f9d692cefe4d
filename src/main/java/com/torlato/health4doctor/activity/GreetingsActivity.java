/*
 * Lets a doctor view and edit the greeting message. On start it loads the stored user and fetches
 * the current greeting by docId, and the reply fills the edit box, cut to 100 characters. Typing
 * updates an "n/100" counter. Save posts the text and closes the screen on success.
 */
package com.torlato.health4doctor.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlato.HealthBase.utils.StorageUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.GreetingsMessage;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GreetingsActivity extends _BaseActivity implements TextWatcher {
	TextView save, nums;
	EditText edittext;

	@Override
	protected void initView() {
		inflateLayout(R.layout.greetingsactivity);
		setTitleStr("我的问候语");
		findViews();
		// The fetch comes after findViews because its reply writes into edittext.
		getGreetingsMessage();
	}

	private void findViews() {
		nums = (TextView) findViewById(R.id.tv_wordnums);
		save = (TextView) findViewById(R.id.tv_save);
		edittext = (EditText) findViewById(R.id.edittext);
		// Clicks reach onClick, which calls the base handler first and then handles tv_save.
		save.setOnClickListener(this);
		edittext.addTextChangedListener(this);
	}

	protected void dispatcherResponse(int key, JSONObject response,
			Bundle takeBundle) {
		switch (key) {
		// 获取问候语
		case ConstantValues.getGreetingsMessage:
			GreetingsMessage greetingsmessage = JsonHandler
					.getGreetingsMessage(response);
			String defaultmsg = greetingsmessage.getDefaultMsg();
			if (defaultmsg != null) {
				int length = defaultmsg.length();
				// Example: a 130-character greeting is cut to its first 100 characters, and the
				// counter then reads "100/100".
				if (length <= 100) {
					edittext.setText(defaultmsg);
				} else {
					defaultmsg = defaultmsg.substring(0, 100);
					edittext.setText(defaultmsg);
				}
			}
			break;
		// 保存问候语
		case ConstantValues.setGreetingsMessage:
			Log.e("ht", "设置信息：" + response.toString());
			GreetingsMessage saveResult = JsonHandler
					.setGreetingsMessage(response);
			String status = saveResult.getStatus();
			// On success a toast is shown and the screen closes; any other status shows a failure
			// toast and stays open.
			if (ConstantValues.SUCCESS.equals(status)) {
				showToast("保存成功");
				finish();
			} else {
				showToast("保存失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_save:
			String defaultmsg = edittext.getText().toString();
			// Only emptiness is checked before saving.
			if (!TextUtils.isEmpty(defaultmsg)) {
				setGreetingsMessage(defaultmsg);
			} else {
				showToast("问候语不能为空");
			}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// Also runs when setText fills the box, so the counter matches loaded text. Example: 37
		// characters shows "37/100".
		int length = s.length();
		nums.setText(length + "/100");
	}

	/**
	 * 获取问候语
	 */
	public void getGreetingsMessage() {
		UserBean user = null;
		try {
			// The user object is read from the file_user storage file, and any exception from
			// loading is printed and not rethrown.
			user = (UserBean) StorageUtils.load(this, ConstantValues.file_user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("docId", user.getId());
		requestGet(ConstantValues.getGreetingsMessage, Urls.getGreetingsMessage, params, null, true);
	}

	/**
	 * 设置问候语
	 */
	public void setGreetingsMessage(String msg) {
		UserBean user = null;
		try {
			user = (UserBean) StorageUtils.load(this, ConstantValues.file_user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("docId", user.getId());
		params.put("defaultMsg", msg);
		Log.e("ht", "设置消息提交：" + params.toString());

		// The reply is handled under ConstantValues.setGreetingsMessage in dispatcherResponse.
		requestPost(ConstantValues.setGreetingsMessage, Urls.setGreetingsMessage, params, null, true);

	}
}
