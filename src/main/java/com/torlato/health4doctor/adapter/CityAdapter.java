/*
 * Lists cities and lets a fast-scroll index jump between pinyin initial sections. The converter
 * tool supplies the initial letters, returned as section labels, and the start position of each
 * section. The constructor copies those positions once into an array. Both lists must match the
 * city list's order for jumps to land on the right rows.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torlato.HealthBase.utils.converter2pinyin.ConverterPinyinTool;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.CityBean;

import java.util.List;

/**
 * 类描述：城市列表适配器
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

	private List<CityBean> list;

	private LayoutInflater inflater;

	private ConverterPinyinTool converterTool;

	/**
	 * Start row of each section in list order, read once at construction, so later changes inside
	 * the tool are not seen here.
	 */
	private Integer[] sectionIndices;

	public CityAdapter(Context context, ConverterPinyinTool tool, List<CityBean> result) {

		this.inflater = LayoutInflater.from(context);
		this.converterTool = tool;
		this.list = result;
		sectionIndices = getSectionIndices();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CityBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_city_list, null);
			holder = new ViewHolder();
			holder.tv_cityList_name = (TextView) convertView.findViewById(R.id.tv_cityList_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CityBean cB = getItem(position);

		holder.tv_cityList_name.setText(cB.getString());

		return convertView;

	}

	private static class ViewHolder {
		TextView tv_cityList_name;
	}

	@Override
	public int getPositionForSection(int section) {
		// With no sections, every section maps to row 0.
		if (sectionIndices.length == 0) {
			return 0;
		}

		// Out-of-range sections are clamped. For example, with 3 sections a request for 5 returns
		// the start of section 2, and a request for -1 returns the start of section 0.
		if (section >= sectionIndices.length) {
			section = sectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return sectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after the position and answers the one before it.
		// For example, with starts {0,4,9}, position 6 stops at 9 (i=2) and returns 1. A position
		// at or past the last start falls through to the last section.
		for (int i = 0; i < sectionIndices.length; i++) {
			if (position < sectionIndices[i]) {
				return i - 1;
			}
		}
		return sectionIndices.length - 1;
	}

	@Override
	public Object[] getSections() {
		// Rebuilt from the tool on every call, as a Character array, so the index shows one letter
		// per section.
		List<Character> initialList = converterTool.getInitialList();
		Character[] charArr = new Character[initialList.size()];
		initialList.toArray(charArr);
		return charArr;
	}

	/**
	 * 获取每个部分的起始位置
	 */
	private Integer[] getSectionIndices() {
		List<Integer> initialIndexList = converterTool.getInitialIndexList();
		Integer[] charArr = new Integer[initialIndexList.size()];
		initialIndexList.toArray(charArr);
		return charArr;
	}

}
