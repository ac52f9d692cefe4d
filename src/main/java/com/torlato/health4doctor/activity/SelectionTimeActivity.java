/*
 * Lists the visit times the logged-in doctor has set and lets the doctor delete one, pick one to
 * return to the caller, or open a screen that creates a new one. initView inflates the layout,
 * binds the adapter to the shared timeList, and then loads the times. Both the fetch and the
 * delete answer through dispatcherResponse, keyed by their ConstantValues codes. timeList is the
 * one list the adapter draws from, so every change to it is followed by notifyDataSetChanged.
 */
package com.torlato.health4doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.SelectionTimeAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.SelectionTimeBean;
import com.torlato.health4doctor.bean.UserBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectionTimeActivity extends _BaseActivity implements SelectionTimeAdapter.OnDelTimeListener, AdapterView.OnItemClickListener {

	/**
	 * Used as the request code for NewTimeActivity, but onActivityResult tests it against the
	 * result code, so the create screen must return this value as its result code for the list to
	 * reload.
	 */
	public static final int CodeNewTime = 101;
	public static final String EXTRA_IS_REFRESH = "IsRefresh";
	private SelectionTimeAdapter adapter;
	/**
	 * The adapter receives this same instance, so the list is cleared and refilled in place rather
	 * than replaced.
	 */
	private ArrayList<SelectionTimeBean> timeList = new ArrayList<>();

	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_selection_time);
		setTitleStr("时间选择");
		setTitleRight("新建");

		findViews();

		// Runs after findViews, so the adapter already exists when the response refills timeList.
		requestNet();
	}

	private void findViews() {
		ListView lv_selectionTime_list = (ListView) findViewById(R.id.lv_selectionTime_list);
		View tv_selectionTime_null = findViewById(R.id.tv_selectionTime_null);

		// The empty view shows while timeList has no rows, such as before the first reply or after
		// the last time is deleted.
		lv_selectionTime_list.setEmptyView(tv_selectionTime_null);
		adapter = new SelectionTimeAdapter(mActivity, timeList, this);
		lv_selectionTime_list.setAdapter(adapter);

		lv_selectionTime_list.setOnItemClickListener(this);
	}

	private void requestNet() {
		// 查询某医生设定的就诊时间
		UserBean userBean = mApp.getUserBean();
		if (userBean != null) {
			String userId = userBean.getId();
			Map<String, String> params = new HashMap<>();
			params.put("docId", userId);
			// Key doc_getMyTimes routes the response to the matching case in dispatcherResponse;
			// nothing is requested when no user is loaded.
			requestGet(ConstantValues.doc_getMyTimes, Urls.doc_getMyTimes, params, null, true);
		}
	}

	@Override
	public void OnDelTime(int position) {
		// 删除某一选择时间记录
		SelectionTimeBean selectionTimeBean = timeList.get(position);
		String id = selectionTimeBean.getId();
		Bundle bundle = new Bundle();
		// The row index travels with the request so the reply can remove the same row.
		bundle.putInt("position", position);
		Map<String, String> params = new HashMap<>();
		params.put("id", id);
		requestPost(ConstantValues.doc_delMyTime, Urls.doc_delMyTime, params, bundle, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result code of CodeNewTime with data and IsRefresh true reloads the list; any
		// other result, including a cancelled create screen, leaves it unchanged.
		if (resultCode == CodeNewTime && data != null) {
			boolean isRefresh = data.getBooleanExtra(EXTRA_IS_REFRESH, false);
			if (isRefresh) {
				requestNet();
			}
		}
	}

	public static void startSelectionTimeActivity(Activity currentActivity, int requestCode) {
		Intent intent = new Intent(currentActivity, SelectionTimeActivity.class);
		currentActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		// 查询某医生设定的就诊时间
		case ConstantValues.doc_getMyTimes: {
			List<TypeMap<String, Object>> list = JsonHandler
					.getJson_doc_getMyTimes(response);
			// The first parsed entry carries status and msg; a null or empty list counts as a
			// failed request.
			if (list != null && list.size() >= 1) {
				TypeMap<String, Object> result = list.get(0);
				String status = result.getString("status");
				String msg = result.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					List<SelectionTimeBean> selectionTimeBeans = result.getList("list", SelectionTimeBean.class);
					// Clearing and then adding keeps the adapter's list reference, and the
					// server's list fully replaces the old rows.
					timeList.clear();
					timeList.addAll(selectionTimeBeans);
					adapter.notifyDataSetChanged();
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
		// 删除某一选择时间记录
		case ConstantValues.doc_delMyTime: {
			List<TypeMap<String, Object>> list = JsonHandler
					.getJson_doc_delMyTime(response);
			if (list != null && list.size() >= 1) {
				TypeMap<String, Object> result = list.get(0);
				String status = result.getString("status");
				String msg = result.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					showToast("删除成功");

					if (takeBundle != null) {
						// -1 is the fallback when the bundle lacks position, and then no row is
						// removed locally even though the delete succeeded.
						int position = takeBundle.getInt("position", -1);
						if (position != -1) {
							// Removes by the index captured when delete was tapped, so deleting
							// row 2 of 5 leaves 4 rows; since position is an int, this calls
							// remove by index, not by object.
							timeList.remove(position);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//选择某一时间
		SelectionTimeBean selectionTimeBean = timeList.get(position);
		String time = selectionTimeBean.getTime();
		Intent data = new Intent();
		data.putExtra(ServiceSettingActivity.EXTRA_SELECTION_TIME, time);
		// Returns the chosen time under ServiceSettingActivity's extra key and result code, then
		// closes this screen.
		setResult(ServiceSettingActivity.CodeSelectionTime, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's right button (新建) is handled, and any other click does nothing.
		switch (v.getId()) {
			// 新建时间选择
			case R.id.ll_title_right:
				NewTimeActivity.startNewTimeActivity(mActivity, CodeNewTime);
				break;
		}
	}
}
