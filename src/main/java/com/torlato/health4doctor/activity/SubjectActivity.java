/*
 * Lists the articles of one topic, picked by the articleId in the Intent, under a header built
 * from the Intent's title, imageUrl and summary extras. Articles load ten per page through
 * getIndexArticles; page and isMore decide whether a reply replaces or extends the list, and
 * pulling from the end asks for the next page. The title-right icon shows the favourite state: it
 * is fetched at start and set again from each collect reply. Tapping a row opens the article
 * detail, and onActivityResult writes a returned praise count back into the list.
 */
package com.torlato.health4doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.HealthNewsAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.BannerBean;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.bean.WebViewBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.widget.viewpager.ViewPagerLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 专题文章列表
 * 
 */
public class SubjectActivity extends _BaseActivity implements AdapterView.OnItemClickListener, ViewPagerLayout.OnViewPagerItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>{
	private PullToRefreshListView ptrsv_information;
	/**
	 * Only null-checked in onStart/onStop before starting or stopping its timer.
	 */
	private ViewPagerLayout<BannerBean> vpl_information_viewpager;
	private List<BannerBean> bannerBeanList = new ArrayList<BannerBean>();
	private List<HealthNewsBean> healthNewsBean = new ArrayList<HealthNewsBean>();
	private HealthNewsAdapter inforadapter;
	/**
	 * Next page number to request. It starts at 1 and rises after each accepted reply, so the
	 * first reply moves it to 2 and the next pull asks for page 2.
	 */
	private int page = 1;
	/**
	 * False on the first load so that reply replaces the list. onRefresh sets it to true and
	 * nothing resets it, so every later reply appends.
	 */
	private boolean isMore = false;

	private View headview;
	private TextView subject_description;
	
	private String articleId;
	@Override
	protected void initView() {
		inflateLayout(R.layout.fg_information2);
		getBodyView().setBackgroundColor(getResources().getColor(R.color.line_color));
		// Sent with all three requests (article list, favourite status, collect); it is null if
		// the extra is missing.
		articleId=getIntent().getStringExtra("articleId");
		findViews();
		getNet();
	}

	private void findViews() {
		ptrsv_information = (PullToRefreshListView) findViewById(R.id.ptrsv_information);
		ListView lv_information_list = ptrsv_information.getRefreshableView();
		// The header goes in before setAdapter; on older Android versions addHeaderView after
		// setAdapter throws IllegalStateException.
		setHeadView(lv_information_list);
		
		inforadapter = new HealthNewsAdapter(mAppContext, healthNewsBean);
		lv_information_list.setAdapter(inforadapter);
		
		lv_information_list.setDivider(null);
		lv_information_list.setDividerHeight(0);//消除分割线
		lv_information_list.setVerticalScrollBarEnabled(false);//干掉滚动条
		lv_information_list.setOnItemClickListener(this);//点击事件
		// Pull-up from the end only, so pulling is used to load more and there is no pull-down
		// refresh.
		ptrsv_information.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ptrsv_information.setOnRefreshListener(this);
		findViewById(R.id.ll_title_back).setOnClickListener(this);
	}
	
	private void setHeadView(ListView lv_information_list){
		headview = LayoutInflater.from(mActivity).inflate(R.layout.item_subject_description, null);
		ImageView imageView=(ImageView) headview.findViewById(R.id.image_view);
		String imageUrl=getIntent().getStringExtra("imageUrl");
		TextView titleView=(TextView)headview.findViewById(R.id.title_view);
		FrameLayout imageLayout=(FrameLayout)headview.findViewById(R.id.image_view_layout);
		String title=getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		
		// With no image URL the whole image frame is hidden, so the header shows only the title
		// and summary.
		if(TextUtils.isEmpty(imageUrl)){
			imageLayout.setVisibility(View.GONE);
		}else{
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(imageUrl, imageView);
		}
		
		lv_information_list.addHeaderView(headview);
		headview.setClickable(false);
		headview.setFocusable(false);
		imageView.setClickable(false);
		TextView title_view=(TextView) headview.findViewById(R.id.subject_description);
		String summary=getIntent().getStringExtra("summary");
		title_view.setText(summary);
	}

	private void getNet() {
		setTitleStr("专题");
		setTitleRight(R.drawable.collection);
		// getIndexArticles does nothing without a logged-in user, and neither does the
		// favourite-status request below.
		getIndexArticles(String.valueOf(page));//获取文章
		UserBean userBean = mApp.getUserBean();
		if (userBean != null) {
			Map<String, String> webParams = new HashMap<String, String>();
	        webParams.put("userId", userBean.getId());
	        webParams.put("articleId", articleId);
	        webParams.put("isDoctor", "1");
	        // Key patient_isCollected asks only for the favourite status; its reply sets the
	        // title-right icon.
	        requestGet(ConstantValues.patient_isCollected, Urls.patient_isCollected, webParams, null, false);
	         
		}
	}
	
	private void getIndexArticles(String curPage) {
		UserBean bean=mApp.getUserBean();
		if(bean!=null){
			Map<String, String> articlesParams = new HashMap<String, String>();
			articlesParams.put("userId", bean.getId());
			articlesParams.put("articleId", articleId);
			articlesParams.put("curPage", curPage);
			// Fixed page size of 10 rows per request.
			articlesParams.put("pageNum", "10");
			articlesParams.put("from","App");
			requestGet(ConstantValues.getHealthNews, Urls.getSubjectNews, articlesParams, null, false);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (vpl_information_viewpager != null) {
			vpl_information_viewpager.timeStart(mActivity);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (vpl_information_viewpager != null) {
			vpl_information_viewpager.timeStop();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows: position 1 is ignored and rows map as index = position - 2,
		// so for example position 2 opens healthNewsBean[0].
		if (position != 1){
			int index = position - 2;
			HealthNewsBean bean  = healthNewsBean.get(index);
			ArticleDetailWebActivity.startWebActivity(mActivity, bean , index);
			// The read count is raised only on the local bean; the list shows it the next time the
			// adapter redraws.
			int readNum = Integer.parseInt(healthNewsBean.get(index).getInreadNum())+1;//文章阅读量加1
			healthNewsBean.get(index).setInreadNum(String.valueOf(readNum));
			MobclickAgent.onEvent(mContext, "information_item");
		}
	}
	@Override
	public void onViewPagerItemClick(int position) {
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		List<TypeMap<String, Object>> list;
		TypeMap<String, Object> map;
		String status;
		String msg;
		switch(key){
		case ConstantValues.getHealthNews:
			// Ends the pull indicator before parsing, so it stops whatever the reply holds.
			ptrsv_information.onRefreshComplete();
			list = JsonHandler.getJson_getHealthNews(response);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				map = list.get(0);
				status = map.getString("status");
				msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					List<HealthNewsBean> healthNewsBeans = map.getList("list", HealthNewsBean.class);
					// An empty page after the first shows "no more data" and leaves page and the
					// list unchanged, so the next pull asks for the same page again. An empty
					// first page still clears the list and moves page to 2.
					if (healthNewsBeans.size() == 0 && page != 1) {
						showToast(getString(R.string.nomore_data));
						
					} else {
						page++;//加载下一页
						if(!isMore){
							healthNewsBean.clear();
						}
						healthNewsBean.addAll(healthNewsBeans);
						inforadapter.notifyDataSetChanged();
					}
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.patient_collectArticle://收藏
			list = JsonHandler.getJson_patient_collectArticle(response);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				map = list.get(0);
				status = map.getString("status");
				msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					String isSuccess = map.getString("storeStatus");
					// Only the value "1" counts as collected; any other value shows the
					// uncollected icon.
					boolean isSuccessCollect = "1".equals(isSuccess);
					changeCollectStatus(isSuccessCollect);
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.patient_isCollected://获取是否点赞收藏
			list = JsonHandler.getJson_patient_isCollected(response);
			if(list!=null&&list.size()>=1){
				log.info(list.toString());
				map=list.get(0);
				status=map.getString("status");
				msg=map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status)){
					WebViewBean bean = map.getBean("bean", WebViewBean.class);
					boolean isCollected = bean.getStoreStatus().equals("1");
					changeCollectStatus(isCollected);
				}else{
					showToast(msg);
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		}
	}
	
	private void changeCollectStatus(boolean isCollected){
		if(isCollected){
			setTitleRight(R.drawable.collectioned);
		}else{
			setTitleRight(R.drawable.collection);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000 && resultCode == 1001) {
			// indexAsList indexes healthNewsBean and defaults to -1 when absent. The praise count
			// is read under the key "pariseNum", which has to match whatever the caller puts into
			// the result.
			int indexAsList = data.getIntExtra("indexAsList", -1);
			String praiseNum = data.getStringExtra("pariseNum");
			
			if(indexAsList != -1 && !TextUtils.isEmpty(praiseNum)){
				healthNewsBean.get(indexAsList).setPraiseNum(praiseNum);
				inforadapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// On a failed request the pull indicator stops and page stays the same, so pulling again
		// retries that page.
		ptrsv_information.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Switches into append mode before asking for the current page.
		isMore = true;
		getIndexArticles(String.valueOf(page));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_title_back) {
			finish();
		}else if (v.getId() == R.id.ll_title_right) {
			UserBean userBean = mApp.getUserBean();
			if (userBean != null) {
				String userId = userBean.getId();
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", userId);
				params.put("articleId", articleId);
				params.put("type", "1");
				params.put("isDoctor", "1");
				// Key patient_collectArticle sends type "1"; the reply's storeStatus sets the icon
				// instead of toggling it locally.
				requestPost(ConstantValues.patient_collectArticle, Urls.patient_collectArticle, params, null, true);
			}
			// The analytics event is logged on every tap, even when no user is logged in and no
			// request is sent.
			MobclickAgent.onEvent(mContext, "webview_collect");
		}
	}
}
