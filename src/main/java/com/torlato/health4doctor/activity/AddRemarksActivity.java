/*
 * Lets a doctor edit the remark for one patient. The launcher passes the patient id and the
 * current remark in the intent. The title's right-hand button posts both with the logged-in user's
 * id. A success reply hands the edited text back to the caller through setResult and closes the
 * screen. The request key doc_modifyRecommend links the post in onClick to its branch in
 * dispatcherResponse.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 
 * 类描述:添加备注
 */
public class AddRemarksActivity extends _BaseActivity implements View.OnClickListener{

	/**病人id**/
	private static final String EXTRA_PATIENT_ID = "PatientId";
	/**病人备注(从上个页面传过来的)**/
	public static final String EXTRA_PATIENT_REMARKS = "PatientRemarks";
	//返回的code
	public static final int CODE_RESULT=4004;

	private EditText et_addRemarks;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_add_remarks);
		setTitleStr("添加备注");
		setTitleRight("完成");
		findViews();
	}

	/**
	 * findViews：找到所有的控件
	 */
	private void findViews() {
		et_addRemarks = (EditText) findViewById(R.id.et_addRemarks);

		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_addRemarks);
		et_addRemarks.addTextChangedListener(filter);

		// Pre-fills the editor with the remark passed in, so saving replaces it with the edited
		// version.
		String remarks = getIntent().getStringExtra(EXTRA_PATIENT_REMARKS);
		et_addRemarks.setText(remarks);
	}
	/**
	 * 方法描述：跳转到此ac
	 *<pre>
	 * @param activity
	 * @param requestCode
	 * @param patientId：病人ID
	 * @param remarks：病人备注
	 */
	public static void startAddRemarksActivity(Activity activity,int requestCode,String patientId,String remarks) {
		Intent intent = new Intent(activity,AddRemarksActivity.class);
		intent.putExtra(EXTRA_PATIENT_ID, patientId);
		intent.putExtra(EXTRA_PATIENT_REMARKS, remarks);
		activity.startActivityForResult(intent,requestCode);
	}


	/* 
	* dispatcherResponse：处理请求返回的数据
	 */
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		List<TypeMap<String, Object>> list;
		String status;
		String msg;
		TypeMap<String, Object> map;
		switch (key) {
			case ConstantValues.doc_modifyRecommend:
				list = JsonHandler.getJson_doc_modifyRecommend(response);
				// A null or empty parsed list means the reply could not be read, so only the
				// generic error is shown and the screen stays open.
				if(list==null||list.size()<1){
					showToast(R.string.request_error);
				} else {
					log.info(list.toString());
					map = list.get(0);
					status = map.getString("status");
					msg = map.getString("msg");
					if(ConstantValues.SUCCESS.equals(status)){
						showToast("添加备注成功");
						// The text is read again from the field when the reply arrives, not kept
						// from the request, so the caller gets whatever the field holds at that
						// moment.
						String remarks = Utility.getTextString(et_addRemarks);
						//把添加备注的结果返回上个页面
						Intent data = new Intent();
						data.putExtra(EXTRA_PATIENT_REMARKS, remarks);
						// The result code is CODE_RESULT (4004), not RESULT_OK, so the caller's
						// onActivityResult must check for 4004 to pick up the remark extra.
						setResult(CODE_RESULT, data);
						finish();
					} else {
						showToast(msg);
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_right:
				String remarks = Utility.getTextString(et_addRemarks);
				//病人id：
				String patientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
				//获取UserBean：
				UserBean userBean = mApp.getUserBean();

				// Without a logged-in user nothing is sent and no message is shown. patientId is
				// null if the launcher did not put that extra.
				if(userBean!=null){
					String userId = userBean.getId();
					Map<String, String> params = new HashMap<>();
					params.put("docId", userId);
					params.put("patientId", patientId);
					params.put("recommend", remarks);
					requestPost(ConstantValues.doc_modifyRecommend, Urls.doc_modifyRecommend, params, null, true);
				}
				break;
		}
	}

}
