/*
 * Shows the doctor's profile summary and a menu leading to account screens. On activity creation
 * it requests share text and, only when the stored approval state equals applyAuditing, the
 * doctor's details. dispatcherResponse stores the share strings or replaces the app's user bean.
 * Two receivers registered on mContext redraw the profile or the unread marker and are
 * unregistered in onDestroy. The earnings, bank card, order, charge and schedule entries open only
 * when the approval state equals applyPass; otherwise a popup is shown. Share results come back
 * through the PlatformActionListener methods, which post toasts through a Handler.
 */
package com.torlato.health4doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.activity.ChargeStandardActivity;
import com.torlato.health4doctor.activity.CollectionActivity;
import com.torlato.health4doctor.activity.MyBankCardActivity;
import com.torlato.health4doctor.activity.MyEarningsActivity;
import com.torlato.health4doctor.activity.OrderActivity;
import com.torlato.health4doctor.activity.ScheduleByMonthActivity;
import com.torlato.health4doctor.activity.SettingActivity;
import com.torlato.health4doctor.activity.SystemMsgActivity;
import com.torlato.health4doctor.activity.UserInfoActivity;
import com.torlato.health4doctor.base._BaseFragment;
import com.torlato.health4doctor.bean.ShareBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.sqlite.DatabaseManager;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.ShareTools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserCenterFragment extends _BaseFragment implements
		View.OnClickListener ,PlatformActionListener {

	private View views;
	private ShareTools shareTools ;
	/**
	 * Created in onCreateView and read by getHasUnread to decide whether the unread marker shows.
	 */
	private DatabaseManager dbManager ;
	private ImageView riv_doctor_head ;
	private TextView tv_doctor_name ;
	private TextView tv_doctor_title ;
	private TextView tv_doctor_department ;
	private TextView tv_doctor_hospital ;
	
	private UserInfoUpdateReceiver userInfoUpdateReceiver ;
	private OnUnreadMsgRefreshReceiver unreadMsgRefreshReceiver ;
	private View iv_usercenter_unRead ;
	
	private String shareTitle ;
	private String shareContent ;
	private String shareUrl ;
	/**
	 * Decoded anew on each share click and recycled in onDestroy.
	 */
	private Bitmap shareicon=null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment; the
	 * share callbacks post their toasts through it.
	 */
	private Handler handler = new Handler() ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built before the view exists so that getHasUnread, called from findViews, already has
		// it.
		dbManager = new DatabaseManager(mAppContext) ;
		return inflater.inflate(R.layout.fg_usercenter, container, false);
	}

	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		views = getView() ;
		setTitleStr("个人中心");
		setTitleRight(R.drawable.tel_white);
		hintTitleLeft() ;
		shareTools = new ShareTools(mAppContext) ;
		
		requestNet() ;
		findViews() ;
		// Receivers are registered only after findViews, because both of them write into the
		// widgets it looks up.
		registerBroadcast() ;
	}

	private void findViews() {
		View ll_usercenter_userinfo = views.findViewById(R.id.ll_usercenter_userinfo);
		
		riv_doctor_head = (ImageView) views.findViewById(R.id.riv_doctor_head);
		tv_doctor_name = (TextView) views.findViewById(R.id.tv_doctor_name);
		tv_doctor_title = (TextView) views.findViewById(R.id.tv_doctor_title);
		tv_doctor_department = (TextView) views.findViewById(R.id.tv_doctor_department);
		tv_doctor_hospital = (TextView) views.findViewById(R.id.tv_doctor_hospital);
		
		View itemv_usercenter_earnings = views.findViewById(R.id.itemv_usercenter_earnings);
		View itemv_usercenter_myBankCard = views.findViewById(R.id.itemv_usercenter_myBankCard);
		View itemv_usercenter_order = views.findViewById(R.id.itemv_usercenter_order);
		View itemv_usercenter_charge = views.findViewById(R.id.itemv_usercenter_charge);
		View itemv_usercenter_schedule = views.findViewById(R.id.itemv_usercenter_schedule);
		
		View itemv_usercenter_collection = views.findViewById(R.id.itemv_usercenter_collection);
		
		View ll_usercenter_msg = views.findViewById(R.id.ll_usercenter_msg);
		View itemv_usercenter_share = views.findViewById(R.id.itemv_usercenter_share);
		View itemv_usercenter_setting = views.findViewById(R.id.itemv_usercenter_setting);
		iv_usercenter_unRead = views.findViewById(R.id.iv_usercenter_unRead);
		
		
		// Draws the cached user bean at once; later changes arrive through the update broadcast.
		fillUserInfo() ;
		getHasUnread() ;
		
		ll_usercenter_userinfo.setOnClickListener(this);
		itemv_usercenter_earnings.setOnClickListener(this);
		itemv_usercenter_myBankCard.setOnClickListener(this);
		itemv_usercenter_order.setOnClickListener(this);
		itemv_usercenter_charge.setOnClickListener(this);
		itemv_usercenter_schedule.setOnClickListener(this);
		
		itemv_usercenter_collection.setOnClickListener(this);
		
		ll_usercenter_msg.setOnClickListener(this);
		itemv_usercenter_share.setOnClickListener(this);
		itemv_usercenter_setting.setOnClickListener(this);
		
		
	}
	
	private void fillUserInfo(){
		UserBean userBean = mApp.getUserBean() ;
		if(userBean != null){
			String photo ;
			// The aliPhoto value wins when non-empty, otherwise photo is used; if both are empty
			// nothing is loaded and the layout's own image stays.
			if(TextUtils.isEmpty(userBean.getAliPhoto())){
				photo = userBean.getPhoto() ;
			}else{
				photo = userBean.getAliPhoto() ;
			}
			if(!TextUtils.isEmpty(photo)){
				ImageLoader.getInstance().displayImage(photo, riv_doctor_head);
			}
			
			tv_doctor_name.setText(userBean.getName());
			tv_doctor_title.setText(userBean.getJobtitle());
			tv_doctor_department.setText(userBean.getDepar());
			tv_doctor_hospital.setText(userBean.getHospital());
		}
	}
	
	private void getHasUnread(){
		UserBean userBean = mApp.getUserBean() ;
		if(userBean != null){
			String userId= userBean.getId() ;
			// Looks up unread state by user id; with no stored user the marker keeps its current
			// visibility.
			boolean IsHas = dbManager.selectIsHasUnread(userId) ;
			if(IsHas){
				iv_usercenter_unRead.setVisibility(View.VISIBLE);
			}else{
				iv_usercenter_unRead.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 注册广播
	 */
	private void registerBroadcast() {
		userInfoUpdateReceiver = new UserInfoUpdateReceiver() ;
		IntentFilter filter = new IntentFilter(ConstantValues.action_UserInfoUpdateReceiver) ;
		// Registered on mContext, so onDestroy must unregister with that same context.
		mContext.registerReceiver(userInfoUpdateReceiver, filter);
		
		unreadMsgRefreshReceiver = new OnUnreadMsgRefreshReceiver() ;
		IntentFilter unreadMsgFilter = new IntentFilter(ConstantValues.action_UnReadMsgRefreshReceiver) ;
		mContext.registerReceiver(unreadMsgRefreshReceiver, unreadMsgFilter);
	}
	
	
	private void requestNet() {
		
		Map<String, String> params = new HashMap<String, String>() ;
		// The share request is always sent, whatever the user's state.
		params.put("type","1") ;
		requestGet(ConstantValues.patient_share, Urls.patient_share, params, null, false) ;
		
		UserBean userBean = mApp.getUserBean() ;
		if(userBean != null){
			String isApproved = userBean.getIsApproved() ;
			String userId = userBean.getId() ;
			// Constant-first equals means a null approval state simply skips the detail request.
			if(ConstantValues.applyAuditing.equals(isApproved)){
				Map<String, String> docDetailParams = new HashMap<String, String>() ;
				docDetailParams.put("docId", userId) ;
				requestGet(ConstantValues.doc_getDocDetail, Urls.doc_getDocDetail, docDetailParams, null, false) ;
			}
		}
	}
	
	/**
	 * 用户信息刷新广播接收者
	 *
	 */
	private class UserInfoUpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			fillUserInfo();
		}
		
	}
	
	/**
	 * 未读消息刷新广播接收者
	 *
	 */
	private class OnUnreadMsgRefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			getHasUnread() ;
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling each receiver after unregistering means a repeated onDestroy skips it, since
		// unregistering an unknown receiver throws.
		if(userInfoUpdateReceiver != null){
			mContext.unregisterReceiver(userInfoUpdateReceiver);
			userInfoUpdateReceiver = null ;
		}
		
		if(unreadMsgRefreshReceiver != null){
			mContext.unregisterReceiver(unreadMsgRefreshReceiver);
			unreadMsgRefreshReceiver = null ;
		}
		
		// The bitmap is decoded for the share alone, so no drawable still draws it.
		if(shareicon!=null){
			shareicon.recycle();
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// Share callbacks are not tied to this fragment's thread, so the toast is posted through
		// the handler.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToast("取消分享");
			}
		});
	}
	
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				showToast("分享成功");
			}
		});
	}
	
	@Override
	public void onError(Platform platform, int action, final Throwable t) {
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				// Matching by simple class name, either of the two WeChat exception names shows
				// the client-unavailable message; any other error shows the generic failure text.
				String expName = t.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					showToast(R.string.wechat_client_inavailable);
				} else {
					showToast(R.string.share_failed);
				}
			}
		});
		// Runs at once on the callback thread, before the posted toast.
		t.printStackTrace();
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_getDocDetail:
			// The first element carries status, msg and the "bean" payload.
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_getDocDetail(response);
			if (list == null || list.size() < 1) {
				showToast(R.string.request_error);
				return;
			}
			log.info(list.toString());
			TypeMap<String, Object> map = list.get(0);
			String status = map.getString("status");
			String msg = map.getString("msg");
			if (ConstantValues.SUCCESS.equals(status)) {
				/** 更新用户信息 */
				UserBean userBean = map.getBean("bean", UserBean.class);
				// Only replaces the app's user bean; the widgets are not redrawn here, since
				// fillUserInfo runs only from findViews or the update broadcast.
				mApp.setUserBean(userBean);
				
			} else {
				showToast(msg);
				return;
			}
			break;
		case ConstantValues.patient_share:
			List<TypeMap<String, Object>> shareList = JsonHandler.getJson_patient_share(response);
			if (shareList == null || shareList.size() < 1) {
				showToast(R.string.request_error);
				return;
			}
			log.info(shareList.toString());
			TypeMap<String, Object> shareMap = shareList.get(0);
			String shareStatus = shareMap.getString("status");
			String shareMsg = shareMap.getString("msg");
			if (ConstantValues.SUCCESS.equals(shareStatus)) {
				// These stay null until this reply succeeds, and the share click passes whatever
				// values are current at that moment.
				shareTitle = shareMap.getString("title");
				shareContent = shareMap.getString("content");
				shareUrl = shareMap.getString("docDownload");
			} else {
				showToast(shareMsg);
				return;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_usercenter_userinfo:
			//用户基本信息
			UserBean userBean = mApp.getUserBean() ;
			// With no stored user nothing opens, but the analytics event below is still sent.
			if(userBean != null){
				UserInfoActivity.startUserInfoActivity(mContext, 1, userBean.getId(), userBean.getMobile());
			}
			MobclickAgent.onEvent(mContext, "doc_info2");
			break;
		case R.id.itemv_usercenter_earnings:
			//我的收益
			UserBean userBeans = mApp.getUserBean() ;
			if(userBeans != null){
				String isApproved = userBeans.getIsApproved() ;
				// Approval gate: only applyPass opens the screen, and any other state, null
				// included, shows the apply popup instead.
				if(ConstantValues.applyPass.equals(isApproved)){
					MyEarningsActivity.startMyEarningsActivity(mContext);
				}else{
					PopUtils.showApplyPassPopup(mActivity, userBeans, getBodyView());
				}
			}
			MobclickAgent.onEvent(mContext, "my_income");
			break;
		case R.id.itemv_usercenter_myBankCard:
			//我的银行卡
			UserBean userBeanc = mApp.getUserBean() ;
			if(userBeanc != null){
				String isApproved = userBeanc.getIsApproved() ;
				// Same approval gate as earnings.
				if(ConstantValues.applyPass.equals(isApproved)){
					startActivity(MyBankCardActivity.class);
				}else{
					PopUtils.showApplyPassPopup(mActivity, userBeanc, getBodyView());
				}
			}
			MobclickAgent.onEvent(mContext, "my_bankCard");
			break;
		case R.id.itemv_usercenter_order:
			//我的预约
			UserBean userBeano = mApp.getUserBean() ;
			if(userBeano != null){
				String isApproved = userBeano.getIsApproved() ;
				// Same approval gate as earnings.
				if(ConstantValues.applyPass.equals(isApproved)){
					startActivity(OrderActivity.class);
				}else{
					PopUtils.showApplyPassPopup(mActivity, userBeano, getBodyView());
				}
			}
			MobclickAgent.onEvent(mContext, "my_order");
			break;
		case R.id.itemv_usercenter_charge:
			//收费标准
			UserBean userBeanos = mApp.getUserBean() ;
			if(userBeanos != null){
				String isApproved = userBeanos.getIsApproved() ;
				// Same approval gate as earnings.
				if(ConstantValues.applyPass.equals(isApproved)){
					startActivity(ChargeStandardActivity.class);
				}else{
					PopUtils.showApplyPassPopup(mActivity, userBeanos, getBodyView());
				}
			}
			MobclickAgent.onEvent(mContext, "charge_standard");
			break;
		case R.id.itemv_usercenter_schedule:
			//日程安排
			UserBean userBeanss = mApp.getUserBean() ;
			if(userBeanss != null){
				String isApproved = userBeanss.getIsApproved() ;
				// Same approval gate as earnings.
				if(ConstantValues.applyPass.equals(isApproved)){
					startActivity(ScheduleByMonthActivity.class);
				}else{
					PopUtils.showApplyPassPopup(mActivity, userBeanss, getBodyView());
				}
			}
			MobclickAgent.onEvent(mContext, "my_schedule");
			break;
		case R.id.itemv_usercenter_collection:
			//我的收藏
			startActivity(CollectionActivity.class);
			MobclickAgent.onEvent(mContext, "my_collection");
			break;
		case R.id.ll_usercenter_msg:
			//通知
			startActivity(SystemMsgActivity.class);
			MobclickAgent.onEvent(mContext, "system_msg2");
			break;
		case R.id.itemv_usercenter_share:
			//分享
			// The icon is decoded into this fragment's own bitmap, which onDestroy recycles; the
			// launcher drawable's bitmap is shared with every screen that shows the icon.
			shareicon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);//图标
			// Passing this fragment as the listener is what makes onComplete, onCancel and onError
			// fire for this share.
			shareTools.initSharePopup(new ShareBean(shareUrl, shareicon, shareTitle, shareContent, "http://pp.myapp.com/ma_icon/0/icon_12177869_1462271943/96",
					getBodyView(), mActivity,this).setScanCode(true));
			MobclickAgent.onEvent(mContext, "share_friend");
			break;
		case R.id.itemv_usercenter_setting:
			//设置 	
			startActivity(SettingActivity.class);
			MobclickAgent.onEvent(mContext, "setting");
			break;
		}
	}

}
