/*
 * Shows a paged, pull-to-refresh list of the signed-in doctor's orders, requested with status "0".
 * onActivityCreated wires the list and requests page 1. dispatcherResponse clears the list for
 * page 1, appends each successful page and advances the page counter. Pull-down restarts at page 1
 * and pull-up requests the current counter. Tapping a row opens a consultation screen for a
 * result, and a refresh result reloads from page 1; a click the adapter reports opens that order's
 * patient data screen.
 */
package com.torlato.health4doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.PullToRefreshViewUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.HealthConsultationActivity;
import com.torlato.health4doctor.activity.PatientDatumActivity;
import com.torlato.health4doctor.adapter.OrderAdapter;
import com.torlato.health4doctor.base._BaseFragment;
import com.torlato.health4doctor.bean.OrderBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.OnAdapterClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 未完成的预约
 */
public class UnfinishedOrderFragment extends _BaseFragment implements AdapterView.OnItemClickListener ,OnAdapterClickListener<Integer>  ,PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private View views;
	private PullToRefreshListView purlv_order ;
	private View tv_order_empty ;
	private OrderAdapter orderAdapter ;
	/**
	 * Handed to the adapter by reference, so every change here must be followed by
	 * notifyDataSetChanged before the list shows it.
	 */
	private List<OrderBean> orderList = new ArrayList<OrderBean>() ;
	/**
	 * Next page to request; starts at 1 and only grows after a successful response that leaves the
	 * list non-empty.
	 */
	private int page = 1 ;
	private ListView listView ;
	/**
	 * Request code given to the consultation screen; onActivityResult only reacts to results
	 * carrying this code.
	 */
	private static final int CODE_REQUEST = 2021 ;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_order, container, false) ;
	}
	
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView only returns the inflated layout once onCreateView has run, and findViews reads
		// every widget from it.
		views = getView() ;
		findViews() ;
		getNet(page, true) ;
	}

	
	private void findViews() {
		purlv_order = (PullToRefreshListView) views.findViewById(R.id.purlv_order);
		tv_order_empty = views.findViewById(R.id.tv_order_empty);
		
		// Passing this as the adapter's click listener routes in-row clicks to onAdapterClick with
		// the row index.
		orderAdapter = new OrderAdapter(mAppContext, orderList, this) ;
			
		purlv_order.setAdapter(orderAdapter);
		// The inner ListView is kept for divider styling and for setSelection when reloading.
		listView = purlv_order.getRefreshableView() ;
		listView.setDivider(null);
		listView.setDividerHeight(0);
		
		purlv_order.setOnItemClickListener(this);
		purlv_order.setOnRefreshListener(this);
		//下拉刷新上拉加载
		PullToRefreshViewUtils.setText(purlv_order, mContext,PullToRefreshViewUtils.BOTH);
		
	}
	
	/**
	 * Sends nothing when no user is stored. The page argument shadows the field, so with page 2
	 * the request carries curPage "2" and pageNum from PAGE_NUM.
	 */
	private void getNet(int page, boolean isShowWaitingDialog) {
		UserBean userBean = mApp.getUserBean() ;
		if(userBean != null){
			String userId = userBean.getId() ;
			Map<String, String> params = new HashMap<String, String>() ;
			params.put("id", userId) ;
			params.put("status", "0") ;
			params.put("curPage", String.valueOf(page)) ;
			params.put("pageNum", String.valueOf(ConstantValues.PAGE_NUM)) ;
			// The reply comes back through dispatcherResponse under the doc_getMyOrders key.
			requestGet(ConstantValues.doc_getMyOrders, Urls.doc_getMyOrders, params, null, isShowWaitingDialog) ;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_REQUEST:
			//详情界面返回
			if(resultCode == ConstantValues.CODE_REFRESH){
				if(data != null){
					// Defaults to true, so a result without this extra still reloads.
					boolean isRefresh = data.getBooleanExtra(ConstantValues.EXTRA_IS_REFRESH, true) ;
					if(isRefresh){
						//刷新前滚动到顶部
						listView.setSelection(0);
						page = 1 ;
						getNet(page,false);
					}
				}else{
					listView.setSelection(0);
					page = 1 ;
					getNet(page,false);
				}
			}
			break;
		}
	}
	
//失败回调
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Stops the refresh indicator on failure; page is not changed, so the next pull-up asks
		// for the same page again.
		purlv_order.onRefreshComplete();
	}
	@Override
	protected void dispatcherResponse(int key, JSONObject response,
			Bundle takeBundle) {
		// Ends the refresh indicator before any early return below, so a bad reply cannot leave it
		// spinning.
		purlv_order.onRefreshComplete();
		switch (key) {
		case ConstantValues.doc_getMyOrders:
			Log.e("ht", "医生端我的预约列表："+response.toString());
			List<TypeMap<String,Object>> list = JsonHandler.getJson_doc_getMyOrders(response) ;
			if(list == null || list.size() < 1){
				showToast(R.string.request_error);
				return ;
			}
			log.info(list.toString());
			TypeMap<String,Object> map = list.get(0) ;
			String status = map.getString("status") ;
			String msg = map.getString("msg") ;
			if(ConstantValues.SUCCESS.equals(status)){
				List<OrderBean> orderBeans = map.getList("list", OrderBean.class) ;
				// Page 1 replaces the old rows; later pages are appended.
				if(page == 1){
					orderList.clear() ;
				}
				// An empty later page shows a toast and returns without incrementing page, so the
				// next pull-up retries that same page.
				if(page > 1 &&orderBeans.size() < 1){
					showToast("没有更多的数据了");
					return ;
				}
				
				orderList.addAll(orderBeans) ;
				
				if(orderList.isEmpty()){
					purlv_order.setEmptyView(tv_order_empty);
				}
				
				orderAdapter.notifyDataSetChanged() ;
				// For example, page 1 returning 10 rows moves page to 2, and a pull-up then asks
				// for page 2; an empty first page leaves page at 1.
				if(orderList.size()>0){
					//页码自动增加
					page ++ ;
				}
			}else{
				showToast(msg);
				return ;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onAdapterClick(int type, View view, Integer position) {
		// The adapter reports an index straight into orderList, with no header offset.
		OrderBean orderBean = orderList.get(position) ;
		String patientId = orderBean.getPatientId();
		PatientDatumActivity.startPatientDatumActivity(mContext, patientId);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Row positions here count one leading row before the items, so position 1 maps to
		// orderList index 0.
		HealthConsultationActivity.startHealthConsultationByFrag(this, CODE_REQUEST, orderList.get(position-1).getId());
		MobclickAgent.onEvent(mContext, "myorder_item");

	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting page first makes dispatcherResponse clear the old rows when the reply arrives.
		page = 1 ;
		getNet(page,true);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page already points one past the last loaded page, so no increment is needed here.
		getNet(page,false);
	}

}
