/*
 * Lets the doctor pick a start and an end time of day and posts them as one "HH:mm-HH:mm" range to
 * the add-time endpoint. Tapping the start item opens a time wheel popup. Its save callback fills
 * the start text, proposes an end 30 minutes later and stores the start hour as the item's tag.
 * Tapping the end item needs a start first and opens the wheel again, passing that stored hour.
 * The title's right button checks that both texts are filled and sends the request; on success
 * dispatcherResponse returns a refresh flag to the caller and closes the screen.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.widget.wheelview.WheelView;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.PopUtils;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.ItemView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 新增日时间(异步网络请求Api)
 */

public class NewTimeActivity extends _BaseActivity {
	/**
	 * Holds the chosen start as zero-padded "HH:mm" text; its tag holds the start hour as an
	 * Integer, set in the same step as the text.
	 */
	private ItemView itemv_newTime_startTime;
	private ItemView itemv_newTime_endTime;
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_new_time);
		setTitleStr("新增时间");
		setTitleRight("完成");
		findViews();
	}

	private void findViews() {
		itemv_newTime_startTime = (ItemView) findViewById(R.id.itemv_newTime_startTime);
		itemv_newTime_endTime = (ItemView) findViewById(R.id.itemv_newTime_endTime);
		
		itemv_newTime_startTime.setOnClickListener(this);
		itemv_newTime_endTime.setOnClickListener(this);
	}
	
	/**
	 * Save callback for the start wheel: reads the hour and minute items as text, parses them,
	 * then fills the start and a suggested end. For 09:40 the start shows "09:40" and the end
	 * "10:10".
	 */
	private void getSelectStartTime(LinearLayout wheelViewParent) {
		WheelView wheel_hour = (WheelView) wheelViewParent.findViewById(R.id.wheel_hour);
		WheelView wheel_minutes = (WheelView) wheelViewParent.findViewById(R.id.wheel_minutes);
		try {
			String hourStr = wheel_hour.getTextItem();
			String minutesStr = wheel_minutes.getTextItem();
			
			int hour = Integer.parseInt(hourStr);
			int minutes = Integer.parseInt(minutesStr);
			
			String startFormat = String.format(Locale.getDefault(),"%02d:%02d", hour, minutes);
			itemv_newTime_startTime.setText(startFormat);
			
			//获取截至时间
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minutes);
			
			// Calendar rolls over midnight, so a 23:45 start would give a 00:15 end, before the
			// start; then no end is filled in and the end must be picked by hand, where
			// getSelectEndTime checks it.
			calendar.add(Calendar.MINUTE, 30);
			int endHour = calendar.get(Calendar.HOUR_OF_DAY);
			int endMinute = calendar.get(Calendar.MINUTE);
			String endFormat = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
			itemv_newTime_endTime.setText(endHour < hour ? "" : endFormat);
			
			//存储开始小时, 供选择结束时间使用
			itemv_newTime_startTime.setTag(hour);
			
		} catch (NumberFormatException e) {
			// A wheel item that is not a number leaves both texts and the tag unchanged.
			e.printStackTrace();
			showToast("获取时间失败，请重新选择开始时间");
		}
	}
	
	/**
	 * Save callback for the end wheel. The check compares strings, which follows time order
	 * because both sides are zero-padded "HH:mm": "09:30" sorts before "10:00". An end equal to
	 * the start is also rejected, and a rejected pick keeps the previous end text.
	 */
	private void getSelectEndTime(LinearLayout wheelViewParent) {
		WheelView wheel_hour = (WheelView) wheelViewParent.findViewById(R.id.wheel_hour);
		WheelView wheel_minutes = (WheelView) wheelViewParent.findViewById(R.id.wheel_minutes);
		try {
			String hourStr = wheel_hour.getTextItem();
			String minutesStr = wheel_minutes.getTextItem();
			
			int hour = Integer.parseInt(hourStr);
			int minutes = Integer.parseInt(minutesStr);
			
			//防止出现 结束时间在开始时间之前
			String format = String.format(Locale.getDefault(),"%02d:%02d", hour, minutes);
			String startTime = Utility.getTextString(itemv_newTime_startTime);
			if (startTime.compareTo(format) >= 0) {
				showToast("结束时间必须在开始时间之后");
			} else {
				itemv_newTime_endTime.setText(format);
			}
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToast("获取时间失败，请重新选择开始时间");
		}
	}
	
	/**
	 * Opens this screen for a result; on success the caller receives
	 * SelectionTimeActivity.CodeNewTime as the result code, not RESULT_OK, with EXTRA_IS_REFRESH
	 * set to true.
	 */
	public static void startNewTimeActivity(Activity currentActivity,int requestCode){
		Intent intent = new Intent(currentActivity, NewTimeActivity.class);
		currentActivity.startActivityForResult(intent, requestCode);
	}

	/*---------------------*
	 *      异步回调           *
	 *---------------------*/
	@Override
	protected void dispatcherResponse(int key, JSONObject response,Bundle takeBundle) {
		switch (key) {
		case ConstantValues.doc_addMyTime:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_doc_addMyTime(response);
			// Only the first map of the parsed list is read; a missing or empty list counts as a
			// request error and the screen stays open.
			if (list != null && list.size()>=1) {
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					//刷新数据(日时间)
					Intent data=new Intent();
					data.putExtra(ConstantValues.EXTRA_IS_REFRESH, true);
					setResult(SelectionTimeActivity.CodeNewTime, data);
					finish();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.itemv_newTime_startTime: //开始时间
			PopUtils.showTimeWheelPopup(mActivity,getBodyView(),0,new PopUtils.OnSaveListener() {
				
				@Override
				public void onSave(LinearLayout wheelViewParent) {
					getSelectStartTime(wheelViewParent);
				}
			});
			break;
		case R.id.itemv_newTime_endTime: //截至时间
			String startTime = Utility.getTextString(itemv_newTime_startTime);
			if (TextUtils.isEmpty(startTime)) {
				 showToast("请先选择开始时间");
				 return;
			}
			 // getSelectStartTime sets this tag in the same step as the start text, which the
			 // check above requires to be non-empty.
			 int startHour = (Integer) itemv_newTime_startTime.getTag();
			 PopUtils.showTimeWheelPopup(mActivity,getBodyView(),startHour,new PopUtils.OnSaveListener() {
					
				@Override
				public void onSave(LinearLayout wheelViewParent) {
					getSelectEndTime(wheelViewParent);
				}
			});
			break;
		case R.id.ll_title_right://完成
			String startTime2 = Utility.getTextString(itemv_newTime_startTime);
			String endTime2 = Utility.getTextString(itemv_newTime_endTime);
			if (TextUtils.isEmpty(startTime2) || TextUtils.isEmpty(endTime2)) {
				showToast("开始时间或结束时间不能为空");
				 return;
			}
			// Both values are already "HH:mm", so the request time looks like "09:40-10:10".
			String time = startTime2 + "-" + endTime2;
			UserBean userBean = mApp.getUserBean();
			// With no logged-in user nothing is sent and no message is shown.
			if (userBean != null) {
				String userId = userBean.getId();
				Map<String, String> params = new HashMap<String, String>();
				params.put("docId", userId);
				params.put("time", time);
				requestPost(ConstantValues.doc_addMyTime, Urls.doc_addMyTime, params,null,true);
			}
			break;
		}
	}
	
}
