/*
 * Shows one medical case: the case id passed in the start intent is sent to the case-detail
 * request, and the reply fills a title, a description and a grid of images. startCasesListActivity
 * builds that intent, and initView reads it and issues the request. dispatcherResponse handles the
 * answer under the same key, and onItemClick hands the image list to CasesActivity. caseImgList is
 * the very list the grid adapter was built on, so it is refilled in place rather than replaced.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.CasesListAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CasesDetailBean;
import com.torlato.health4doctor.bean.CasesDetailImgBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CasesListActivity extends _BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tv_patientCases_title;
	private TextView tv_patientCases_des;
	private CasesDetailBean casesDetailBean;
	/**
	 * Extra key written by startCasesListActivity and read back in initView; both sides must use
	 * this same constant.
	 */
	private final static String EXTRA_CASES_ID = "CasesId";
	private CasesListAdapter adapter;
	private ArrayList<CasesDetailImgBean> caseImgList = new ArrayList<CasesDetailImgBean>();
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_patient_cases);
		setTitleStr("");
		
		findViews();
		
		// getStringExtra yields null when the extra is absent, and that null is then sent as the
		// id parameter.
		String casesId = getIntent().getStringExtra(EXTRA_CASES_ID);
		// 根据casesId获取详情
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", casesId);
		requestGet(ConstantValues.patient_getCaseDetail, Urls.patient_getCaseDetail, params, null, true);
	}

	private void findViews() {
		tv_patientCases_title = (TextView) findViewById(R.id.tv_patientCases_title);
		tv_patientCases_des = (TextView) findViewById(R.id.tv_patientCases_des);
		
		GridView gv_patientCases = (GridView) findViewById(R.id.gv_patientCases);
		adapter = new CasesListAdapter(mAppContext, caseImgList);
		gv_patientCases.setAdapter(adapter);
		gv_patientCases.setOnItemClickListener(this);
	}
	/**
	 * startCasesListActivity:(跳转到病例列表). <br/>
	 * 
	 * @param packageContext
	 *            上下文
	 * @param casesId
	 *            病例的id
	 */
	public static void startCasesListActivity(Context packageContext, String casesId) {
		Intent intent = new Intent(packageContext, CasesListActivity.class);
		intent.putExtra(EXTRA_CASES_ID, casesId);
		packageContext.startActivity(intent);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {

		switch (key) {
		case ConstantValues.patient_getCaseDetail:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_patient_getCaseDetail(response);
			// Only the first parsed entry is read; a null or empty result falls through to the
			// generic request_error toast.
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				// Calling equals on the constant keeps a null status from throwing and sends it to
				// the message toast instead.
				if (ConstantValues.SUCCESS.equals(status)) {
					casesDetailBean = map.getBean("bean", CasesDetailBean.class);
					tv_patientCases_title.setText(casesDetailBean.getTitle());
					tv_patientCases_des.setText(casesDetailBean.getCaseDisc());
					// The list is cleared and refilled instead of reassigned because the adapter
					// holds this same object; notifyDataSetChanged then redraws the grid.
					caseImgList.clear();
					caseImgList.addAll(casesDetailBean.getImgs());
					adapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes caseImgList directly, since the grid shows that list in order.
		CasesActivity.startCasesActivity(mContext, position, caseImgList);
	}
}
