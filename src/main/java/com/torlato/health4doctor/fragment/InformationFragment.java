/*
 * Shows health articles in a pull-to-refresh list, with a banner pager in the list header. On view
 * creation it requests the banners and the first page of articles for the current user, and both
 * replies come back through dispatcherResponse, keyed by request code. That method refills the
 * banner list and the article list that the pager and adapter were given. The fields page and
 * isMore are shared state: a pull-down or a broadcast resets them to load page 1 and replace the
 * list, and a pull-up appends the next page. Banner rotation runs only between onStart and onStop.
 */
package com.torlato.health4doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.torlato.health4doctor.activity.ArticleDetailWebActivity;
import com.torlato.health4doctor.activity.SubjectActivity;
import com.torlato.health4doctor.activity.WebUrlActivity;
import com.torlato.health4doctor.adapter.HealthNewsAdapter;
import com.torlato.health4doctor.base._BaseFragment;
import com.torlato.health4doctor.bean.BannerBean;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.bean.UserBean;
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
 * 描述：健康资讯
 */
public class InformationFragment extends _BaseFragment implements AdapterView.OnItemClickListener,
		ViewPagerLayout.OnViewPagerItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private OnNumChangeReceiver onNumChangeReceiver;
	private OnCollectionRefreshReceiver collectionRefreshReceiver;
	/** 私用控件 */
	private View views;
	/** 图片banner播放 */
	private ViewPagerLayout<BannerBean> vpl_information_viewpager;
	private PullToRefreshListView ptrsv_information;

	/**
	 * Handed to the pager in findViews and refilled in place when banners arrive.
	 */
	private List<BannerBean> bannerBeanList = new ArrayList<BannerBean>();
	private HealthNewsAdapter adapter;
	/**
	 * Given to the adapter in findViews; dispatcherResponse clears it or adds to it and then calls
	 * notifyDataSetChanged.
	 */
	private List<HealthNewsBean> healthNewsBeans = new ArrayList<HealthNewsBean>();

	/**
	 * The next page to request, starting at 1.
	 */
	private int page = 1;
	/**
	 * True when the next article reply should be appended, false when it should replace the list.
	 */
	private boolean isMore = false;

	private View headview;//头布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_information2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		views = getView();
		setTitleStr("健康资讯");
		hintTitleLeft();
		clearTitleRight();

		// Inflated without a parent because addHeaderView attaches it.
		headview=LayoutInflater.from(mAppContext).inflate(R.layout.head_fg_information, null);
		findViews();
		// A view made again (its page shown again) loads from the first page, as a pull-down does.
		isMore = false;
		page = 1;
		getNet();
		
		// This receiver is registered on the activity once, though the view may be made again,
		// and removed in onDestroy. OnNumChangeReceiver is never registered in this class.
		if (collectionRefreshReceiver == null) {
			collectionRefreshReceiver = new OnCollectionRefreshReceiver();
			IntentFilter filter = new IntentFilter(ConstantValues.action_CollectionRefreshReceiver);
			getActivity().registerReceiver(collectionRefreshReceiver, filter);
		}
	}

	@SuppressWarnings("unchecked")
	private void findViews() {
		getBodyView().setBackgroundColor(getResources().getColor(R.color.line_color));
		ptrsv_information = (PullToRefreshListView) views.findViewById(R.id.ptrsv_information);

		PullToRefreshViewUtils.setText(ptrsv_information, getActivity(), PullToRefreshViewUtils.BOTH);
		ListView lv_information_list = ptrsv_information.getRefreshableView();
		lv_information_list.setDivider(null);
		lv_information_list.setDividerHeight(0);
		
		// The header is added before setAdapter, which older Android releases require; with the
		// refresh header it shifts item positions by two, as onItemClick accounts for.
		lv_information_list.addHeaderView(headview);
		vpl_information_viewpager = (ViewPagerLayout<BannerBean>) headview.findViewById(R.id.vpl_information_viewpager);
		// The pager starts with the still-empty banner list.
		vpl_information_viewpager.setImage(bannerBeanList);

		adapter = new HealthNewsAdapter(mAppContext, healthNewsBeans);
		lv_information_list.setAdapter(adapter);
		lv_information_list.setOnItemClickListener(this);
		vpl_information_viewpager.setOnItemClickListener(this);
		ptrsv_information.setOnRefreshListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting to null makes the unregister happen only once.
		if (collectionRefreshReceiver != null) {
			getActivity().unregisterReceiver(collectionRefreshReceiver);
			collectionRefreshReceiver = null;
		}
	}

	/** 请求网络数据 */
	private void getNet() {
		UserBean userBean = mApp.getUserBean();
		// 广告banners
		if (userBean != null) {
			Map<String, String> bannersParams = new HashMap<String, String>();
			bannersParams.put("userId", userBean.getId());
			bannersParams.put("isDoctor", "1");// 1 医生端
			// Banners are requested only when getUserBean returns a user, with isDoctor set to 1,
			// and the reply arrives under the key getBanners.
			requestGet(ConstantValues.getBanners, Urls.newBanners, bannersParams, null, false);
		}
		getArticleAll(page);
	}

	private void getArticleAll(int page) {
		UserBean userBean = mApp.getUserBean();
		// 获取资讯列表
		if (userBean != null) {
			Map<String, String> articlesParams = new HashMap<String, String>();
			articlesParams.put("id", userBean.getId());
			articlesParams.put("isDoctor", "1");
			articlesParams.put("curPage", page + "");
			// Each request asks for 10 articles per page.
			articlesParams.put("pageNum", "10");
			// Requests page page with 10 articles per page. Nothing is sent when there is no user,
			// so the refresh spinner is stopped in the else branch.
			requestGet(ConstantValues.getHealthNews, Urls.getHealthNews, articlesParams, null, false);
		} else {
			ptrsv_information.onRefreshComplete();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (vpl_information_viewpager != null) {
			// Paired with timeStop in onStop; the null check covers a start before findViews has
			// set the pager.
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

	/** request错误返回 */
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Stops the spinner after any failed request, banner requests included.
		ptrsv_information.onRefreshComplete();
	}

	/** data控制器 */
	@SuppressWarnings("unchecked")
	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle bundle) {
		ptrsv_information.onRefreshComplete();
		switch (key) {
		case ConstantValues.getBanners:// banner图片集

			// The banners are taken from the "zixunlist" entry of the map that getAppBanners
			// returns.
			ArrayList<BannerBean> bannerBeans = (ArrayList<BannerBean>) JsonHandler.getAppBanners(response).get("zixunlist");
			// 判断数据可用性
			if (bannerBeans != null) {
				if (bannerBeans == null || bannerBeans.size() < 1) {
					showToast(R.string.request_error);
					vpl_information_viewpager.setVisibility(View.GONE);
				} else {
					// The shared list is replaced in place and then passed to the pager again.
					bannerBeanList.clear();
					bannerBeanList.addAll(bannerBeans);
					// 如果数据可用 更换图片
					if (bannerBeanList.size() > 0) {
						vpl_information_viewpager.setImage(bannerBeanList);// 传入图片集
					} else {
						vpl_information_viewpager.setVisibility(View.GONE);
					}
				}
			} else {
				// A null banner list hides the pager without a toast; an empty list also shows the
				// request error toast.
				vpl_information_viewpager.setVisibility(View.GONE);
			}
			break;

		case ConstantValues.getHealthNews:// 文章列表

			ptrsv_information.onRefreshComplete();

			List<TypeMap<String, Object>> list = JsonHandler.getJson_getHealthNews(response);
			// 判断数据可用性
			if (list == null || list.size() < 1) {
				showToast(R.string.request_error);
				break;
			}
			log.info(list.toString());

			// The first entry carries status, msg and the article list.
			TypeMap<String, Object> resultJson = list.get(0);
			String status = resultJson.getString("status");
			String msg = resultJson.getString("msg");
			if (ConstantValues.SUCCESS.equals(status)) {
				List<HealthNewsBean> healthNewsBeanList = resultJson.getList("list",
						HealthNewsBean.class);
				// An empty page after the first shows the no-more-data toast and keeps page and
				// the list; for example, a pull-up asking for page 3 that gets nothing leaves page
				// at 3. An empty page 1 still goes on, so the list is cleared and page becomes 2.
				if ((healthNewsBeanList.size() == 0) && (page != 1)) {
					showToast(getString(R.string.nomore_data));
					break;
				}
				// After page 1 loads, page is 2, so the next pull-up asks for page 2.
				page++;
				if (!isMore) {
					healthNewsBeans.clear();
				}
				healthNewsBeans.addAll(healthNewsBeanList);
				// 动态视图刷新
				adapter.notifyDataSetChanged();
			} else {
				showToast(msg);
			}
			break;
		}
	}

	/** ListView中的条目监听 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 减去刷新头和头布局
		position = position - 2;
		// For example, the first article sits at list position 2 and maps to index 0.
		HealthNewsBean healthNewsBean = healthNewsBeans.get(position);

		// Type "1" opens the subject screen, and its image falls back to getImage when
		// getSpecialImage is empty.
		if (healthNewsBean.getType().equals("1")) {
			Intent intent = new Intent(mContext, SubjectActivity.class);
			intent.putExtra("requestType", 1);
			intent.putExtra("articleId", healthNewsBean.getId());
			intent.putExtra("summary", healthNewsBean.getSummary());
			intent.putExtra("title", healthNewsBean.getTitle());
			intent.putExtra("imageUrl", TextUtils.isEmpty(healthNewsBean.getSpecialImage()) ? healthNewsBean.getImage() : healthNewsBean.getSpecialImage());
			startActivity(intent);
		} else {
			ArticleDetailWebActivity.startWebActivity(mActivity, healthNewsBean, position);
			// The read count is kept as a string and raised by one on the bean in the shared list,
			// for example from "12" to "13", without asking the server again.
			int num = Integer.parseInt(healthNewsBeans.get(position).getInreadNum()) + 1;
			healthNewsBeans.get(position).setInreadNum(num + "");
		}

		// An analytics event is recorded for every article click.
		MobclickAgent.onEvent(mContext, "health_information_item");
	}

	/** viewpager内容点击 */
	@Override
	public void onViewPagerItemClick(int position) {
		// The pager position indexes bannerBeanList directly.
		BannerBean data = bannerBeanList.get(position);
		WebUrlActivity.startWebActivity(mActivity, data);
		MobclickAgent.onEvent(mContext, "ad_article");
	}

	/** pulltoRefreshListView */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		isMore = false;
		// Only articles are reloaded; banners stay as they are.
		page = 1;
		getArticleAll(page);
	}

	/** pulltoRefreshListView */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载
		isMore = true;
		// page already holds the next page number, advanced by the last successful reply.
		getArticleAll(page);
	}

	/** 数值发生改变时刷新数据 */
	private class OnNumChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新数据
			isMore = false;
			page = 1;
			// Unlike the collection receiver, this also reloads the banners.
			getNet();
		}
	}

	/** 当收藏刷新 刷新数据 */
	private class OnCollectionRefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新数据
			isMore = false;
			page = 1;
			// Only the articles are reloaded from page 1, replacing the list.
			getArticleAll(page);
		}
	}
}
