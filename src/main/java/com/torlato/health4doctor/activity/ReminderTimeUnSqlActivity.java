/*
 * Lets the user tick reminder times, each one a CheckLayout child of ll_reminderTime identified by
 * its String tag. The caller passes the current tags and an edit flag through
 * startReminderTimeUnSqlActivity. findViews ticks the matching children, and a tap on the title's
 * right button sends the tags of all ticked children back, then finishes.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.widget.CheckLayout;

import java.util.ArrayList;
import java.util.List;

public class ReminderTimeUnSqlActivity extends _BaseActivity {

	private static final String EXTRA_REMIND_TIMES_LIST = "RemindTimesList";
	
	private static final String EXTRA_IS_EDIT = "IsEdit";
	
	/**
	 * Container scanned by both setRemindTimesChecked and getChecked; children that are not
	 * CheckLayout are skipped, and each CheckLayout tag is cast to String.
	 */
	private LinearLayout ll_reminderTime;
	private CheckLayout cl_reminderTime_5min;

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_reminder_time);
		setTitleStr("提醒时间");
		setTitleRight("完成");

		findViews();
	}
	
	//初始化控件
	private void findViews(){
		ll_reminderTime = (LinearLayout)findViewById(R.id.ll_reminderTime);
		cl_reminderTime_5min = (CheckLayout)findViewById(R.id.cl_reminderTime_5min);
		
		// Read back as the ArrayList the starter put in; null when the extra is absent.
		@SuppressWarnings("unchecked")
		ArrayList<String> remindTimesList = (ArrayList<String>) getIntent().getSerializableExtra(EXTRA_REMIND_TIMES_LIST);
		setRemindTimesChecked(remindTimesList);
	}
	
	//设置显示
	private void setRemindTimesChecked(List<String> remindTimesList){
		// A null list ticks nothing; a non-empty list ticks every child whose tag it contains, so
		// two matching tags tick those two children and leave the rest as laid out.
		if(remindTimesList!=null){
			int size = remindTimesList.size();
			if(size>0){
				int childCount = ll_reminderTime.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childAt = ll_reminderTime.getChildAt(i);
					if(childAt instanceof CheckLayout){
						CheckLayout checkLayout = (CheckLayout)childAt;
						String tag = (String) checkLayout.getTag();
						if(remindTimesList.contains(tag)){
							checkLayout.setChecked(true);
						}
					}
				}
			}else{
				// With an empty list, only a new entry (isEdit false) gets cl_reminderTime_5min
				// ticked as a default; a missing flag counts as editing, so nothing is ticked.
				boolean isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, true);
				if(!isEdit){
					cl_reminderTime_5min.setChecked(true);
				}
			}
		}
	}
	
	/**
	 * Returns the tags of the ticked children in layout order, or an empty list when none are
	 * ticked.
	 */
	private ArrayList<String> getChecked(){
		ArrayList<String> list = new ArrayList<String>();
		
		int childCount = ll_reminderTime.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childAt = ll_reminderTime.getChildAt(i);
			if(childAt instanceof CheckLayout){
				CheckLayout checkLayout = (CheckLayout)childAt;
				boolean checked = checkLayout.isChecked();
				if(checked){
					String tag = (String) checkLayout.getTag();
					list.add(tag);
				}
			}
		}
		
		return list;
	}

	public static void startReminderTimeUnSqlActivity(Activity activity,int requestCode,boolean isEdit,ArrayList<String> remindTimesList) {
		Intent intent = new Intent(activity, ReminderTimeUnSqlActivity.class);
		//此处使用了序列化，直接取出List，不需要解析
		intent.putExtra(EXTRA_REMIND_TIMES_LIST, remindTimesList);
		intent.putExtra(EXTRA_IS_EDIT, isEdit);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_right:
			ArrayList<String> checkedList= getChecked();
			Intent data = new Intent();
			data.putExtra(ServiceSettingActivity.EXTRA_REMINDER_TIME, checkedList);
			// The result code is ServiceSettingActivity.CodeReminderTime, not RESULT_OK, so the
			// caller must check for that value; the tags travel under EXTRA_REMINDER_TIME.
			setResult(ServiceSettingActivity.CodeReminderTime, data);
			finish();
			break;
		}
	}

}
