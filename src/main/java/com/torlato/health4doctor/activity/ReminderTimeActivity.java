/*
 * Lets the user choose reminder offsets for one service order and saves them as local alarms. The
 * tag of each CheckLayout row is a number that matches AlarmBean.getType. CheckLayoutTask loads
 * the saved alarms for the current user and order off the main thread and ticks the matching rows.
 * Pressing the right title button collects the ticked tags and runs OperationAlarmTask. That task
 * replaces the order's alarms, schedules the user's next alarm through Alarms, broadcasts a
 * refresh and closes the screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torlato.HealthBase.utils.TimeUtils;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.AlarmBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.clock.Alarms;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.sqlite.DatabaseManager;
import com.torlato.health4doctor.utils.Utility;
import com.torlato.health4doctor.widget.CheckLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderTimeActivity extends _BaseActivity{
	
	/**
	 * Keys for the intent extras written by startReminderTimeActivity and read back in initView
	 * and OperationAlarmTask.
	 */
	private final static String EXTRA_ORDER_ID="OrderId";
	private final static String EXTRA_PATIENT_NAME="PatientName";
	private final static String EXTRA_SERVICE_STARTTIME="ServiceStartTime";
	
	private LinearLayout  ll_reminderTime;
	private String orderId;
	
	private String userId;
	private DatabaseManager dbManager;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_reminder_time);
		setTitleStr("提醒时间");
		setTitleRight("完成");
		
		// The database manager is created before findViews, because findViews starts the loading
		// task that uses it.
		dbManager = new DatabaseManager(mContext);
		UserBean userBean = mApp.getUserBean();
		if(userBean!=null){
			userId = userBean.getId();
		}
		orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		
		findViews();
	}


	private void findViews() {
		ll_reminderTime = (LinearLayout) findViewById(R.id.ll_reminderTime);
		new CheckLayoutTask().execute();
	}
	
	/**
	 * Only ever ticks rows and never unticks them. Untagged rows and children that are not
	 * CheckLayout are skipped. For example, a row tagged "2" is ticked if any saved alarm has type
	 * 2.
	 */
	private void setChecked(List<AlarmBean> list){
		int childCount = ll_reminderTime.getChildCount();
		for(int i=0; i<childCount; i++){
			View child =  ll_reminderTime.getChildAt(i);
			if(child instanceof CheckLayout){
				CheckLayout checkLayout = (CheckLayout)child;
				String tag = (String) checkLayout.getTag();
				if(!TextUtils.isEmpty(tag)){
					for(int j=0; j<list.size(); j++){
						AlarmBean bean = list.get(j);
						String typeStr = String.valueOf(bean.getType());
						if(TextUtils.equals(tag, typeStr)){
							checkLayout.setChecked(true);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Turns the tags of ticked rows into type numbers. A tag that does not parse as an integer is
	 * logged and left out.
	 */
	private List<Integer> getChecked(){
		List<Integer> list = new ArrayList<Integer>();
		
		int childCount = ll_reminderTime.getChildCount();
		for(int i=0; i<childCount; i++){
			View child =  ll_reminderTime.getChildAt(i);
			if(child instanceof CheckLayout){
				CheckLayout checkLayout = (CheckLayout)child;
				boolean ischecked = checkLayout.isChecked();
				if(ischecked){
					String tag = (String) checkLayout.getTag();
					try {
						list.add(Integer.parseInt(tag));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return list;
	}
	
	
	public static void startReminderTimeActivity(Context packageContext,String orderId,String patientName,String serviceStartTime){
		Intent intent = new Intent(packageContext,ReminderTimeActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		intent.putExtra(EXTRA_PATIENT_NAME, patientName);
		intent.putExtra(EXTRA_SERVICE_STARTTIME, serviceStartTime);
		packageContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			List<Integer> checkedList = getChecked();
			OperationAlarmTask task = new OperationAlarmTask();
			task.execute(checkedList);
			break;
		}
	}
	
	private class CheckLayoutTask extends AsyncTask<Void, Void, List<AlarmBean>>{


		@Override
		protected void onPreExecute() {
			startLoading("");
		}

		@Override
		protected List<AlarmBean> doInBackground(Void... params) {
			// userId is read again on the worker thread before the query, so the query uses the
			// current user bean.
			UserBean userBean = mApp.getUserBean();
			if(userBean!=null){
				userId = userBean.getId();
			}
			return dbManager.selectServiceAlarms(userId, orderId);
		}

		@Override
		protected void onPostExecute(List<AlarmBean> result) {
			setChecked(result);
			stopLoading();
		}
		
	}

	private class OperationAlarmTask extends AsyncTask<List<Integer>, Void, AlarmBean>{

		@Override
		protected void onPreExecute() {
			startLoading("");
		}

		@Override
		protected AlarmBean doInBackground(List<Integer>... params) {
			List<Integer> checkedList = params[0];
			Intent from = getIntent();
			String serviceDate = from.getStringExtra(EXTRA_SERVICE_STARTTIME);
			// The service start is parsed from the extra, and its date and time fields are stored
			// with every alarm. MONTH is zero-based, so March reads as 2 and is stored as 3.
			long serviceStartTimestamp = Utility.getServiceStartTimestamp(serviceDate);
			Calendar calendar = TimeUtils.getCalendar(serviceStartTimestamp);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH)+1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int min = calendar.get(Calendar.MINUTE);
			// All alarms for this order are deleted before inserting, so saving replaces the set
			// instead of adding duplicates. Saving with nothing ticked leaves the order with no
			// alarms.
			dbManager.deleteAlarm(userId, orderId);
			String patientName = from.getStringExtra(EXTRA_PATIENT_NAME);
			for(int i=0; i<checkedList.size(); i++){
				int type = checkedList.get(i);
				ConstantValues.AlarmType alarmType = Utility.getAlarmType(type);
				// The trigger time is the service start minus the offset of the alarm type. For
				// example, an offset of 3600000 ms fires one hour early. The stored year to minute
				// fields still describe the service start.
				long serviceStartTime = serviceStartTimestamp - alarmType.getAddMillisecond();
				dbManager.insertAlarm(userId, serviceStartTime, year, month, day, hour, min, 0, 0, orderId, patientName, "", alarmType);
			}
			// Picks the next alarm across all of the user's alarms, not just this order's.
			return Alarms.getNextAlarm(dbManager, userId);
		}

		@Override
		protected void onPostExecute(AlarmBean result) {
			// If there is no pending alarm the result is null and nothing is scheduled, but the
			// refresh broadcast is still sent.
			if(result!=null){
				Alarms.enableAlert(mContext,result);
			}
			Intent intent = new Intent(ConstantValues.action_ReminderTimeReceiver);
			sendBroadcast(intent);
			stopLoading();
			finish();
		}
		
	}

}
