/*
 * Shows a paged, pull-to-refresh list of the signed-in user's orders, requested with status "1".
 * onActivityCreated binds the views and requests page 1. Pulling down resets to page 1, and
 * pulling up requests the current page. Each reply reaches dispatcherResponse, which fills the
 * shared orderList behind the adapter and advances the page counter. Tapping a row opens a
 * consultation screen for that order, while an adapter click opens the order's patient data.
 */
package com.torlato.health4doctor.fragment;

import android.os.Bundle;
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
 * 订单
 * 
 */
public class EndOrderFragment extends _BaseFragment implements
		AdapterView.OnItemClickListener, OnAdapterClickListener<Integer>,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private View views;
	/** 订单 */
	private PullToRefreshListView purlv_order;
	private View tv_order_empty;
	private OrderAdapter orderAdapter;
	private List<OrderBean> orderList = new ArrayList<OrderBean>();
	/**
	 * Next page to request; it starts at 1 and moves forward only after a successful load that
	 * leaves the list non-empty.
	 */
	private int page = 1;
	/** 启动该Activity的请求码 */
	private static final int CODE_REQUEST = 2022;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_order, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView only returns the layout after onCreateView has inflated it, and findViews
		// depends on this root.
		this.views=getView();
		findViews();
		getMyOrders(page, true);
	}
	private void findViews() {
		purlv_order = (PullToRefreshListView) views
				.findViewById(R.id.purlv_order);
		tv_order_empty=views.findViewById(R.id.tv_order_empty);
		ListView listView = purlv_order.getRefreshableView();
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// orderList is only changed in place and never reassigned, so notifyDataSetChanged after
		// clear and addAll is what refreshes the rows.
		orderAdapter = new OrderAdapter(mAppContext, orderList, this);
		purlv_order.setAdapter(orderAdapter);
		purlv_order.setOnItemClickListener(this);
		purlv_order.setOnRefreshListener(this);
		PullToRefreshViewUtils.setText(purlv_order, mContext,
				PullToRefreshViewUtils.BOTH);
	}
	/** 获取我的订单 */
	private void getMyOrders(int page, boolean isShowWaitingDialog) {
		UserBean userBean = mApp.getUserBean();
		// With no signed-in user, no request is sent at all.
		if (userBean != null) {
			String userId = userBean.getId();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", userId);
			params.put("status", "1");
			params.put("curPage", String.valueOf(page)); // 第几页
			params.put("pageNum", String.valueOf(ConstantValues.PAGE_NUM)); // 每页几条数据
			requestGet(
					ConstantValues.doc_getMyOrders,
					Urls.doc_getMyOrders,
					params, null, isShowWaitingDialog);
		}
	}
	/** 数据加载失败处理 */
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Stops the refresh indicator; page is left unchanged, so the next pull requests the same
		// page again.
		purlv_order.onRefreshComplete();
	}
	/** 请求结束后数据返回 **/
	@Override
	@SuppressWarnings("unchecked")
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle){
		//刷新完毕
		purlv_order.onRefreshComplete();
		// Only the order request key is handled; replies under any other key are ignored.
		switch (key) {
		case ConstantValues.doc_getMyOrders:
			List<TypeMap<String, Object>> list = JsonHandler
					.getJson_doc_getMyOrders(response);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				// The first map carries status, msg and the order list for this reply.
				TypeMap<String, Object> typeMap = list.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					 List<OrderBean> orderBeans = typeMap.getList("list", OrderBean.class);
					 // Page 1 means a first load or a pull-down, so old rows are dropped before
					 // the new ones are appended.
					 if(page==1){
						 orderList.clear();
					 }
					 // An empty later page leaves both the list and page unchanged, so the next
					 // pull-up asks for the same page again.
					 if (page > 1 && orderBeans.size() < 1) {
						showToast("没有更多的数据了");
					} else {
						orderList.addAll(orderBeans);
						if (orderList.isEmpty()) {
							purlv_order.setEmptyView(tv_order_empty);
						}
						orderAdapter.notifyDataSetChanged();
						// For example, if page 2 returns 5 rows, page becomes 3. An empty first
						// page leaves page at 1.
						if (orderList.size() > 0) {
							page++;
						}
					}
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
	public void onAdapterClick(int type, View view, Integer position) {
		// The adapter passes a boxed index straight into orderList.
		OrderBean orderBean = orderList.get(position);
		String patientId = orderBean.getPatientId();
		PatientDatumActivity.startPatientDatumActivity(mContext, patientId);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Offsets the position by one, treating position 0 as a row before the first order. Any
		// result comes back to this fragment under CODE_REQUEST.
		HealthConsultationActivity.startHealthConsultationByFrag(this, CODE_REQUEST, orderList.get(position - 1).getId());
		//统计点击事件
		MobclickAgent.onEvent(mContext, "myorder_item");
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting the page first makes the reply replace the list rather than append to it.
		page=1;
		getMyOrders(page, false);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page already points past the last loaded page, so it is reused here without changing it.
		getMyOrders(page, false);
	}
	
}
