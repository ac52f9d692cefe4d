/*
 * Drives the doctor's home tab. When the activity is created it binds the header views and fills
 * them from the app's cached user, then sends the network requests and registers broadcast
 * receivers. Replies arrive in dispatcherResponse, keyed by a ConstantValues request code, and
 * update one of four things: the approval panels, the new-patient and new-order badges, the
 * recommended article list, or the nearest appointment. An approved doctor's nearest appointment
 * becomes a MeetingCountDownTimer whose ticks show or hide the appointment panel. The userBean
 * field, the article paging state and the timer are shared by these callbacks, and onDestroy
 * cancels the timer and unregisters the receivers.
 */
package com.torlato.health4doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.NetTimeThread;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.ListViewUtil;
import com.torlato.HealthBase.utils.MeetingCountDownTimer;
import com.torlato.HealthBase.utils.TimeUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.ApplyActivity;
import com.torlato.health4doctor.activity.ArticleDetailWebActivity;
import com.torlato.health4doctor.activity.HealthConsultationActivity;
import com.torlato.health4doctor.activity.HomeActivity;
import com.torlato.health4doctor.activity.OrderActivity;
import com.torlato.health4doctor.activity.PatientNewActivity;
import com.torlato.health4doctor.activity.ScanCodeActivity;
import com.torlato.health4doctor.activity.SettingContentActivity;
import com.torlato.health4doctor.activity.SubjectActivity;
import com.torlato.health4doctor.activity.SystemMsgActivity;
import com.torlato.health4doctor.adapter.HealthNewsAdapter;
import com.torlato.health4doctor.base._BaseFragment;
import com.torlato.health4doctor.bean.CloseOrderBean;
import com.torlato.health4doctor.bean.HealthNewsBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.sqlite.DatabaseManager;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.widget.NoticeItemView;
import com.torlato.health4doctor.widget.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * "健康+"fragment
 */
public class HealthFragment extends _BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, NetTimeThread.OnGetNetTimeListener, MeetingCountDownTimer.OnCountDownListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Set by casting getActivity(), so the host must be a HomeActivity or that cast throws
	 * ClassCastException; used for tab switching, popups and the article web screen.
	 */
	private HomeActivity mActivity;
	/**
	 * Root view of the inflated fg_health_plus layout, taken from getView() in onActivityCreated;
	 * findViews looks every widget up under it, so it must be set first.
	 */
	private View views;

	private PullToRefreshScrollView ptrsv_healthPlus;
	private ListView lv_health_recommend;
	private RoundImageView riv_doctor_head;
	private TextView tv_doctor_name;
	private TextView tv_doctor_title;
	private TextView tv_doctor_department;
	private TextView tv_doctor_hospital;
	private TextView tv_health_patient;
	private TextView tv_health_apply;
	/**
	 * tv_health_time is rewritten with the timer's string on every tick; tv_health_start shows the
	 * appointment's raw start time text.
	 */
	private TextView tv_health_time,tv_health_start;
	/**
	 * Shown for a doctor whose approval state is not applyPass, together with the apply button or
	 * the under-review text.
	 */
	private View ll_healthPlus_unApply;
	/**
	 * Appointment panel: visible only while a countdown is running, hidden when the appointment
	 * has ended or no appointment is returned.
	 */
	private View ll_healthPlus_order;
	/**
	 * Approved doctor's notification area; it is shown exactly when ll_healthPlus_unApply is
	 * hidden.
	 */
	private View ll_health_notificbody;
	
	/**
	 * Each receiver stays null until registered; onDestroy unregisters only the non-null ones, so
	 * an unregistered one is skipped without error.
	 */
	private OnCollectionRefreshReceiver collectionRefreshReceiver;
	/**
	 * Registered lazily on the first tap of the system-message item, not in
	 * registerBroadcastReceiver.
	 */
	private MsgUnreadUpdateReceiver msgUnreadUpdateReceiver;
	private ApplyingReceiver applyingReceiver;
	private UserInfoUpdateReceiver userInfoUpdateReceiver;
	
	private HealthNewsAdapter recomAdapter;
	private NoticeItemView niv_health_notice;
	private NoticeItemView niv_health_order;
	private NoticeItemView niv_health_patient;
	/**
	 * Backing list given to recomAdapter; it is filled in place with clear and addAll and never
	 * reassigned, and each change is followed by notifyDataSetChanged.
	 */
	private List<HealthNewsBean> healthNewsBeans = new ArrayList<HealthNewsBean>();
	/**
	 * When false, a successful article reply replaces the list; when true, the reply would be
	 * appended to it.
	 */
	private boolean isMore = false;// 是刷新，还是加载更多
	/**
	 * Starts at 1 and goes up by one after each kept article reply; the collection-refresh
	 * broadcast resets it to 1.
	 */
	private int page=1;
	/**
	 * Last non-null appointment from a successful getClosedOrder reply; its id is passed to the
	 * consultation screen.
	 */
	private CloseOrderBean closeOrderBean;
	/**
	 * Copied from mApp in fillUserInfo; requestNet, getUnreadMsgNum, registerBroadcastReceiver and
	 * the receivers read this field, so fillUserInfo must run before them.
	 */
	private UserBean userBean;
	/**
	 * Bound to the looper of the thread that builds the fragment; setRecentlyOrder posts through
	 * it so timer replacement and panel changes run on that thread even when called from
	 * onGetNetTime.
	 */
	private Handler handler = new Handler();
	/**
	 * At most one timer runs: the old one is cancelled before a new one is assigned, and again in
	 * onDestroy.
	 */
	private MeetingCountDownTimer countDownTimer;
	
	/**
	 * Request code for the consultation and new-patient screens; onActivityResult reloads the
	 * index counts only when it comes back with result code 2018.
	 */
	private static final int CODE_REQUEST=2016;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fg_health_plus, container, false);
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: findViews fills userBean through fillUserInfo, and requestNet and
		// registerBroadcastReceiver both depend on that field.
		super.onActivityCreated(savedInstanceState);
		views = getView();
		hintTitle();
		mActivity = (HomeActivity) getActivity();
		findViews();
		requestNet();
		registerBroadcastReceiver();
	}


	@SuppressWarnings("deprecation")
	private void findViews()
	{
		View tv_healthplus_help=views.findViewById(R.id.tv_healthplus_help);
		
		riv_doctor_head=(RoundImageView) views.findViewById(R.id.riv_doctor_head);
		tv_doctor_name=(TextView) views.findViewById(R.id.tv_doctor_name);
		tv_doctor_title=(TextView) views.findViewById(R.id.tv_doctor_title);
		tv_doctor_department=(TextView) views.findViewById(R.id.tv_doctor_department);
		tv_doctor_hospital=(TextView) views.findViewById(R.id.tv_doctor_hospital);
		View ll_health_code=views.findViewById(R.id.ll_health_code);
		tv_health_patient=(TextView) views.findViewById(R.id.tv_health_patient);
		View ll_health_healthConsultation=views.findViewById(R.id.ll_health_healthConsultation);
		ll_healthPlus_unApply=views.findViewById(R.id.ll_healthPlus_unApply);
		tv_health_apply=(TextView) views.findViewById(R.id.tv_health_apply);
		ll_health_notificbody=views.findViewById(R.id.ll_health_notificbody);
		View ll_healthPlus_toApply=views.findViewById(R.id.ll_healthPlus_toApply);
		niv_health_order=(NoticeItemView) views.findViewById(R.id.niv_health_order);
		niv_health_patient=(NoticeItemView) views.findViewById(R.id.niv_health_patient);
		niv_health_notice=(NoticeItemView) views.findViewById(R.id.niv_health_notice);
		ll_healthPlus_order=views.findViewById(R.id.ll_healthPlus_order);
		tv_health_time=(TextView) views.findViewById(R.id.tv_health_time);
		View ll_doctor_item=views.findViewById(R.id.ll_doctor_item);
		tv_health_start=(TextView) views.findViewById(R.id.tv_health_start);
		ptrsv_healthPlus=(PullToRefreshScrollView) views.findViewById(R.id.ptrsv_healthPlus);
		// Only pull-down from the top is enabled; each pull calls onRefresh, which reruns
		// requestNet.
		ptrsv_healthPlus.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//下拉刷新
		
		// Must run before the unread-count lookup and before requestNet, because both read the
		// userBean it sets.
		fillUserInfo();
		
		//推荐文章
		lv_health_recommend=(ListView) views.findViewById(R.id.lv_health_recommend);
		recomAdapter=new HealthNewsAdapter(mAppContext, healthNewsBeans);
		lv_health_recommend.setAdapter(recomAdapter);
		
		//系统消息未读条数
		getUnreadMsgNum();
		
		// All of these listeners land in onClick, which dispatches on the view id.
		ll_health_code.setOnClickListener(this);
		ll_health_healthConsultation.setOnClickListener(this);
		niv_health_order.setOnClickListener(this);
		niv_health_patient.setOnClickListener(this);
		niv_health_notice.setOnClickListener(this);
		lv_health_recommend.setOnItemClickListener(this);
		ll_healthPlus_toApply.setOnClickListener(this);
		ll_doctor_item.setOnClickListener(this);
		ptrsv_healthPlus.setOnRefreshListener(this);
		
		tv_healthplus_help.setOnClickListener(this);
	}
	
	/**
	 * 为医生照片,姓名,职称,科室,医院赋值的方法
	 */
	private void fillUserInfo()
	{
		//将本地的详情数据显示到界面中
		userBean = mApp.getUserBean();
		// With no cached user the header keeps whatever the layout shows.
		if(userBean!=null)
		{
			String photo;
			// The ali photo takes priority. For example, with aliPhoto empty and photo set, photo
			// is loaded; with both empty, no image is requested and the view keeps its current
			// image.
			if(TextUtils.isEmpty(userBean.getAliPhoto()))
				photo=userBean.getPhoto();
			else
				photo=userBean.getAliPhoto();
			if(!TextUtils.isEmpty(photo))
				ImageLoader.getInstance().displayImage(photo, riv_doctor_head);
			
			tv_doctor_name.setText(userBean.getName());
			tv_doctor_title.setText(userBean.getJobtitle());
			tv_doctor_department.setText(userBean.getDepar());
			tv_doctor_hospital.setText(userBean.getHospital());
		}
	}
	
	/**
	 * 联网请求数据的方法
	 */
	private void requestNet()
	{
		// Without a user only the article request runs, and that request stops the pull spinner
		// itself.
		if(userBean!=null)
		{
			String userId = userBean.getId();
			
			//审核状态，预约信息
			requestApproved(userId);
			
			//指定数据请求:医生患者数，新患者数，预约信息
			Map<String, String> indexDataParams=new HashMap<String, String>();
			indexDataParams.put("id", userId);
			// The reply fills the patient total and the new-patient and new-order badges in
			// dispatcherResponse.
			requestGet(ConstantValues.doc_getIndexData, Urls.doc_getIndexData, indexDataParams, null, false);
		}

		//推荐文章
		getArticleAll(page);
	}

	/**
	 * 获取数据库中系统消息的未读数量
	 */
	private void getUnreadMsgNum()
	{
		// The unread count is looked up for the current doctor's id and shown as a number on the
		// notice item.
		DatabaseManager dbManager=new DatabaseManager(mAppContext);
		if(userBean!=null)
		{
			int UnreadNum=dbManager.selectUnreadSystemMsgNum(userBean.getId());
			niv_health_notice.setText(UnreadNum);
		}
	}
	
	/**
	 * 按审核状态（isApproved）显示界面，审核中时请求医生详情
	 * @param userId 医生id
	 */
	private void requestApproved(String userId)
	{
		// applyPass shows the approved panel and fetches the nearest appointment. applyAuditing
		// shows the under-review text and fetches the doctor detail again to pick up a changed
		// state. Any other value only shows the unapplied panel.
		String isApproved=userBean.getIsApproved();
		if(userBean!=null)
		{
			if(ConstantValues.applyPass.equals(isApproved))
			{
				getCloseOrder();
				
				ll_healthPlus_unApply.setVisibility(View.GONE);
				ll_health_notificbody.setVisibility(View.VISIBLE);
			}else
			{
				ll_healthPlus_unApply.setVisibility(View.VISIBLE);
				ll_health_notificbody.setVisibility(View.GONE);
				ll_healthPlus_order.setVisibility(View.GONE);


				if(ConstantValues.applyAuditing.equals(isApproved))
				{
					tv_health_apply.setText("审核中，请耐心等待~");
					Map<String, String> params  = new HashMap<String, String>();
					params .put("docId", userId);
					// The doc_getDocDetail reply stores the fresh user in mApp and, if the state
					// is now applyPass, goes on to getCloseOrder.
					requestGet(ConstantValues.doc_getDocDetail, Urls.doc_getDocDetail, params, null, false);
				}
			}
		}
	}
	
	/**
	 * 获取最近的预约信息
	 */
	private void getCloseOrder()
	{
		// Reads the user straight from mApp, shadowing the field, so it uses whatever bean the
		// detail reply last stored.
		UserBean userBean = mApp.getUserBean();
		if(userBean!=null)
		{
			String userId = userBean.getId();
			Map<String, String> orderParams =new HashMap<String, String>();
			orderParams.put("id", userId);
			orderParams.put("type", "0");
			requestGet(ConstantValues.getClosedOrder, Urls.getClosedOrder, orderParams, null, false);
		}
	}
	
	/**
	 * 请求首页推荐文章
	 */
	private void getArticleAll(int page)
	{
		// Sends only userId and isDoctor=1; the page argument is not put into the request
		// parameters.
		UserBean userBean = mApp.getUserBean();
		if(userBean!=null)
		{
			String userId = userBean.getId();
			Map<String, String> articlesParams=new HashMap<String, String>();
			articlesParams.put("userId", userId);
			articlesParams.put("isDoctor", "1");
			requestGet(ConstantValues.articlesindex, Urls.articlesindex, articlesParams , null, false);
		}else
		{
			// Nothing is sent without a user, so a pull's spinner is stopped here.
			ptrsv_healthPlus.onRefreshComplete();
		}
	}
	
	
	/**
	 * 注册本页面用到的广播接收者
	 */
	private void registerBroadcastReceiver()
	{
		//个人账户-详情数据更新的广播接收者
		userInfoUpdateReceiver = new UserInfoUpdateReceiver();
		IntentFilter updateUserinfoFilter =new IntentFilter(ConstantValues.action_UserInfoUpdateReceiver);
		// userInfoUpdateReceiver and applyingReceiver are registered on mContext but
		// collectionRefreshReceiver on the activity; onDestroy must unregister each receiver on the
		// same context it was registered on.
		mContext.registerReceiver(userInfoUpdateReceiver , updateUserinfoFilter);
		
		//收藏刷新广播接收者
		collectionRefreshReceiver=new OnCollectionRefreshReceiver();
		// Registered on the activity, matching the getActivity() unregister in onDestroy.
		IntentFilter collectfilter=new IntentFilter(ConstantValues.action_CollectionRefreshReceiver);
		getActivity().registerReceiver(collectionRefreshReceiver, collectfilter);
		
		//申请通过的广播接收者
		if(userBean!=null&&!ConstantValues.applyPass.equals(userBean.getIsApproved()))
		{
			applyingReceiver=new ApplyingReceiver();
			IntentFilter filter=new IntentFilter(ConstantValues.action_ApplyingReceiver);
			mContext.registerReceiver(applyingReceiver, filter);
		}
	}

	@Override
	public void onGetNetTime(long timestamp, Bundle bundle) {
		// The bundle must carry startTime and endTime strings in the YYYY_MM_DD_HH_MM_SS style
		// that setRecentlyOrder parses.
		setRecentlyOrder( timestamp, bundle);
	}
	
	@Override
	public void onCountDown(String time, Bundle bundle) {
		// The timer's string is compared exactly: at "24:00:00" the panel is shown, at "00:00:00"
		// it is hidden and the next appointment is requested. Every tick, including these two,
		// updates the time text.
		if("24:00:00".equals(time))
		{
			ll_healthPlus_order.setVisibility(View.VISIBLE);
		}else if("00:00:00".equals(time))
		{
			ll_healthPlus_order.setVisibility(View.GONE);
			getCloseOrder();
		}
		tv_health_time.setText(time);
	}	

	/**
	 * 为预约时间的失效时间显示进行计算的方法
	 * @param timestamp 当前时间
	 * @param bundle 含预约开始和结束时间
	 */
	private void setRecentlyOrder(long timestamp, Bundle bundle) 
	{

			// Keys match those the getClosedOrder branch of dispatcherResponse puts into the
			// bundle.
			String startTime = bundle.getString("startTime");
			String endTime = bundle.getString("endTime");
			long startStamp = TimeUtils.getTimestamp(TimeUtils.DateStyle.YYYY_MM_DD_HH_MM_SS, startTime);
			long endStamp = TimeUtils.getTimestamp(TimeUtils.DateStyle.YYYY_MM_DD_HH_MM_SS,endTime);
			TimeUtils.getIntervalTime(timestamp, startStamp);
			// distanceStart is the interval from start to end and is handed to setDistanceEnd;
			// distanceEnd is the interval from the given current time to the end and becomes the
			// timer's length.
			long distanceStart = TimeUtils.getIntervalTime(startStamp, endStamp);
			long distanceEnd = TimeUtils.getIntervalTime(timestamp, endStamp);
			handler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					// The timer of an earlier response (a refresh) is stopped, so only one counts down.
					if(countDownTimer!=null)
						countDownTimer.cancel();
					// A negative distanceEnd means the end has already passed, so the panel is
					// hidden and no timer is created.
					if(distanceEnd<0)
					{
						ll_healthPlus_order.setVisibility(View.GONE);
					}else
					{
						ll_healthPlus_order.setVisibility(View.VISIBLE);
						// Built with distanceEnd, a 1000 ms step and this fragment as the
						// OnCountDownListener, so its ticks arrive in onCountDown.
						countDownTimer=new MeetingCountDownTimer(distanceEnd, 1000, HealthFragment.this, 2);
						countDownTimer.setDistanceEnd(distanceStart);
						countDownTimer.start();
					}
				}
			});
	}
		
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Cancelling here stops ticks from touching the views after the fragment is destroyed.
		if(countDownTimer!=null)
			countDownTimer.cancel();
		
		if(userInfoUpdateReceiver !=null)
		{
			mContext.unregisterReceiver(userInfoUpdateReceiver );
			userInfoUpdateReceiver = null;
		}
		
		if(msgUnreadUpdateReceiver != null)
		{
			mContext.unregisterReceiver(msgUnreadUpdateReceiver );
			msgUnreadUpdateReceiver = null;
		}
		
		if(collectionRefreshReceiver!=null)
		{
			// Unregistered on the activity, the same context it was registered on.
			getActivity().unregisterReceiver(collectionRefreshReceiver);
			collectionRefreshReceiver=null;
		}
		
		if(applyingReceiver!=null)
		{
			mContext.unregisterReceiver(applyingReceiver);
			applyingReceiver=null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==2018&&requestCode==CODE_REQUEST)
		{
			// Reloads only the index counts, such as the new-patient badge that the returning
			// screen may have changed.
			String userId = userBean.getId();
			
			//指定数据请求:医生患者数，新患者数，预约信息
			Map<String, String> indexDataParams=new HashMap<String, String>();
			indexDataParams.put("id", userId);
			requestGet(ConstantValues.doc_getIndexData, Urls.doc_getIndexData, indexDataParams, null, false);
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reruns the approval, index and article requests; the spinner is stopped in
		// dispatcherResponse or onError.
		requestNet();
	}
	
	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// A failed request must also end the pull, or the spinner would keep turning.
		ptrsv_healthPlus.onRefreshComplete();
	}
	

	@Override
	protected void dispatcherResponse(int key, JSONObject response,
			Bundle takeBundle) {
		
		// Runs for every reply whatever its key, before the switch.
		if(ptrsv_healthPlus!=null)
			ptrsv_healthPlus.onRefreshComplete();
		
		switch (key) 
		{
		//--------------获取预约信息------------------
		case ConstantValues.getClosedOrder:
		{
			// Each parser returns a list whose first entry holds status, msg and the payload. A
			// null or empty list shows the generic request_error toast; a non-success status shows
			// the server's msg.
			List<TypeMap<String, Object>> orderLists = JsonHandler.getJson_getClosedOrder(response);
			if(orderLists!=null&&orderLists.size()>=1)
			{
				TypeMap<String, Object>map = orderLists.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) 
				{
					// A null bean means no upcoming appointment, so the order panel is hidden and
					// the approved layout is shown.
					CloseOrderBean cb = map.getBean("bean", CloseOrderBean.class);
					if(cb!=null)
					{
						closeOrderBean=cb;
						String startTime = cb.getStartTime();
						String endTime = cb.getEndtime();
						// With an empty start time no countdown starts, and the panel keeps its
						// current visibility.
						if(!TextUtils.isEmpty(startTime))
						{
							tv_health_start.setText(startTime);
							Bundle bundle = new Bundle();
							bundle.putString("startTime", startTime);
							bundle.putString("endTime", endTime);
							String now = cb.getNow();
							// The current time comes from the server's now field, not the device
							// clock, so the countdown follows server time.
							long timestamp = TimeUtils.getTimestamp(TimeUtils.DateStyle.YYYY_MM_DD_HH_MM_SS, now);
							setRecentlyOrder(timestamp, bundle);
						}
					}else
					{
						ll_healthPlus_order.setVisibility(View.GONE);
						ll_healthPlus_unApply.setVisibility(View.GONE);
						ll_health_notificbody.setVisibility(View.VISIBLE);
					}
				}else
				{
					showToast(msg);
				}
			}else
			{
				showToast(R.string.request_error);
			}
			break;
		}
		//------------推荐文章详情---------------
		case ConstantValues.articlesindex:
		{
			List<TypeMap<String, Object>> articleLists = JsonHandler.getJson_getHealthNews(response);
			if(articleLists!=null&&articleLists.size()>=1)
			{
				TypeMap<String, Object>map = articleLists.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) 
				{
					List<HealthNewsBean> healthBeans = map.getList("list", HealthNewsBean.class);
					// Trace: with page=1, an empty reply still goes on, clearing the list and
					// making page 2. A later empty reply at page 2 shows the no-more toast and
					// returns, leaving both the list and page unchanged.
					if(healthBeans.size()==0&&page!=1)
					{
						showToast(getString(R.string.nomore_data));
						return;
					}
					page++;
					if(!isMore)
						healthNewsBeans.clear();
					healthNewsBeans.addAll(healthBeans);
					// The ListView sits inside a ScrollView, so its height is recomputed from the
					// adapter after the list changes.
					ListViewUtil.setListViewHeightBasedOnChildren(lv_health_recommend);
					recomAdapter.notifyDataSetChanged();
				}else
				{
					showToast(msg);
				}
			}else
			{
				showToast(R.string.request_error);
			}
			break;
		}
		//-----------个人账户-详情-------------
		case ConstantValues.doc_getDocDetail:
		{
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getDocDetail(response);
			if(list!=null&&list.size()>=1)
			{
				TypeMap<String, Object>map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) 
				{
					UserBean userB =map.getBean("bean", UserBean.class);
					// The fresh bean goes to mApp only; the userBean field keeps the old one until
					// fillUserInfo runs again.
					mApp.setUserBean(userB);
					String isApproved2 = userB.getIsApproved();
					if(ConstantValues.applyPass.equals(isApproved2))
					{
						getCloseOrder();
					}else
					{
						ll_healthPlus_unApply.setVisibility(View.VISIBLE);
						ll_healthPlus_order.setVisibility(View.GONE);
						ll_health_notificbody.setVisibility(View.GONE);

						if(ConstantValues.applyAuditing.equals(isApproved2))
						{
							tv_health_apply.setText("审核中，请耐心等待~");
						}
					}
				}else
				{
					showToast(msg);
				}
			}else
			{
				showToast(R.string.request_error);
			}
			break;
		}
		//-----------医生，患者数，预约信息------------------
		case ConstantValues.doc_getIndexData:
		{
			List<TypeMap<String, Object>> list2 = JsonHandler.getJson_doc_getIndexData(response);
			if(list2!=null&&list2.size()>=1)
			{
				TypeMap<String, Object> map = list2.get(0);
				String status = map.getString("status") ;
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) 
				{
					String np = map.getString("newPatientCount");
					try {
						// Example: "3" sets the badge to 3, while a null or non-numeric value such
						// as "3a" throws NumberFormatException and leaves the badge as it was.
						int npInt = Integer.parseInt(np);
						niv_health_patient.setText(npInt);
					}catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					
					String no = map.getString("newOrderCount");
					try {
						int noInt = Integer.parseInt(no);
						niv_health_order.setText(noInt);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					String pa = map.getString("patientCount");
					// The total is shown as the raw string, with no parsing.
					tv_health_patient.setText(pa);
				}else
				{
					showToast(msg);
				}
			}else
			{
				showToast(R.string.request_error);
			}
			break;
		}
		}
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// No header views are added in this file, so position indexes healthNewsBeans directly.
		HealthNewsBean healthNewsBean = healthNewsBeans.get(position);
		// Type "1" opens the subject screen and every other type opens the web article.
		if(healthNewsBean.getType().equals("1"))//专题
		{
			Intent intent = new Intent(mContext, SubjectActivity.class);
			intent.putExtra("requestType", 1);
			intent.putExtra("articleId", healthNewsBean.getId());
			intent.putExtra("summary", healthNewsBean.getSummary());
			intent.putExtra("title", healthNewsBean.getTitle());
			// The special image takes priority; when it is empty, the ordinary image is sent.
			intent.putExtra("imageUrl", (TextUtils.isEmpty(healthNewsBean.getSpecialImage())?healthNewsBean.getImage():healthNewsBean.getSpecialImage()));
			startActivity(intent);
		}else
		{
			ArticleDetailWebActivity.startWebActivity(mActivity, healthNewsBean, position);
			// The read count is raised locally, for example "12" becomes "13", so the list shows
			// it once redrawn without a new request.
			int readNum = Integer.parseInt(healthNewsBeans.get(position).getInreadNum())+1;
			healthNewsBeans.get(position).setInreadNum(readNum+"");
		}
		MobclickAgent.onEvent(mContext, "health_information_item");
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.tv_healthplus_help:
			SettingContentActivity.startSettingContentActivity(mContext, "2");
			MobclickAgent.onEvent(mContext, "help");
			break;
		case R.id.ll_health_code://二维码
			UserBean userBean = mApp.getUserBean();
			if(userBean!=null)
			{
				String isApproved = userBean.getIsApproved();
				
				if(ConstantValues.applyPass.equals(isApproved))
				{
					String qrCode;
					// As with the photo, the ali QR image is preferred, with getImage2D as the
					// fallback.
					String aliImage2DCode=userBean.getAliImage2D();
					if(TextUtils.isEmpty(aliImage2DCode))
						qrCode=userBean.getImage2D();
					else
						qrCode=aliImage2DCode;
					ScanCodeActivity.startScanCodeActivity(mContext, qrCode);
				}else
				{
					// A doctor who is not approved gets the apply popup instead of the QR screen.
					PopUtils.showApplyPassPopup(mActivity, userBean, getBodyView());
				}
			}
			MobclickAgent.onEvent(mContext, "scancode");
			break;
		case R.id.ll_health_healthConsultation://云咨询
			HealthConsultationActivity.startHealthConsultationByFrag(HealthFragment.this, CODE_REQUEST, closeOrderBean.getId());
			break;
		case R.id.ll_healthPlus_toApply://申请
			UserBean userBean1 = mApp.getUserBean();
			if(userBean1!=null)
			{
				String isApproved = userBean1.getIsApproved();
				if(ConstantValues.applyPass.equals(isApproved))
				{
					// This branch uses getImage2D only, without the ali fallback.
					String qrCode=userBean1.getImage2D();
					ScanCodeActivity.startScanCodeActivity(mContext, qrCode);//显示二维码
				}else
				{
					PopUtils.showApplyPassPopup(mActivity, userBean1, getBodyView());
				}
			}
			break;
		case R.id.niv_health_order://新预约
			startActivity(OrderActivity.class);
			MobclickAgent.onEvent(mContext, "order");
			break;
		case R.id.niv_health_patient://新患者
			PatientNewActivity.startPatientNewActformFag(HealthFragment.this, CODE_REQUEST);
			MobclickAgent.onEvent(mContext, "new_patient");
			break;
		case R.id.niv_health_notice://系统消息
			startActivity(SystemMsgActivity.class);
			//未读消息刷新广播接收者
			if(msgUnreadUpdateReceiver==null)
			{
				msgUnreadUpdateReceiver=new MsgUnreadUpdateReceiver();
				IntentFilter updateUserinfoFilter =new IntentFilter(ConstantValues.action_UnReadMsgRefreshReceiver);
				mContext.registerReceiver(msgUnreadUpdateReceiver , updateUserinfoFilter);
			}
			MobclickAgent.onEvent(mContext, "system_msg");
			break;
		case R.id.ll_doctor_item:
			// Switches HomeActivity to the "mine" tab rather than starting a new screen.
			mActivity.setCheckId(R.id.rb_home_mine);
			MobclickAgent.onEvent(mContext, "doc_info");
			break;
		}
	}
	
	
	/**
	 * 个人账户-详情数据更新的广播接收者
	 */
	private class UserInfoUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes the header and userBean first, so the apply screen gets the updated id and
			// mobile when the IsApply extra is true.
			fillUserInfo();
			boolean isApply = intent.getBooleanExtra("IsApply", false);
			if(isApply)
			{
				String userId = userBean.getId();
				String mobile = userBean.getMobile();
				ApplyActivity.startApplyActivity(mContext, userId , mobile);
			}
		}

	}
	
	private class MsgUnreadUpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			getUnreadMsgNum();
		}
	}
	
	private class OnCollectionRefreshReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets paging so the next article reply replaces the list from the first page.
			isMore=false;
			page=1;
			getArticleAll(page);
		}

	}

	//申请通过的广播接收者
	private class ApplyingReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the cached user, then re-runs the approval display and requests with the new
			// state.
			fillUserInfo();
			requestApproved(userBean.getId());
		}

	}

}
