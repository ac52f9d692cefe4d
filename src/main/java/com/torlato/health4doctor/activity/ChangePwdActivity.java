/*
 * Lets the logged-in user change a password. The three input fields are checked on the confirm
 * tap, and only when all checks pass is a modify-password request posted with the user's id. The
 * reply arrives in dispatcherResponse under the same key, which toasts and closes the screen on
 * success or shows the server's message otherwise.
 */
package com.torlato.health4doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.EditTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 * 密码修改
 * </pre>
 */
public class ChangePwdActivity extends _BaseActivity {
	private EditTextView etv_changePwd_old;
	private EditTextView etv_changePwd_pwd;
	private EditTextView etv_changePwd_repwd;
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_change_pwd);
		setTitleStr("密码修改");
		
		initViews();
	}

	private void initViews() {
		etv_changePwd_old = (EditTextView) findViewById(R.id.etv_changePwd_old);
		etv_changePwd_pwd = (EditTextView) findViewById(R.id.etv_changePwd_pwd);
		etv_changePwd_repwd = (EditTextView) findViewById(R.id.etv_changePwd_repwd);
		Utility.filterExpression(etv_changePwd_old);
		Utility.filterExpression(etv_changePwd_pwd);
		Utility.filterExpression(etv_changePwd_repwd);
		
		TextView tv_changePwd_query = (TextView) findViewById(R.id.tv_changePwd_query);
		// The activity itself is the listener; its onClick below dispatches on the view id.
		tv_changePwd_query.setOnClickListener(this);
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_modifyPwd:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_modifyPwd(response);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					showToast("密码修改成功");
					// The screen closes only on success, so on failure the typed values stay for
					// another attempt.
					finish();
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_changePwd_query:
			String old = Utility.getTextString(etv_changePwd_old);
			String pwd = Utility.getTextString(etv_changePwd_pwd);
			String repwd = Utility.getTextString(etv_changePwd_repwd);
			// Checks run in order and the first failure shows a popup and stops, so at most one
			// message appears per tap and nothing is sent.
			if (TextUtils.isEmpty(old)) {
				PopUtils.showQueryPopup(mActivity, getBodyView(), "旧密码不能为空");
			} else if (TextUtils.isEmpty(pwd) || !Utility.isPassword(pwd)) {
				PopUtils.showQueryPopup(mActivity, getBodyView(), "新密码输入不正确，请输入6~16位新密码");
			} else if (!repwd.equals(pwd)) {
				PopUtils.showQueryPopup(mActivity, getBodyView(), "重复密码不正确");
			} else {
				UserBean userBean = mApp.getUserBean();
				// Without a stored user nothing is sent and no message is shown.
				if (userBean != null) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("id", userBean.getId());
					params.put("oldPwd", old);
					params.put("newPwd", pwd);
					// pwd is passed for both new fields; the check above has already proved repwd
					// equal to it.
					params.put("reNewPwd", pwd);
					requestPost(ConstantValues.doc_modifyPwd, Urls.doc_modifyPwd, params, null, true);
				}
			}
			break;

		default:
			break;
		}
	}
}
