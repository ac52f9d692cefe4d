/*
 * Collects written feedback and posts it for the signed-in user. initViews puts a word counter and
 * an expression filter on the text field and routes the submit view to onClick. onClick checks the
 * text and the user before posting, and dispatcherResponse closes the screen once the server
 * reports success.
 */
package com.torlato.health4doctor.activity;

import android.os.Bundle;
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

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends _BaseActivity {
	private EditTextView etv_feedback;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_feedback);
		setTitleStr("意见反馈");
		initViews();
	}
	
	private void initViews() {
		View tv_feedback = findViewById(R.id.tv_feedback);
		etv_feedback = (EditTextView) findViewById(R.id.etv_feedback);
		
		TextView tv_feedback_count = (TextView) findViewById(R.id.tv_feedback_count);
		EditText editText = etv_feedback.getEditText();
		// Updates tv_feedback_count as the text changes.
		WordCountWatcher countWatcher = new WordCountWatcher(editText, tv_feedback_count);
		editText.addTextChangedListener(countWatcher);
		// Moves the cursor to the end of any text already present.
		editText.setSelection(editText.length());
		FilterExpressionWatcher filterExpressionWatcher = new FilterExpressionWatcher(editText);
		editText.addTextChangedListener(filterExpressionWatcher);
		
		// The activity itself is the click listener, so taps on the submit view land in onClick
		// below.
		tv_feedback.setOnClickListener(this);
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
			case ConstantValues.feedback:		
				List<TypeMap<String, Object>> list = JsonHandler.getJson_feedback(response);
				if(list != null && list.size() >= 1) {
					TypeMap<String, Object> map = list.get(0);
					String status = map.getString("status");
					String msg = map.getString("msg");
					// Only success closes the screen; on failure the server's message is shown and
					// the typed text stays for another try.
					if(ConstantValues.SUCCESS.equals(status)) {
						showToast("反馈成功");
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
			case R.id.tv_feedback: 	
				String feedback = Utility.getTextString(etv_feedback);
				// Empty text is rejected before the user check, so no request is made.
				if(TextUtils.isEmpty(feedback)) {
					showToast("请输入反馈内容");
					break;
				}
				//要进行用户是否登录的判断
				UserBean userBean = mApp.getUserBean();
				// Without a signed-in user the click sends nothing.
				if(userBean != null) {
					String userId = userBean.getId();
					String mobile = userBean.getMobile();
					String name = userBean.getName();
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", userId);
					// type "1" goes with every feedback post, and account carries the user's
					// mobile number.
					params.put("type", "1");
					params.put("content", feedback);
					params.put("account", mobile);
					params.put("name", name);
					requestPost(ConstantValues.feedback, Urls.feedback, params, null, true);
				}
				break;
		}
	}
}
