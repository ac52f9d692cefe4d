/*
 * Lists pending follow-up requests from patients and lets the doctor accept or refuse each one. On
 * open it requests the doctor's patients with the wait status. The adapter's agree and refuse
 * callbacks post the decision, tagged with the patient id and status. The response handler removes
 * that patient from the shared patientList and sets a 2018 result whose IsAgree extra records
 * whether any request was accepted.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.PatientNewAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.PatientBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新的随访患者：患者发来的随访申请，医生同意或拒绝
 */
public class PatientNewActivity extends _BaseActivity implements PatientNewAdapter.OnAgreeOrRefuseListener {

	/** 返回给打开本页的页面：处理过申请，需要刷新 */
	private static final int CODE_RESULT = 2018;
	/**
	 * Extra key for the boolean in the result intent.
	 */
	private static final String EXTRA_IS_AGREE = "IsAgree";

	private List<PatientBean> patientList = new ArrayList<PatientBean>();
	private PatientNewAdapter adapter;
	/** 是否同意过申请 */
	private boolean isAgree = false;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_patient_new);
		setTitleStr("新的随访患者");
		findViews();
		requestNet();
	}

	private void findViews() {
		ListView lv_patientNew_list = (ListView) findViewById(R.id.lv_patientNew_list);
		lv_patientNew_list.setEmptyView(findViewById(R.id.tv_patientNew_empty));
		// The adapter holds the same patientList, so changing it and calling notifyDataSetChanged
		// is enough to refresh rows.
		adapter = new PatientNewAdapter(mContext, patientList, this);
		lv_patientNew_list.setAdapter(adapter);
	}

	/**
	 * The result comes back to the fragment's onActivityResult, not to its activity's.
	 */
	public static void startPatientNewActformFag(Fragment formFag, int requestCode) {
		Intent intent = new Intent(formFag.getContext(), PatientNewActivity.class);
		formFag.startActivityForResult(intent, requestCode);
	}

	public static void startPatientNewActformAct(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, PatientNewActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	private String getDoctorId() {
		UserBean userBean = mApp.getUserBean();
		// Sends an empty id when no user is stored.
		return userBean == null ? "" : userBean.getId();
	}

	/**
	 * 请求等待医生处理的患者
	 */
	private void requestNet() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", getDoctorId());
		params.put("patientName", "");
		params.put("status", ConstantValues.patientWait);
		params.put("sort", "0");
		// The key routes the reply to the matching case in dispatcherResponse; no bundle travels
		// with this request.
		requestGet(ConstantValues.doc_getMyPatients, Urls.doc_getMyPatients, params, null, true);
	}

	/**
	 * 同意或拒绝第 position 个申请
	 */
	private void agreePatientAdd(int position, String status) {
		// position indexes patientList as it is at click time.
		PatientBean patientBean = patientList.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("docId", getDoctorId());
		params.put("patientId", patientBean.getPatientId());
		params.put("status", status);
		// The bundle comes back with the response, so the handler knows which patient and which
		// decision it refers to without relying on the row position.
		Bundle takeBundle = new Bundle();
		takeBundle.putString("PatientId", patientBean.getPatientId());
		takeBundle.putString("Status", status);
		requestPost(ConstantValues.doc_agreePatientAdd, Urls.doc_agreePatientAdd, params, takeBundle, true);
	}

	@Override
	public void onAgree(int position) {
		agreePatientAdd(position, ConstantValues.patientAgree);
	}

	@Override
	public void onRefuse(int position) {
		agreePatientAdd(position, ConstantValues.patientUnagree);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_getMyPatients: {
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getMyPatients(response);
			// A missing or empty parsed response gives the generic error toast and leaves the list
			// as it was.
			if (list == null || list.size() < 1) {
				showToast(R.string.request_error);
				break;
			}
			log.info(list.toString());
			TypeMap<String, Object> map = list.get(0);
			if (ConstantValues.SUCCESS.equals(map.getString("status"))) {
				patientList.clear();
				// The contents are replaced in place, so the adapter's reference to the list stays
				// valid.
				patientList.addAll(map.getList("list", PatientBean.class));
				adapter.notifyDataSetChanged();
			} else {
				showToast(map.getString("msg"));
			}
			break;
		}
		case ConstantValues.doc_agreePatientAdd: {
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_agreePatientAdd(response);
			if (list == null || list.size() < 1) {
				showToast(R.string.request_error);
				break;
			}
			log.info(list.toString());
			TypeMap<String, Object> map = list.get(0);
			if (ConstantValues.SUCCESS.equals(map.getString("status"))) {
				// The decision is read from the request's bundle, not from the response.
				boolean agree = ConstantValues.patientAgree.equals(takeBundle.getString("Status"));
				showToast(agree ? "已同意" : "已拒绝");
				// 处理过的申请从列表中去掉（按 id 找，列表可能已经变了）
				String patientId = takeBundle.getString("PatientId");
				for (int i = 0; i < patientList.size(); i++) {
					if (patientId != null && patientId.equals(patientList.get(i).getPatientId())) {
						patientList.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				// For example, accept then refuse gives true, true || false, which stays true.
				isAgree = isAgree || agree;
				Intent data = new Intent();
				// The result is rewritten after each successful decision, so the last one carries
				// the combined flag. If no decision succeeds, no result is set here.
				data.putExtra(EXTRA_IS_AGREE, isAgree);
				// 处理过申请就返回 2018，IsAgree 表示是否同意过（患者列表据此刷新）
				setResult(CODE_RESULT, data);
			} else {
				showToast(map.getString("msg"));
			}
			break;
		}
		}
	}
}
