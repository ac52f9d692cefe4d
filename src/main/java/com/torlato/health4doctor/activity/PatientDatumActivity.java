/*
 * Shows one patient's profile, examination cases and a paged list of past appointments, all keyed
 * by the patient id passed in the launching intent. initView binds the views and adapters first.
 * requestNet then sends three GET requests whose responses come back through dispatcherResponse,
 * switched on the request key. Pulling the scroll view up from the end asks for the next page of
 * appointments, tracked by the page field. The remark is edited in AddRemarksActivity, and its
 * result comes back through onActivityResult, which updates both the shown text and the remarks
 * field passed to the next edit.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.PatientCasesAdapter;
import com.torlato.health4doctor.adapter.PatientHistoricalServiceAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CasesBean;
import com.torlato.health4doctor.bean.PatientDetailBean;
import com.torlato.health4doctor.bean.ServiceBean;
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
 * @description: 患者资料(异步网络请求Api)
 */

public class PatientDatumActivity extends _BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{
	private ImageView riv_patientDatum_head;
	private TextView tv_patientDatum_name;
	private TextView tv_patientDatum_sex;
	private TextView tv_patientDatum_age;
	private View ll_patientDatum_casesTitle;
	private ListView lv_patientDatum_services;
	private TextView tv_patientDatum_remarks;
	private PullToRefreshScrollView ptrsv_patient_datum;

	/**
	 * Backing lists owned by this activity and shared with the adapters, so responses change them
	 * in place and then notify the adapter instead of replacing them.
	 */
	private List<CasesBean> casesBeanList=new ArrayList<CasesBean>();
	private List<ServiceBean> serviceList=new ArrayList<ServiceBean>();
	
	private PatientCasesAdapter casesAdapter;
	private PatientHistoricalServiceAdapter historicalServiceAdapter;
	/**
	 * Avatar URL, null until the profile loads; aliPhoto is used when it is non-empty, otherwise
	 * photo.
	 */
	private String patientPhoto;
	private String patientId;
	
	/**
	 * Latest remark text, handed to the editor; stays "" when the profile has no recommend value
	 * and no edit has come back.
	 */
	private String remarks="";//患者备注
	/**
	 * Next appointment page to request, starting at 1. It advances only after a successful
	 * response leaves serviceList non-empty, so a failed or empty load asks for the same page on
	 * the next pull.
	 */
	private int page=1;
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_patient_datum);
		setTitleStr("患者资料");
		
		findViews();
		requestNet();
	}
	
	/**
	 * Without a logged-in user the doctor id is sent as an empty string rather than left out.
	 */
	private void requestNet() {
		UserBean userBean = mApp.getUserBean();
		String userId = ""; //默认是上传空值
		if (userBean != null) {
			userId = userBean.getId();
		}
		
		// patientId must be read here, before getPatientOrders runs, because that method uses this
		// field.
		patientId = getIntent().getStringExtra(EXTRA_PATIENT_ID);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", patientId);
		params.put("docId", userId);
		requestGet(ConstantValues.doc_getMyPatient, Urls.doc_getMyPatient, params, null, true);

		Map<String, String> patientCasesParams = new HashMap<String, String>();
		patientCasesParams.put("docId", userId);
		patientCasesParams.put("patientId", patientId);
		requestGet(ConstantValues.doc_getPatientCases, Urls.doc_getPatientCases, patientCasesParams, null, false);
		getPatientOrders(page);
	}
	
	private void findViews() {
		riv_patientDatum_head=(ImageView) findViewById(R.id.riv_patientDatum_head);
		tv_patientDatum_name=(TextView) findViewById(R.id.tv_patientDatum_name);
		tv_patientDatum_sex=(TextView) findViewById(R.id.tv_patientDatum_sex);
		tv_patientDatum_age=(TextView) findViewById(R.id.tv_patientDatum_age);
		
		TextView tv_patientDatum_edit=(TextView) findViewById(R.id.tv_patientDatum_edit);
		ll_patientDatum_casesTitle=findViewById(R.id.ll_patientDatum_casesTitle);
		ListView lv_patientDatum_cases=(ListView) findViewById(R.id.lv_patientDatum_cases);
		lv_patientDatum_services=(ListView) findViewById(R.id.lv_patientDatum_services);

		tv_patientDatum_remarks=(TextView) findViewById(R.id.tv_patientDatum_remarks);
		ptrsv_patient_datum = (PullToRefreshScrollView) findViewById(R.id.ptrsv_patient_datum);
		
		//检查病例
		casesAdapter = new PatientCasesAdapter(mAppContext,casesBeanList);
		lv_patientDatum_cases.setAdapter(casesAdapter);
		lv_patientDatum_cases.setOnItemClickListener(this);
		
		//历史预约沟通
		historicalServiceAdapter = new PatientHistoricalServiceAdapter(mAppContext, serviceList,patientPhoto);
		// patientPhoto is still null when the adapter is built; dispatcherResponse passes the
		// loaded URL later through setPatientPhoto.
		lv_patientDatum_services.setAdapter(historicalServiceAdapter);
		
		tv_patientDatum_edit.setOnClickListener(this);
		
		//上拉加载更多
		ptrsv_patient_datum.setOnRefreshListener(this);
		ptrsv_patient_datum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		setMode(ptrsv_patient_datum);
	}
	
	/**
	 * getLoadingLayoutProxy(false, true) targets only the end-side loading layout, so these labels
	 * change the footer shown for pull-from-end and leave the header as it is.
	 */
	public void setMode(PullToRefreshScrollView pullToRefreshScrollView) {
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.footer_hint_load_normal));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.header_hint_refresh_loading));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.footer_hint_load_ready));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from the remarks editor started with CODE_REQUEST is handled; a null data
		// intent keeps the old remark.
		if(requestCode==CODE_REQUEST && AddRemarksActivity.CODE_RESULT==resultCode){//修改备注
			if(data!=null){
				String remarks = data.getStringExtra(AddRemarksActivity.EXTRA_PATIENT_REMARKS);
				tv_patientDatum_remarks.setText(remarks);
				this.remarks = remarks;
			}
		}
	}

	private static final String EXTRA_PATIENT_ID = "PatientId";
	/**
	 * Request code for the remarks editor, matched in onActivityResult.
	 */
	private static final int CODE_REQUEST=1006;
	public static void startPatientDatumActivity(Context packageContext,String patientId){
		Intent intent = new Intent(packageContext, PatientDatumActivity.class);
		intent.putExtra(EXTRA_PATIENT_ID, patientId);
		packageContext.startActivity(intent);
	}
	
	/**
	 * Asks for one page of past appointments, PAGE_NUM items per page, for this patient and
	 * doctor; the reply is handled under doc_getPatientOrders.
	 */
	private void getPatientOrders(int page) {
		UserBean userBean = mApp.getUserBean();
		String userId = ""; //默认是上传空值
		if (userBean != null) {
			userId = userBean.getId();
		}
		Map<String,String> servicesParams = new HashMap<String,String>();
		servicesParams.put("patientId", patientId);
		servicesParams.put("docId", userId);
		servicesParams.put("curPage", String.valueOf(page));
		servicesParams.put("pageNum", String.valueOf(ConstantValues.PAGE_NUM));
		requestGet(ConstantValues.doc_getPatientOrders, Urls.doc_getPatientOrders, servicesParams,null, false);
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Requests the stored page, which already points past the last page that returned rows.
		getPatientOrders(page);
	}
	
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Stops the footer spinner on a failed request too, so the next pull can start.
		ptrsv_patient_datum.onRefreshComplete();
	};
	
	/*---------------------*
	 *      异步回调           *
	 *---------------------*/
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		// Runs for every response key, so the profile and case replies also end any refresh in
		// progress.
		ptrsv_patient_datum.onRefreshComplete();
		switch (key) {
		case ConstantValues.doc_getMyPatient: {
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getMyPatient(response);
			if (list != null && list.size()>=1) {
				log.info(list.toString()); 
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				
				if (ConstantValues.SUCCESS.equals(status)) {
					PatientDetailBean patientDetailBean = map.getBean("bean", PatientDetailBean.class);
					
					tv_patientDatum_name.setText(patientDetailBean.getName());
					String age = patientDetailBean.getAge();
					// An empty age hides its view; otherwise the value gets the 岁 suffix, so "35"
					// shows as "35岁".
					if(TextUtils.isEmpty(age)){
						tv_patientDatum_age.setVisibility(View.GONE);
					}else{
						tv_patientDatum_age.setText(age + "岁");
					}
					
					String gender = patientDetailBean.getGender();
					// Any non-empty gender other than ConstantValues.SexFemale is shown as 男.
					if(!TextUtils.isEmpty(gender)){
						tv_patientDatum_sex.setText(ConstantValues.SexFemale.equals(gender)?"女":"男");
					}else{
						tv_patientDatum_sex.setText("");
					}
				
					patientPhoto=TextUtils.isEmpty(patientDetailBean.getAliPhoto())?patientDetailBean.getPhoto():patientDetailBean.getAliPhoto();
					if(!TextUtils.isEmpty(patientPhoto)){
						ImageLoader.getInstance().displayImage(patientPhoto, riv_patientDatum_head);
					}
					
					String recommend = patientDetailBean.getRecommend();
					// An empty recommend keeps whatever remark is already shown and stored.
					if(!TextUtils.isEmpty(recommend)){
						tv_patientDatum_remarks.setText(recommend);
						remarks=recommend;
					}
					// Redraws the appointment rows so they pick up the avatar loaded above.
					historicalServiceAdapter.setPatientPhoto(patientPhoto);
					historicalServiceAdapter.notifyDataSetChanged();
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
		case ConstantValues.doc_getPatientCases: {
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getPatientCases(response);
			if (list != null && list.size()>=1) {
				log.info(list.toString()); 
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				
				if (ConstantValues.SUCCESS.equals(status)) {
					List<CasesBean> casesBeans = map.getList("list", CasesBean.class);
					// Each reply replaces the whole case list; when it comes back empty the
					// section title is hidden.
					casesBeanList.clear();
					casesBeanList.addAll(casesBeans);
					if(casesBeanList.isEmpty()){
						ll_patientDatum_casesTitle.setVisibility(View.GONE);
					}
					casesAdapter.notifyDataSetChanged();
					// Like the services list below, it sits inside the ScrollView and must fit all rows.
					Utility.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.lv_patientDatum_cases));
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
		case ConstantValues.doc_getPatientOrders: {
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getPatientOrders(response);
			if (list != null && list.size()>=1) {
				log.info(list.toString()); 
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				
				if (ConstantValues.SUCCESS.equals(status)) {
					// Page 1 means a first load, so earlier rows are dropped before the new ones
					// are appended.
					if(page==1){//初始化或 刷新
						serviceList.clear();
					}
					
					List<ServiceBean> serviceBeans = map.getList("list", ServiceBean.class);
					// Trace: the first page returns rows, they are appended and page goes from 1
					// to 2; a pull then asks for page 2, and if that is empty the toast shows and
					// page stays 2. An empty first page leaves page at 1, so the next pull loads
					// page 1 again.
					if(page>1 && serviceBeans.size()<1){
						showToast("没有更多的数据了");
					}else{
						serviceList.addAll(serviceBeans);
						historicalServiceAdapter.notifyDataSetChanged();
						if(serviceList.size()>0){page++;}
						
						// Recomputed after each append, because the rows grow by a page each time.
						Utility.setListViewHeightBasedOnChildren(lv_patientDatum_services);
					}
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			} 
			break;
		}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.lv_patientDatum_cases:
			// position maps straight into casesBeanList, the same list the adapter shows, and the
			// chosen case's id is handed to CasesListActivity.
			CasesBean casesBean = casesBeanList.get(position);
			CasesListActivity.startCasesListActivity(mContext,casesBean.getId());
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_patientDatum_edit://编辑备注
			// Passes the current remark so the editor starts from it; the edited text comes back
			// through onActivityResult under CODE_REQUEST.
			AddRemarksActivity.startAddRemarksActivity(mActivity, CODE_REQUEST, patientId, remarks);
			break;
		}
	}
	
}
