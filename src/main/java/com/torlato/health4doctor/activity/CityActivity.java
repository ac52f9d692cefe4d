/*
 * Lists the cities of one province, passed in the start intent, sorted by short pinyin, and lets
 * the user search them by name or pinyin letters. initView requests the cities, and each result
 * goes through ConverterTask. That task sorts the list in the background, builds the pinyin tool,
 * fills cityNameMap with each city under its name and under its pinyin, and then hands the sorted
 * list to the ListView. Enter in the search field starts SearchTask, which matches cityNameMap
 * keys and feeds the matches back through ConverterTask, so every list shown is sorted the same
 * way. Picking a row broadcasts the chosen city with its province and closes the screen.
 */
package com.torlato.health4doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.torlato.HealthBase.net.TypeMap;
import com.torlato.HealthBase.utils.FilterExpressionWatcher;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterBean;
import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.adapter.CityAdapter;
import com.torlato.health4doctor.base._BaseActivity;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.bean.ProvinceBean;
import com.torlato.health4doctor.finals.ConstantValues;
import com.torlato.health4doctor.finals.Urls;
import com.torlato.health4doctor.net.JsonHandler;
import com.torlato.health4doctor.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * <pre>
 * 功能：城市选择，可通过简拼查找城市
 * </pre>
 */
public class CityActivity extends _BaseActivity implements AdapterView.OnItemClickListener, View.OnKeyListener {
	
	public static final String EXTRA_PROVINCIAL_BEAN = "ProvincialBean";
	public static final String EXTRA_CHOOSED_CITY = "ChoosedCity";

	private ListView ilv_city_list;
	
	public static final String EXTRA_PROVINCE_ID = "ProvinceId";
	/**
	 * converterTool:中文转拼音工具类
	 */
	private ConverterPinyinTool converterTool;
	/**
	 * Rows the ListView currently shows; onItemClick indexes it, and ConverterTask refills it on
	 * every pass.
	 */
	private List<CityBean> list = new ArrayList<CityBean>();
	/**
	 * Full fetched city list, used to restore the display when the search text is empty.
	 */
	private List<CityBean> cityList = new ArrayList<CityBean>();
	/**
	 * Search index in which each city appears under its name and again under its pinyin; entries
	 * accumulate across passes, as nothing here clears the map.
	 */
	private Map<String, CityBean> cityNameMap = new HashMap<String, CityBean>();
	/** 搜索输入 */
	private EditText et_city_search;

	private ProvinceBean provinceBean;
	
	@Override
	protected void initView() {
		inflateLayout(R.layout.ac_city);
		// 从Extra中获取省信息
		provinceBean = (ProvinceBean) getIntent().getSerializableExtra(EXTRA_PROVINCIAL_BEAN);
		if (provinceBean != null) {
			setTitleStr(provinceBean.getName());
		}
		
		findViews();
		
		// 根据省Id获取市信息
		String provinceId = provinceBean.getId();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", provinceId);
		// The reply is handled in dispatcherResponse under the getCities key.
		requestGet(ConstantValues.getCities, Urls.getCities, params, null, true, true);
	}
	
	private void findViews() {
		ilv_city_list = (ListView) findViewById(R.id.ilv_city_list);

		View ll_city_search = findViewById(R.id.ll_city_search2);

		et_city_search = (EditText) findViewById(R.id.et_city_search);
		FilterExpressionWatcher filter = new FilterExpressionWatcher(et_city_search);
		et_city_search.addTextChangedListener(filter);
		// Runs one pass over the still-empty list so an adapter is attached to the ListView before
		// any city arrives.
		converterPinyin(list);

		ilv_city_list.setFastScrollEnabled(true);
		ilv_city_list.setOnItemClickListener(this);

		ll_city_search.setOnClickListener(this);
		et_city_search.setOnKeyListener(this);
	}

	private void converterPinyin(List<CityBean> cityList) {
		ConverterTask converterTask = new ConverterTask();
		// A new task is created per call because an AsyncTask instance can be executed only once.
		converterTask.execute(cityList);
	}

	/**
	 * sortListByPinyin:(将给定的类按照拼音排序). <br/>
	 * 
	 * @param cityList
	 *            城市List
	 */
	private void sortListByPinyin(List<? extends ConverterBean> cityList) {
		// Sorts in place by the short pinyin of each bean's getString(); that pinyin is recomputed
		// on every comparison.
		Collections.sort(cityList, new Comparator<ConverterBean>() {

			@Override
			public int compare(ConverterBean lhs, ConverterBean rhs) {
				String lhsStr = lhs.getString();
				String rhsStr = rhs.getString();
				String lhsC = ConverterPinyinTool.converter2ShortPinYin(lhsStr);
				String rhsC = ConverterPinyinTool.converter2ShortPinYin(rhsStr);
				return lhsC.compareTo(rhsC);
			}
		});
	}

	@Override
	protected void dispatcherResponse(int key, JSONObject response, Bundle takeBundle) {
		switch (key) {
		case ConstantValues.getCities:
			List<TypeMap<String, Object>> list = JsonHandler.getJson_getCities(response);
			if (list != null && list.size() >= 1) {
				log.info(list.toString());
				TypeMap<String, Object> map = list.get(0);
				String status = map.getString("status");
				String msg = map.getString("msg");
				if (ConstantValues.SUCCESS.equals(status)) {
					List<CityBean> cityBeans = map.getList("list", CityBean.class);
					// Sorts a copy of the fetched list in the background (cityList is filled from
					// it here meanwhile), then shows it through onPostExecute.
					converterPinyin(new ArrayList<CityBean>(cityBeans));
					cityList.clear();
					cityList.addAll(cityBeans);
				} else {
					showToast(msg);
				}
			} else {
				showToast(R.string.request_error);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Acting only on ACTION_DOWN makes one Enter press start one search, not one for the press
		// and another for the release.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 隐藏键盘
			InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			String searchText = Utility.getTextString(et_city_search);
			new SearchTask().execute(searchText);
			// Returning true keeps the Enter key from also reaching the field.
			consumed = true;
		}
		return consumed;
	}

	/**
	 * onItemClick:(选中城市，广播所选城市和省份). <br/>
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes list, the same collection the adapter shows, so it matches the tapped
		// row.
		CityBean cityBean = list.get(position);

		Intent intent = new Intent(ConstantValues.action_ChooseCity);
		intent.putExtra(EXTRA_CHOOSED_CITY, cityBean);
		intent.putExtra(EXTRA_PROVINCIAL_BEAN, provinceBean);
		// The choice goes out as a broadcast with action_ChooseCity rather than as an activity
		// result, so any receiver registered for that action gets it.
		sendBroadcast(intent);
		
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获得焦点
		case R.id.ll_city_search2:
			et_city_search.requestFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Opens the keyboard for the field that has just taken focus.
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * ConverterTask: 生成拼音和适配器的异步任务 <br/>
	 */
	private class ConverterTask extends AsyncTask<List<CityBean>, Void, List<CityBean>> {
		/** 城市适配器 */
		private CityAdapter adapter;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * 将汉语转拼音类，放在后台，排列、分类
		 * 
		 * @param params
		 *            城市信息
		 * @return 排序后的城市信息
		 */
		@Override
		protected List<CityBean> doInBackground(List<CityBean>... params) {
			// The passed list itself is sorted, so the caller's list changes too; an empty search
			// passes cityList, which is then sorted in place.
			List<CityBean> cityList = params[0];
			// 首先排序
			sortListByPinyin(cityList);
			// The pinyin tool is rebuilt from the sorted list here and handed to the adapter in
			// onPostExecute.
			converterTool = new ConverterPinyinTool(cityList);
			// 建立以名称或者拼音为索引的Map
			int size = cityList.size();
			for (int i = 0; i < size; i++) {
				CityBean city = cityList.get(i);

				// 以名称为索引
				String name = city.getName();
				// 建立以拼音为Map
				String realPinyin = ConverterPinyinTool.converter2PinYin(name);
				// A trailing sheng is cut from the pinyin key; e.g. a pinyin of "abcsheng" is
				// stored as "abc".
				if (realPinyin.endsWith("sheng")) {
					realPinyin = realPinyin.substring(0, realPinyin.lastIndexOf("sheng"));
				}
				cityNameMap.put(name, city);
				// Both keys map to the same bean, and a later city with an equal key replaces the
				// earlier one.
				cityNameMap.put(realPinyin, city);
			}

			return cityList;
		}

		@Override
		protected void onPostExecute(List<CityBean> result) {
			if (adapter == null) {
				// 建立适配器
				list.clear();
				// list is refilled in place before the adapter is built on it, so onItemClick and
				// the adapter share one collection.
				list.addAll(result);
				adapter = new CityAdapter(mContext, converterTool, list);
				ilv_city_list.setAdapter(adapter);
			} else {
				list.clear();
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}

			// Ends the loading started by SearchTask.onPreExecute once the new rows are in place.
			stopLoading();
		}
	}

	private class SearchTask extends AsyncTask<String, Void, List<CityBean>> {

		@Override
		protected void onPreExecute() {
			startLoading("");
		}

		@Override
		protected List<CityBean> doInBackground(String... params) {
			String searchStr = params[0];
			List<CityBean> resultList;
			if (!TextUtils.isEmpty(searchStr)) {
				// 循环规则匹配，收集满足条件的城市
				resultList = new ArrayList<CityBean>();
				StringBuilder regSb = new StringBuilder();
				// \w* goes before, between and after the typed characters, so they must appear in
				// that order with word characters allowed around them. Example: "bj" gives
				// \w*\Qb\E\w*\Qj\E\w*, which matches the key "beijing" regardless of case.
				regSb.append("\\w*");
				for (int i = 0; i < searchStr.length(); i++) {
					// Each character is quoted, so regex symbols in the search match themselves.
					regSb.append(Pattern.quote(String.valueOf(searchStr.charAt(i)))).append("\\w*");
				}
				Pattern pattern = Pattern.compile(regSb.toString(), Pattern.CASE_INSENSITIVE);
				Set<String> keySet = cityNameMap.keySet();
				for (String key : keySet) {
					Matcher matcher = pattern.matcher(key);
					// matches() needs the whole key to fit, which the leading and trailing \w*
					// allow.
					if (matcher.matches()) {
						CityBean cityBean = cityNameMap.get(key);
						resultList.add(cityBean);
					}
				}
			} else {
				resultList = cityList; // 数据恢复
			}

			return resultList;
		}

		@Override
		protected void onPostExecute(List<CityBean> result) {
			// Matches go through ConverterTask so they are sorted and shown like a fresh load;
			// that pass also ends the loading.
			converterPinyin(result);
		}
	}
}
