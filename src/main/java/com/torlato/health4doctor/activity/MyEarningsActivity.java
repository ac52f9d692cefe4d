/*
 * Shows the doctor's earnings: a list header with the withdrawable and total income, and a
 * pull-up-to-load list of income records. On setup it requests the income summary and page 1 of
 * the detail. Each pull from the end requests the current page, and a successful reply that leaves
 * the list non-empty appends rows and advances the page. Every group is kept expanded. Returning
 * from the withdrawal screen with the refresh flag reloads the summary and restarts the detail
 * from page 1.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.MyEarningsAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.IncomeBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的收益界面
 * @ClassName: MyEarningsActivity
 * 
 */
public class MyEarningsActivity extends _BaseActivity implements ExpandableListView.OnGroupCollapseListener,PullToRefreshBase.OnRefreshListener<ExpandableListView>
{
	private static final String EXTRA_SETTING_TYPE = "SettingType";

	private TextView tv_myEarning_total;
	private TextView tv_myEarning_cash;
	private TextView tv_explain;
	
	private PullToRefreshExpandableListView ptrlv_earnings;
	private ExpandableListView expandableListView;
	private MyEarningsAdapter adapter;
	
	private String inCome;

	/**
	 * Request code passed to the withdrawal screen. onActivityResult acts only when this code
	 * comes back together with WithdrawalsActivity.CODE_RESULT.
	 */
	private final int CODE_REQUEST = 4001;
	
	private List<IncomeBean> incomeList = new ArrayList<IncomeBean>();
	
	/**
	 * The next detail page to fetch, starting at 1. A page-1 reply clears the list first, and the
	 * counter grows only after a reply leaves the list non-empty.
	 */
	private int page = 1;
	String userid = "";
	UserBean userBean;
	
	public static void startMyEarningsActivity(Context packageContext)
	{
    	Intent intent = new Intent(packageContext, MyEarningsActivity.class);
		packageContext.startActivity(intent);
    }
	
	@Override
	protected void initView()
	{
		inflateLayout(R.layout.ac_my_earnings);
		setTitleStr("我的收益");
		setTitleRight("银行账号");
		findViews();
		userBean = mApp.getUserBean();
		if (userBean != null)
		{
			userid = userBean.getId();
			requestIncome(userBean); //请求收益
		}
		// Called even without a user, but getIncomeDetail sends nothing in that case.
		getIncomeDetail(page);//请求收益详情
		
	}

	private void findViews()
	{
		LayoutInflater inflater = LayoutInflater.from(mAppContext);
		
		ptrlv_earnings = (PullToRefreshExpandableListView) findViewById(R.id.ptrlv_earnings);
		expandableListView = ptrlv_earnings.getRefreshableView();
		
		// onGroupCollapse re-expands the group straight away, so a collapse is undone at once.
		expandableListView.setOnGroupCollapseListener(this); //让group保持展开状态
		expandableListView.setGroupIndicator(null); //去掉最左边的小箭头 
		
		View header_earnings = inflater.inflate(R.layout.header_earnings, null);
		// The header holds the totals and the withdraw and explanation buttons, so it scrolls with
		// the list.
		expandableListView.addHeaderView(header_earnings);
		//去除监听
		expandableListView.setOnGroupClickListener(null);
		
		tv_myEarning_total = (TextView) header_earnings.findViewById(R.id.tv_myEarning_total);
		tv_myEarning_cash = (TextView) header_earnings.findViewById(R.id.tv_myEarning_cash);
		tv_explain = (TextView) header_earnings.findViewById(R.id.tv_explain);
		header_earnings.findViewById(R.id.tv_myEarning_withdraw).setOnClickListener(this);
		tv_explain.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_SETTING_TYPE, ConstantValues.Doctor_EarningsExplain);
				intent.setClass(MyEarningsActivity.this, SettingContentActivity.class);
				startActivity(intent);
			}
		});
		adapter = new MyEarningsAdapter(mAppContext, incomeList);
		//对列表设置适配器
		expandableListView.setAdapter(adapter);
		ptrlv_earnings.setOnRefreshListener(this);
		setMode(ptrlv_earnings);
	}
	
	public void setMode(
			PullToRefreshExpandableListView pullToRefreshView)
	{
		// Only pulling from the end is enabled, so the gesture loads more rows instead of
		// reloading from the top. The labels are set only on the end loading layout, through
		// getLoadingLayoutProxy(false, true).
		pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
		pullToRefreshView.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.footer_hint_load_normal));
		pullToRefreshView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.header_hint_refresh_loading));
		pullToRefreshView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.footer_hint_load_ready));
	}
	
	/**
	 * 获取我的收益
	 */
	private void requestIncome(UserBean userBean)
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userBean.getId());
		
		requestGet(ConstantValues.doc_getIncome, Urls.doc_getIncome, params, null, true);
	}
	/**
	 * 收益详情
	 */
	private void getIncomeDetail(int page)
	{
		UserBean userBean = mApp.getUserBean();
		if (userBean != null)
		{
			Map<String, String> detailParams = new HashMap<String, String>();
			detailParams.put("id", userBean.getId());
			detailParams.put("curPage", String.valueOf(page));
			detailParams.put("pageNum", String.valueOf(ConstantValues.PAGE_NUM));
			// The page number and the fixed page size go in the POST body as curPage and pageNum.
			requestPost(ConstantValues.doc_getIncomeDetail, Urls.doc_getPresentRecord, detailParams, null, false);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Requests the current page, which dispatcherResponse has already advanced past the last
		// page it loaded.
		getIncomeDetail(page);
	}
	
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Ends the refresh spinner on a network failure, as dispatcherResponse does on every
		// reply.
		ptrlv_earnings.onRefreshComplete();
	}

	@Override
	public void onGroupCollapse(int groupPosition)
	{
		expandableListView.expandGroup(groupPosition);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == CODE_REQUEST && WithdrawalsActivity.CODE_RESULT == resultCode)
		{
			if(data != null)
			{
				// Without a true refresh flag, nothing is reloaded.
				boolean isRefresh = data.getBooleanExtra(EXTRA_IS_REFRESH, false);
				if(isRefresh)
				{
					UserBean userBean = mApp.getUserBean();
					if (userBean != null)
						requestIncome(userBean);
					// page is reset before the request so that the reply clears the list instead
					// of appending to it.
					page = 1;
					getIncomeDetail(page);
				}
			}
		}
	}
	public static final String EXTRA_IS_REFRESH = "IsRefresh";

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle)
	{
		// Stopped first so the spinner ends whatever the key or status is.
		ptrlv_earnings.onRefreshComplete();
		
		List<TypeMap<String, Object>> list;
		switch(key)
		{
		case ConstantValues.doc_getIncome: //收益
			list = JsonHandler.getJson_doc_getIncome(response);
			if(list != null && list.size() >= 1)
			{
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg =map.getString("msg");
				if(ConstantValues.SUCCESS.equals(status))
				{
					// inCome is kept for the withdraw button, which passes it on to
					// WithdrawalsActivity. It is null until this reply succeeds.
					inCome = map.getString("inCome");
					tv_myEarning_cash.setText("￥" + Utility.fmtMicrometer(inCome));

					String totalInCome = map.getString("totalInCome");
					// A bare "0" total is replaced with "0.0" before formatting. Any other value
					// goes to fmtMicrometer unchanged.
					if("0".equals(totalInCome))
						totalInCome = "0.0";
					tv_myEarning_total.setText("￥" + Utility.fmtMicrometer(totalInCome));

					
				}else
					showToast(msg);
			}else
			{
				showToast(R.string.request_error);
			}
			break;
		case ConstantValues.doc_getIncomeDetail://收益详情
			list = JsonHandler.getJson_doc_v1_2_getPresentRecord(response);
			if(list != null && list.size() >= 1)
			{
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg =map.getString("msg");
				List<IncomeBean> incomeBeans;
				if(ConstantValues.SUCCESS.equals(status))
				{
					if(page == 1){
						incomeList.clear();
					}
					
					incomeBeans = map.getList("list", IncomeBean.class);
					
					// An empty page after the first only shows a toast. page is not advanced, so
					// the next pull asks for the same page again.
					if(page > 1 && incomeBeans.size()<1)
					{
						showToast("没有更多的数据了");
					}
					else
					{
						incomeList.addAll(incomeBeans);
						adapter.notifyDataSetChanged();
						// Example: page 1 returns 10 rows, so the list holds 10 and page becomes
						// 2. If page 1 returns no rows, page stays at 1.
						if(incomeList.size() > 0)
							page++;
						// Every group is expanded after each load, since groups the adapter has
						// just added start out collapsed.
						int groupCount = adapter.getGroupCount();
						for(int i = 0; i < groupCount; i++)
						{
							expandableListView.expandGroup(i);
						}
					}
					
				}else
					showToast(msg);
			}else
			{
				showToast(R.string.request_error);
			}
			break;
		}
	}
	
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		// The title's right button opens the bank card screen and records an analytics event.
		case R.id.ll_title_right:
			startActivity(MyBankCardActivity.class);
			MobclickAgent.onEvent(mContext, "MyBankCardActivity");
			break;
		case R.id.tv_myEarning_withdraw:
			// Starts the withdrawal screen for a result with CODE_REQUEST and the last loaded
			// withdrawable amount.
			WithdrawalsActivity.startWithdrawalsActivity(this, CODE_REQUEST, inCome);
			break;
		
		}
	}
}
