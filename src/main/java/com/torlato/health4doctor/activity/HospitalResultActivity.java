/*
 * Lets the user search hospitals by name, optionally narrowed to the city and province passed in
 * the launch intent, and hands the chosen hospital back by broadcast. Pressing Enter in the search
 * field sends a GET request built from cid, pid and the typed name. The reply comes back through
 * dispatcherResponse under the selectAllHospital key and refills hospitalList, the list the
 * adapter also holds. Tapping a row broadcasts that hospital with city and province beans rebuilt
 * from its fields, then closes the screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.HospitalListAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.bean.HospitalBean;
import com.torlato.health4doctor.bean.ProvinceBean;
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
 * 搜索医院
 * 
 * @ClassName: HospitalResultActivity
 */
public class HospitalResultActivity extends _BaseActivity implements AdapterView.OnItemClickListener,
		View.OnKeyListener {

	private HospitalListAdapter adapter;
	private EditText et_hospitalResult_search;
	/**
	 * The adapter is given this same list instance, so results are changed in place (clear then
	 * addAll) and the reference is never reassigned; a new list object would leave the adapter
	 * showing the old rows.
	 */
	private List<HospitalBean> hospitalList = new ArrayList<HospitalBean>();
	/**
	 * These extra keys are written by the filtered start method and read back in onKey on every
	 * search.
	 */
	private static final String EXTRA_CITY_BEAN = "CityBean";
	private static final String EXTRA_PROVINCE_BEAN = "ProvinceBean";

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_hospital_result);
		setTitleStr("医院");
		findViews();
	}

	private void findViews() {
		ListView lv_hospital_result = (ListView) findViewById(R.id.lv_hospital_result);
		View tv_hospital_cancel = findViewById(R.id.tv_hospital_cancel);
		et_hospitalResult_search = (EditText) findViewById(R.id.et_hospitalResult_search);
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_hospitalResult_search);
		et_hospitalResult_search.addTextChangedListener(filter);
		adapter = new HospitalListAdapter(mAppContext, hospitalList);
		lv_hospital_result.setAdapter(adapter);
		tv_hospital_cancel.setOnClickListener(this);
		lv_hospital_result.setOnItemClickListener(this);
		// Enter in the search field starts a search through onKey.
		et_hospitalResult_search.setOnKeyListener(this);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * If either bean is null, onKey finds no bean under its key and sends an empty string for that
	 * id.
	 */
	public static void startHospitalResultActivity(Context packageContext,
			CityBean cityBean, ProvinceBean provinceBean) {
		Intent intent = new Intent(packageContext, HospitalResultActivity.class);
		intent.putExtra(EXTRA_CITY_BEAN, cityBean);
		intent.putExtra(EXTRA_PROVINCE_BEAN, provinceBean);
		packageContext.startActivity(intent);
	}

	/**
	 * Without extras, every search from this launch sends empty cid and pid.
	 */
	public static void startHospitalResultActivity(Context packageContext) {
		Intent intent = new Intent(packageContext, HospitalResultActivity.class);
		packageContext.startActivity(intent);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response,
			Bundle takeBundle) {
		switch (key) {
		case ConstantValues.selectAllHospital:
			List<TypeMap<String, Object>> list_selectAllHospitalList = JsonHandler
					.getJson_selectAllHospital(response);
			// A null or empty parsed list is reported as a generic request error; otherwise only
			// the first element's status and msg are used.
			if (list_selectAllHospitalList != null
					&& list_selectAllHospitalList.size() >= 1) {
				log.info(list_selectAllHospitalList.toString());
				TypeMap<String, Object> map_selectAllHospital = list_selectAllHospitalList
						.get(0);
				String status = map_selectAllHospital.getString("status");
				String msg = map_selectAllHospital.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					List<HospitalBean> hospitalList_net = map_selectAllHospital
							.getList("list", HospitalBean.class);
					// For example, after a search that showed 5 hospitals, a reply with 2 leaves
					// exactly those 2 rows; the refresh call then redraws the list.
					hospitalList.clear();
					hospitalList.addAll(hospitalList_net);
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

	/**
	 * 键盘监听(点击按键)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN half of Enter acts, so the matching ACTION_UP does not send a
		// second request; true consumes Enter, and other keys return false so the field still
		// handles them.
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			hideSoftInput();
			String search = Utility.getTextString(et_hospitalResult_search);
			// The beans are read again from the launching intent on each search, so the location
			// filter stays the same for the life of this screen.
			Intent from = getIntent();
			CityBean cityBean = (CityBean) from
					.getSerializableExtra(EXTRA_CITY_BEAN);
			ProvinceBean provinceBean = (ProvinceBean) from
					.getSerializableExtra(EXTRA_PROVINCE_BEAN);
			String cid = "";
			if (cityBean != null) {
				cid = cityBean.getId();
			}
			String pid = "";
			if (provinceBean != null) {
				pid = provinceBean.getId();
			}
			Map<String, String> map_selectAllHospital_net = new HashMap<String, String>();
			map_selectAllHospital_net.put("cid", cid);
			map_selectAllHospital_net.put("pid", pid);
			map_selectAllHospital_net.put("name", search);
			// The reply returns through dispatcherResponse under the same key; no bundle is passed
			// because nothing has to travel with the request.
			requestGet(ConstantValues.selectAllHospital, Urls.selectAllHospital,
					map_selectAllHospital_net, null, true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into hospitalList, which is the list the adapter shows.
		HospitalBean hospitalBean = hospitalList.get(position);
		// The city and province are built from the hospital's own fields, so the receiver gets the
		// chosen hospital's location, not the search filter.
		CityBean cityBean = new CityBean();
		cityBean.setId(hospitalBean.getCid());
		cityBean.setName(hospitalBean.getcName());
		ProvinceBean provinceBean = new ProvinceBean();
		provinceBean.setId(hospitalBean.getPid());
		provinceBean.setName(hospitalBean.getpName());
		// The three extras go out under the keys HospitalBean, MunicipalBean and ProvincialBean;
		// finish then closes the search screen.
		Intent intent = new Intent(ConstantValues.action_ChooseHospitalReceiver);
		intent.putExtra("HospitalBean", hospitalBean);
		intent.putExtra("MunicipalBean", cityBean);
		intent.putExtra("ProvincialBean", provinceBean);
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the cancel view is handled here; it calls back(v).
		switch (v.getId()) {
		case R.id.tv_hospital_cancel:
			back(v);
			break;
		}
	}

}
