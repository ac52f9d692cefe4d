/*
 * Lists the departments of one hospital and hands the chosen one back by broadcast.
 * startDepartmentActivity puts the hospital id in the intent, and initView reads it back under the
 * same key and requests that hospital's departments. dispatcherResponse fills the list the adapter
 * shows. A row click sends the picked DepartmentBean with action_ChooseDepartmentReceiver and
 * closes the screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.DepartmentAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.DepartmentBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择科室界面
 */
public class DepartmentActivity extends _BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Key shared by startDepartmentActivity and initView; the id only arrives if both use it.
	 */
	private static final String EXTRA_HOSPITAL_ID = "HospitalId";
	private List<DepartmentBean> departmentList = new ArrayList<DepartmentBean>();
	private DepartmentAdapter adapter;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_department);
		setTitleStr("科室");
		findViews();
		
		Intent intent = getIntent();
		String hospitalId = intent.getStringExtra(EXTRA_HOSPITAL_ID);
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", hospitalId);
		// The waiting dialog is shown while the departments load.
		requestGet(ConstantValues.getDepars, Urls.getDepars, params, null, true);
	}
	
	private void findViews() {
		ListView lv_collection = (ListView) findViewById(R.id.lv_collection);
		adapter = new DepartmentAdapter(mActivity, departmentList);
		lv_collection.setAdapter(adapter);
		lv_collection.setOnItemClickListener(this);
	}
	
	public static void startDepartmentActivity(Context packageContext, String hospitalId) {
		Intent intent = new Intent(packageContext, DepartmentActivity.class);
		intent.putExtra(EXTRA_HOSPITAL_ID, hospitalId);
		packageContext.startActivity(intent);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
			case ConstantValues.getDepars:						//获取科室
				List<TypeMap<String, Object>> list = JsonHandler.getJson_getDepars(response);
				if(list != null && list.size() >= 1) {
					log.info(list.toString());
					TypeMap<String, Object> map = list.get(0);
					String status = map.getString("status");
					String msg = map.getString("msg");
					if(ConstantValues.SUCCESS.equals(status)) {
						List<DepartmentBean> departmentBeans = map.getList("list", DepartmentBean.class);
						// Each successful reply replaces the whole list.
						departmentList.clear();
						departmentList.addAll(departmentBeans);
						adapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This plain ListView has no header row, so position indexes departmentList directly.
		DepartmentBean departmentBean = departmentList.get(position);
		
		Intent intent = new Intent(ConstantValues.action_ChooseDepartmentReceiver);
		intent.putExtra("DepartmentBean", departmentBean);
		// The choice goes out as a broadcast, so only a receiver registered for this action gets
		// it.
		sendBroadcast(intent);
		
		finish();
	}
}
