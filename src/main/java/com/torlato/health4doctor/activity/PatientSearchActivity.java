/*
 * Searches the doctor's patients by name. Enter in the input runs search, which hides the keyboard
 * and sends a GET filtered by the name and the patientAgree status. The reply replaces patientList
 * in place for the shared adapter. Tapping a row opens that patient's details, and cancel leaves
 * the page.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.PatientListByTimeAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.PatientBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索患者：按姓名查找医生自己的患者，点开看患者资料
 */
public class PatientSearchActivity extends _BaseActivity implements AdapterView.OnItemClickListener,
		View.OnKeyListener {

	private EditText et_patientSearch_input;
	private View tv_patientSearch_empty;
	private ListView lv_patientSearch_list;
	private List<PatientBean> patientList = new ArrayList<PatientBean>();
	private PatientListByTimeAdapter adapter;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_patient_search);
		setTitleStr("搜索患者");
		findViews();
	}

	private void findViews() {
		et_patientSearch_input = (EditText) findViewById(R.id.et_patientSearch_input);
		lv_patientSearch_list = (ListView) findViewById(R.id.lv_patientSearch_list);
		tv_patientSearch_empty = findViewById(R.id.tv_patientSearch_empty);
		View tv_patientSearch_cancel = findViewById(R.id.tv_patientSearch_cancel);

		// The same EditText is given to the watcher and registered as its text listener.
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_patientSearch_input);
		et_patientSearch_input.addTextChangedListener(filter);
		et_patientSearch_input.setOnKeyListener(this);

		adapter = new PatientListByTimeAdapter(mContext, patientList);
		lv_patientSearch_list.setAdapter(adapter);
		lv_patientSearch_list.setOnItemClickListener(this);
		tv_patientSearch_cancel.setOnClickListener(this);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_patientSearch_input.getWindowToken(), 0);
	}

	/**
	 * 按姓名搜索已添加的患者
	 */
	private void search() {
		String name = Utility.getTextString(et_patientSearch_input);
		// Blank input shows a toast and sends no request.
		if (TextUtils.isEmpty(name)) {
			showToast("请输入患者姓名");
			return;
		}
		hideSoftInput();
		UserBean userBean = mApp.getUserBean();
		String userId = userBean == null ? "" : userBean.getId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userId);
		params.put("patientName", name);
		// Uses the patientAgree status, where PatientNewActivity asks for patientWait.
		params.put("status", ConstantValues.patientAgree);
		params.put("sort", "0");
		requestGet(ConstantValues.doc_getMyPatients, Urls.doc_getMyPatients, params, null, true);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Both key down and key up arrive for Enter. Acting only on down runs one search per
		// press, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			search();
			return true;
		}
		return false;
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_getMyPatients:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getMyPatients(response);
			if (list == null || list.size() < 1) {
				showToast(R.string.request_error);
				break;
			}
			log.info(list.toString());
			TypeMap<String, Object> map = list.get(0);
			if (ConstantValues.SUCCESS.equals(map.getString("status"))) {
				patientList.clear();
				// Replaced in place so the adapter, which holds this list, sees the new rows.
				patientList.addAll(map.getList("list", PatientBean.class));
				adapter.notifyDataSetChanged();
				// 搜索过之后才显示“没有找到”
				lv_patientSearch_list.setEmptyView(tv_patientSearch_empty);
			} else {
				showToast(map.getString("msg"));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position from the ListView indexes patientList directly.
		PatientDatumActivity.startPatientDatumActivity(mContext, patientList.get(position).getPatientId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_patientSearch_cancel:
			// Cancel goes through the base class back handler.
			back(v);
			break;
		}
	}
}
