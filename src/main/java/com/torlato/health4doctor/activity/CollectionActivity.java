/*
 * Shows the signed-in doctor's saved articles in a pull-to-refresh list, loaded ten at a time.
 * initView builds the views, loads page 1 and registers a refresh receiver. Pull-down and that
 * receiver reload from page 1, and pull-up asks for the next page. Every reply goes through
 * dispatcherResponse, which changes collectionList in place and redraws it through the shared
 * adapter. A delete posts an uncollect request carrying the row's position, and opening an article
 * records its row so onStop can raise its read count.
 */
package com.torlato.health4doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.PullToRefreshViewUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.CollectionAdapter;
import com.torlato.health4doctor.adapter.HealthNewsAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收藏界面
 */
public class CollectionActivity extends _BaseActivity implements AdapterView.OnItemClickListener, CollectionAdapter.OnDelCollectionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Backing list handed to the adapter by reference; it is only changed in place, then
	 * notifyDataSetChanged is called.
	 */
	private List<HealthNewsBean> collectionList = new ArrayList<HealthNewsBean>();
	private CollectionAdapter adapter;
	private PullToRefreshListView purlv_collection;
	private View tv_collection_empty;

	/**
	 * Next page to request; it only rises after a successful reply that is not an empty later
	 * page.
	 */
	private int page = 1;
	/**
	 * True for a pull-up load, so the reply is appended instead of replacing the list.
	 */
	private boolean isMore = false;
	private OnCollectionRefreshReceiver collectionRefreshReceiver;
	/** 刷新阅读数 */
	private int changeReadNumPosition = -1;
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_collection);
		getBodyView().setBackgroundColor(getResources().getColor(R.color.line_color));
		setTitleStr("我的收藏");
		findViews();
		
		// Only this first load shows the waiting dialog; later refreshes pass false and rely on
		// the pull indicator.
		getCollections(page, true);
		
		collectionRefreshReceiver = new OnCollectionRefreshReceiver();
		IntentFilter filter = new IntentFilter(ConstantValues.action_CollectionRefreshReceiver);
		// Registered here and released in onDestroy, so a broadcast of this action while the
		// screen exists reloads the list.
		registerReceiver(collectionRefreshReceiver, filter);
	}
	
	private void findViews() {
		purlv_collection = (PullToRefreshListView) findViewById(R.id.purlv_collection);
		tv_collection_empty = findViewById(R.id.tv_collection_empty);
		
		// Passing this as the delete listener sends the adapter's delete action to
		// OnDelCollection.
		adapter = new CollectionAdapter(mActivity, collectionList, this);
		purlv_collection.setAdapter(adapter);
		
		purlv_collection.setOnItemClickListener(this);
		purlv_collection.setOnRefreshListener(this);
		
		PullToRefreshViewUtils.setText(purlv_collection, mContext, PullToRefreshViewUtils.BOTH);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep the receiver from being unregistered twice.
		if(collectionRefreshReceiver != null) {
			unregisterReceiver(collectionRefreshReceiver);
			collectionRefreshReceiver = null;
		}
	}
	
	/**
	 * 获取收藏列表
	 * @param page 第几页
	 */
	private void getCollections(int page, boolean isShowWaitingDialog) {
		// With no signed-in user no request is sent.
		UserBean userBean = mApp.getUserBean();
		if(userBean != null) {
			String userId = userBean.getId();
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("isDoctor", "1");
			params.put("curPage", page + "");
			// Page size is fixed at ten; isDoctor "1" marks the doctor side.
			params.put("pageNum", "10");
			requestGet(ConstantValues.patient_getCollections, Urls.patient_getCollections, params, null, isShowWaitingDialog);
		}
	}
	
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		
		// Ends the pull indicator so a failed request does not leave it spinning.
		purlv_collection.onRefreshComplete();
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		// Placed before the switch so every reply, whatever its key, ends the pull indicator.
		purlv_collection.onRefreshComplete();
		
		switch (key) {
			case ConstantValues.patient_getCollections:						//获取收藏列表
				List<TypeMap<String, Object>> list = JsonHandler.getJson_getHealthNews(response);
				if(list != null && list.size() >= 1) {
					log.info(list.toString());
					TypeMap<String, Object> map = list.get(0);
					String status = map.getString("status");
					String msg = map.getString("msg");
					if(ConstantValues.SUCCESS.equals(status)) {
						List<HealthNewsBean> collectionBeans = map.getList("list", HealthNewsBean.class);
						// An empty later page means the end was reached: page and the list stay as
						// they are. After pages 1 and 2 load, page is 3; a pull-up for page 3 that
						// returns nothing only shows the toast, and the next pull-up asks for 3
						// again. An empty page 1 falls through and clears the list.
						if(collectionBeans.size() == 0 && (page != 1)) {
							showToast(getString(R.string.nomore_data));
							break;
						}
						page++;
						if(!this.isMore) {
							collectionList.clear();
						}
						collectionList.addAll(collectionBeans);
						// The empty view is attached only when the list ends up with no rows.
						if(collectionList.isEmpty()) {
							purlv_collection.setEmptyView(tv_collection_empty);
						}
						adapter.notifyDataSetChanged();
						
					} else {
						showToast(msg);
					}
				} else {
					showToast(R.string.request_error);
				}
				break;
			case ConstantValues.patient_collectArticle:		//取消收藏
				List<TypeMap<String, Object>> storeList = JsonHandler.getJson_patient_collectArticle(response);
				if(storeList != null && storeList.size() >= 1) {
					log.info(storeList.toString());
					TypeMap<String, Object> map = storeList.get(0);
					String status = map.getString("status");
					String msg = map.getString("msg");
					if(ConstantValues.SUCCESS.equals(status)) {
						String storeStatus = map.getString("storeStatus");
						// storeStatus "0" means the item is no longer stored; its row, at the
						// DelPosition the request took along, is removed.
						boolean isSuccessCollect = "0".equals(storeStatus);
						if(isSuccessCollect) {
							collectionList.remove(takeBundle.getInt("DelPosition"));
							adapter.notifyDataSetChanged();
							showToast("删除成功");
						} else {
							showToast("删除失败");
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
	
	@Override
	public void OnDelCollection(int position) {
		UserBean userBean = mApp.getUserBean();
		if(userBean != null) {
			String userId = userBean.getId();
			
			HealthNewsBean collectionBean = collectionList.get(position);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userId);
			params.put("articleId", collectionBean.getId());
			params.put("type", collectionBean.getType());
			params.put("isDoctor", "1");	//是否是医生端：1是，0否
			Bundle bundle = new Bundle();
			// The position travels in the bundle so the reply handler can remove that same row.
			bundle.putInt("DelPosition", position);
			requestPost(ConstantValues.patient_collectArticle, Urls.patient_collectArticle, params, bundle, true);
			
			// Counted when the request is sent, whatever the reply turns out to be.
			MobclickAgent.onEvent(mContext, "mycollect_del");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击跳转到专题界面或展示网页内容  // type = 1 专题
		HealthNewsBean collectionBean = collectionList.get(position - 1);
		if("1".equals(collectionBean.getType())) {
			Intent intent = new Intent(this, SubjectActivity.class);
			intent.putExtra("requestType", 1);
			intent.putExtra("articleId", collectionBean.getId());	//跳转需要专题id
			intent.putExtra("summary", collectionBean.getSummary());
			intent.putExtra("title", collectionBean.getTitle());
			String imageUrl = collectionBean.getSpecialImage();
			intent.putExtra("imageUrl", imageUrl);
			startActivity(intent);
		} else {
			ArticleDetailWebActivity.startWebActivity(mActivity, collectionBean, position - 1);
			// Remembered so onStop, which runs once the article screen covers this one, raises
			// that row's read count.
			changeReadNumPosition = position - 1;
		}
		
		MobclickAgent.onEvent(mContext, "mycollect_item");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		/** 刷新阅读数 */
		if(changeReadNumPosition != -1) {
			// The count is stored as a string: "12" is parsed, becomes 13 and is stored back as
			// "13". The reset to -1 afterwards makes each opening count once.
			int readNum = Integer.parseInt(collectionList.get(changeReadNumPosition).getInreadNum());
			readNum++;
			collectionList.get(changeReadNumPosition).setInreadNum(readNum + "");
			adapter.notifyDataSetChanged();
			changeReadNumPosition = -1;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts paging from page 1 and replaces the list.
		isMore = false;
		page = 1;
		getCollections(page, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page already points past the last loaded page, so it is sent unchanged and the reply is
		// appended.
		isMore = true;
		getCollections(page, false);
	}
	
	private class OnCollectionRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isMore = false;
			page = 1;
			getCollections(page, false);
		}
	}
}
