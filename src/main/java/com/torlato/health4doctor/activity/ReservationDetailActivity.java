/*
 * Shows one calendar reservation entry, handed in with the selected day's Calendar by
 * startReservationDetailActivity; initView reads both extras before findViews runs fillData, so
 * both must be present. The title's edit button opens ServiceSettingActivity, and when that
 * returns a refresh, the entry is reloaded through doc_getCalendarDetail and dispatcherResponse
 * copies the new fields into the held bean and redraws. The delete button offers a bottom popup
 * that posts doc_delMyCalendar with type 0 or 1. Every way out reports CODE_REFRESH with a flag
 * telling the caller whether anything changed.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CalendarOrderBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.calendarlistview.CalendarUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ReservationDetailActivity extends _BaseActivity{

	/**
	 * Request code for opening ServiceSettingActivity, so onActivityResult only acts on results
	 * from that edit screen.
	 */
	private static final int CODE_REQUEST = 2017;

	/**
	 * Filled by fillData with year, 1-based month, day and the weekday name taken from
	 * ScheduleByWeekActivity.weekArr.
	 */
	public static final String DATE_FORMAT = "%s年%s月%s日  星期%s";
	
	private static final String EXTRA_CALENDAR = "Calendar";
	private static final String EXTRA_CALENDARORDER_BEAN = "CalendarOrderBean";
	
	/**
	 * Entry shown and edited here; a refresh updates this same object in place, so its id stays
	 * the one passed in.
	 */
	private CalendarOrderBean calendarOrderBean;

	private TextView tv_reservationDetail_date;
	private TextView tv_reservationDetail_time;
	private TextView tv_reservationDetail_weeks;
	private TextView tv_reservationDetail_remarks;
	private TextView tv_reservationDetail_status;

	/**
	 * Date from the Calendar extra; month is kept 1-based for display and has 1 subtracted
	 * wherever a Calendar-style month is needed.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Repeat weekdays the entry had when the screen opened, copied in initView.
	 */
	private ArrayList<String> weeksOldList = new ArrayList<String>();
	/**
	 * Becomes true once any edit reports a refresh; sent back to the caller when the screen is
	 * left.
	 */
	private boolean isChange = false;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_reservation_detail);
		setTitleStr("待预约详情");
		
		ImageView imageView = new ImageView(mAppContext);
		imageView.setBackgroundResource(R.drawable.title_right_edit);
		setTitleRight(imageView);
		
		Intent from = getIntent();
		calendarOrderBean = (CalendarOrderBean) from.getSerializableExtra(EXTRA_CALENDARORDER_BEAN);
		if(calendarOrderBean!=null){
			weeksOldList.clear();
			weeksOldList.addAll(calendarOrderBean.getWeeksList());
		}
			
		// Read without a null check, so every start must supply the Calendar, as
		// startReservationDetailActivity does.
		Calendar calendar = (Calendar) from.getSerializableExtra(EXTRA_CALENDAR);
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January gives 0 and month holds 1.
		month = calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		
		findViews();
	}
	
	private void findViews(){
		tv_reservationDetail_date = (TextView) findViewById(R.id.tv_reservationDetail_date);
		tv_reservationDetail_time = (TextView) findViewById(R.id.tv_reservationDetail_time);
		tv_reservationDetail_weeks = (TextView) findViewById(R.id.tv_reservationDetail_weeks);
		tv_reservationDetail_remarks = (TextView) findViewById(R.id.tv_reservationDetail_remarks);
		tv_reservationDetail_status = (TextView)findViewById(R.id.tv_reservationDetail_status);
		TextView tv_reservationDetail_del = (TextView)findViewById(R.id.tv_reservationDetail_del);
		
		fillData();
		
		tv_reservationDetail_del.setOnClickListener(this);
	}
	
	private void fillData(){
		// getWeek receives the 0-based month again; its result indexes weekArr for the weekday
		// name.
		int week = CalendarUtils.getWeek(year, month - 1, day);
		//设置日期
		tv_reservationDetail_date.setText(String.format(DATE_FORMAT,String.valueOf(year),String.valueOf(month) , String.valueOf(day) , ScheduleByWeekActivity.weekArr[week]));

		//设置开始结束时间
		String time = calendarOrderBean.getTime();
		tv_reservationDetail_time.setText(time);
		
		//设置重复时间
		ArrayList<String> weeksList = calendarOrderBean.getWeeksList();
		//设置默认
		if(weeksList==null || weeksList.size()==0){
			tv_reservationDetail_weeks.setText("重复时间："+"无");
		}else{
			String textSb = Utility.getWeekAppendStr(weeksList);
			
			tv_reservationDetail_weeks.setText("重复时间："+textSb);
		}
		
		//设置备注
		tv_reservationDetail_remarks.setText(calendarOrderBean.getRecommend());
		
		// Status 0 shows the closed text; any other value shows the entry as open for booking.
		if(calendarOrderBean.getStatus()==0){
			tv_reservationDetail_status.setText("预约已关闭");
		}else{
			tv_reservationDetail_status.setText("待预约");
		}
	}
	
	public static void startReservationDetailActivity(Activity activity,int requestCode,Calendar calendar,CalendarOrderBean calendarOrderBean) {
		Intent intent = new Intent(activity, ReservationDetailActivity.class);
		intent.putExtra(EXTRA_CALENDAR, calendar);
		intent.putExtra(EXTRA_CALENDARORDER_BEAN, calendarOrderBean);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After an edit that reports a change, the entry is reloaded from the server. isChange
		// keeps any earlier change, so a later edit without changes does not reset it.
		if (requestCode == CODE_REQUEST && ConstantValues.CODE_REFRESH == resultCode && data != null) {
			boolean isRefresh = data.getBooleanExtra(ConstantValues.EXTRA_IS_REFRESH, false);
			if(isRefresh){
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", calendarOrderBean.getId());
				requestGet(ConstantValues.doc_getCalendarDetail, Urls.doc_getCalendarDetail, params, null, false);
			}
			isChange = isChange || isRefresh;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before super handles the key, so the result is in place when the back key
			// finishes the activity.
			setResult(isChange);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void back(View view) {
		// Same result as the back key, for the title bar's back button.
		setResult(isChange);
		super.back(view);
	}
	
	/**
	 * Every exit reports CODE_REFRESH; the caller reads EXTRA_IS_REFRESH to decide whether to
	 * reload.
	 */
	private void setResult(boolean isChange){
		Intent data = new Intent();
		data.putExtra(ConstantValues.EXTRA_IS_REFRESH, isChange);
		setResult(ConstantValues.CODE_REFRESH,data);
	}
	
	private void performDel(){
		// Reuses the image-picker popup layout, relabelling its two buttons as the two delete
		// choices.
		final PopupWindow popup = PopUtils.showBottomPopup(mActivity, getBodyView(), R.layout.popup_choose_img);
		View contentView = popup.getContentView();
		TextView tv_weeksType_today = (TextView) contentView.findViewById(R.id.tv_popupImg_takePhoto);
		TextView tv_weeksType_future = (TextView) contentView.findViewById(R.id.tv_popupImg_gallery);
		tv_weeksType_today.setText("仅删除此设置");
		tv_weeksType_future.setText("删除将来所有设置");
		
		// One map is shared by both buttons; each tap sets type (0 for this entry only, 1 for all
		// future repeats) before posting.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("id",calendarOrderBean.getId());
		
		//是否有重复的将来设置
		ArrayList<String> weeksList = calendarOrderBean.getWeeksList();
		// Without repeat weekdays there are no future settings, so only the single-entry delete is
		// offered.
		if(weeksList==null || weeksList.size()==0){
			tv_weeksType_future.setVisibility(View.GONE);
		}else{
			tv_weeksType_future.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					params.put("type", String.valueOf(1));
					requestPost(ConstantValues.doc_delMyCalendar, Urls.doc_delMyCalendar, params, null, true);
					popup.dismiss();
				}
			});
		}
		tv_weeksType_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params.put("type", String.valueOf(0));
				requestPost(ConstantValues.doc_delMyCalendar, Urls.doc_delMyCalendar, params, null, true);
				popup.dismiss();
			}
		});
		
		contentView.findViewById(R.id.tv_popupImg_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
	}
	
	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_delMyCalendar: {
			List<TypeMap<String, Object>> json_doc_delMyCalendar = JsonHandler.getJson_doc_delMyCalendar(response);
			// The parsed list's first element carries status and msg; a null or empty list means
			// the response could not be read, and a generic error is shown.
			if(json_doc_delMyCalendar!=null && json_doc_delMyCalendar.size()>=1){
				log.info(json_doc_delMyCalendar.toString());
				
				TypeMap<String, Object> typeMap = json_doc_delMyCalendar.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				
				if(ConstantValues.SUCCESS.equals(status)){
					showToast("删除成功");
					// A deletion counts as a change, so the caller is told to reload before this
					// screen closes.
					setResult(true);
					finish();
				}else{
					showToast(msg);
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		}
		//获取日程设置详情
		case ConstantValues.doc_getCalendarDetail: {
			List<TypeMap<String, Object>> json_doc_getCalendarDetail = JsonHandler.getJson_doc_getCalendarDetail(response);
			if(json_doc_getCalendarDetail!=null && json_doc_getCalendarDetail.size()>=1){
				log.info(json_doc_getCalendarDetail.toString());
				
				TypeMap<String, Object> typeMap = json_doc_getCalendarDetail.get(0);
				String status = typeMap.getString("status");
				String msg = typeMap.getString("msg");
				
				if(ConstantValues.SUCCESS.equals(status)){
					// Copies only the editable fields into the held bean, keeping its id for later
					// edits and deletes, then redraws.
					CalendarOrderBean bean = typeMap.getBean("bean", CalendarOrderBean.class);
					
					calendarOrderBean.setRecommend(bean.getRecommend());
					calendarOrderBean.setRemindTypeList(bean.getRemindTypeList());
					calendarOrderBean.setStatus(bean.getStatus());
					calendarOrderBean.setTime(bean.getTime());
					calendarOrderBean.setWeeksList(bean.getWeeksList());
					
					fillData();
				}else{
					showToast(msg);
				}
			}else{
				showToast(R.string.request_error);
			}
			break;
		}
		}
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reservationDetail_del:
			performDel();
			break;
		case R.id.ll_title_right:
			// Editing is only allowed for dates Utility.isBefore3Month accepts, given the 0-based
			// month; other dates get a toast instead.
			if(Utility.isBefore3Month(year, month-1, day)){
				// The month string sent on is the 1-based one.
				ServiceSettingActivity.startServiceSettingActivity(mActivity,CODE_REQUEST,calendarOrderBean,String.valueOf(year),String.valueOf(month),String.valueOf(day));
				MobclickAgent.onEvent(mContext, "setting_schedule");
			}else{
				showToast(R.string.schedule_only_3month);
			}
			break;
		default:
			break;
		}
	}
	
	private class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
		}
		
	}
	
}
