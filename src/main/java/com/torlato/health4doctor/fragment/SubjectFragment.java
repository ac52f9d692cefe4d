/*
 * Shows a topic feed: a banner carousel sits in the header of a pull-to-refresh list whose rows
 * are articles. On activity creation it inflates the header, binds the list and the carousel to
 * their backing lists, then requests banners with type "2" and calls getArticleAll with the first
 * page. Banner replies refill bannerBeanList in place and push it to the carousel, which is hidden
 * on an empty or failed reply. The carousel timer runs between onStart and onStop, and replies and
 * errors both end the refresh spinner.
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
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.WebActivity;
import com.torlato.health4doctor.activity.WebUrlActivity;
import com.torlato.health4doctor.adapter.SubjectAdapter;
import com.torlato.health4doctor.base._BaseFragment;
import com.torlato.health4doctor.bean.ArticlesBean;
import com.torlato.health4doctor.bean.BannerBean;
import com.torlato.health4doctor.bean.WebViewBeanAdapter;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.widget.viewpager.ViewPagerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页专题
 */
public class SubjectFragment extends _BaseFragment implements AdapterView.OnItemClickListener, ViewPagerLayout.OnViewPagerItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

	private View views;
	private ViewPagerLayout<BannerBean> vpl_information_viewpager;

	/**
	 * Same list object handed to the carousel in findViews and refilled in place by
	 * dispatcherResponse, so click positions index into what the carousel shows.
	 */
	private List<BannerBean> bannerBeanList=new ArrayList<BannerBean>();//轮播图数据集合

	private PullToRefreshListView ptrsv_information;
	private SubjectAdapter adapter;
	/**
	 * Backing list shared with SubjectAdapter; onItemClick reads the tapped article from it.
	 */
	private List<ArticlesBean> articlesList=new ArrayList<ArticlesBean>();
	private View headview;
	/**
	 * Page number, starting at 1, passed to getArticleAll on the first load and on each pull.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fg_information2, container, false);

	}
	


	@Override
	public void onDestroy() {
		super.onDestroy();
		log.error("subjucefragmen");
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		views = getView();
	
		// Inflated before findViews, which adds it as the list header and finds the carousel
		// inside it.
		headview=LayoutInflater.from(mAppContext).inflate(R.layout.head_fg_information, null);
		
		findViews();
		getNet();
	}

	private void findViews() {

		ptrsv_information = (PullToRefreshListView) views.findViewById(R.id.ptrsv_information);
		// Only a pull from the bottom of the list triggers onRefresh.
		ptrsv_information.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ListView lv_information_list = ptrsv_information.getRefreshableView();//需要获取它里面的ListView
		lv_information_list.addHeaderView(headview);//添加头布局
		vpl_information_viewpager = (ViewPagerLayout<BannerBean> ) headview.findViewById(R.id.vpl_information_viewpager);
		// The carousel is first given the still-empty banner list.
		vpl_information_viewpager.setImage(bannerBeanList);
		adapter = new SubjectAdapter(mAppContext,articlesList);
		lv_information_list.setAdapter(adapter);
		
		lv_information_list.setOnItemClickListener(this);
		vpl_information_viewpager.setOnItemClickListener(this);
		ptrsv_information.setOnRefreshListener(this);
	}


	private void getNet(){
		Map<String, String> bannersParams = new HashMap<String, String>();
	    bannersParams.put("type", "2");
		requestGet(ConstantValues.getBanners, Urls.getBanners, bannersParams, null, false);
	
		getArticleAll(page);
	}

	private void getArticleAll(int page) {
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Null until findViews has run; the timer is started here and stopped in onStop, so it
		// runs only while the fragment is started.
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
	public void onError(VolleyError error) {
		super.onError(error);
		// Ends the pull spinner when a request fails as well.
		ptrsv_information.onRefreshComplete();
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		// The spinner is ended for every reply before the key is checked.
		ptrsv_information.onRefreshComplete();
		switch (key) {

		case ConstantValues.getBanners:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_getBanners(response);
			if (list == null || list.size() < 1) {
				showToast(R.string.request_error);
				vpl_information_viewpager.setVisibility(View.GONE);
				break;
			}
			log.info(list.toString());
			TypeMap<String, Object> map = list.get(0);
			String status = map.getString("status");
			String msg = map.getString("msg");
			if (ConstantValues.SUCCESS.equals(status)) {
				List<BannerBean> bannerBeans = map.getList("list", BannerBean.class);
				// Cleared and refilled rather than replaced, so the carousel and the click handler
				// keep sharing one list.
				bannerBeanList.clear();
				bannerBeanList.addAll(bannerBeans);

				if (bannerBeanList.size() > 0) {
					vpl_information_viewpager.setImage(bannerBeanList);
				} else {
					vpl_information_viewpager.setVisibility(View.GONE);
				}
			} else {
				showToast("轮播图加载失败");
				vpl_information_viewpager.setVisibility(View.GONE);
			}
			break;

			
		}


	}

	/**
	 * ListView的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Subtracts 2 from the list position to reach the article index, so position 2 opens index
		// 0; the same index is passed to WebViewBeanAdapter.
		ArticlesBean articlesBean = articlesList.get(position - 2);

		// 将articlesBean转换成WebViewBeanAdapter
		WebViewBeanAdapter adapter = WebViewBeanAdapter.getInstance(articlesBean, -1, position - 2);
		adapter.setSummary(articlesBean.getDescription());
		WebActivity.startWebActivity(mActivity, adapter);
	}

	@Override
	public void onViewPagerItemClick(int position) {

		// The carousel position indexes bannerBeanList directly, with no header offset.
		BannerBean bannerBean = bannerBeanList.get(position);

	    log.error("+++++++++++++++++++++++++++++++");
		WebUrlActivity.startWebActivity(mActivity,bannerBean);
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getArticleAll(this.page);
	}

}
