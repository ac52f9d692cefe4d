/*
 * Shows a shared list of CityBean names using the province row layout and its ItemView. Each row's
 * ItemView is cached in a ViewHolder stored in the row's tag, so reuse skips the lookup.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.CityBean;
import com.torlato.health4doctor.widget.ItemView;

import java.util.List;

/**
 * 类描述：医院城市列表适配器，每行和省份列表一样
 */
public class HospitalMunicipalAdapter extends BaseAdapter {

	/**
	 * 与调用者共用同一个List，调用者改动后notifyDataSetChanged即可
	 */
	private List<CityBean> list;

	private LayoutInflater inflater;

	public HospitalMunicipalAdapter(Context context, List<CityBean> cityList) {

		this.inflater = LayoutInflater.from(context);
		this.list = cityList;
	}

	@Override
	public int getCount() {
		// Reads the shared list on each call, so a refill followed by notifyDataSetChanged updates
		// the count.
		return list.size();
	}

	@Override
	public CityBean getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Reuses the province row layout, so the view is looked up by the province id.
			convertView = inflater.inflate(R.layout.item_hospital_provincial, null);
			viewHolder = new ViewHolder();
			viewHolder.itemv_hospital_municipal = (ItemView) convertView.findViewById(R.id.itemv_hospital_provincial);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CityBean cb = getItem(position);

		// Set on every call, because a recycled row still shows the previous city's name.
		viewHolder.itemv_hospital_municipal.setNameText(cb.getName());

		return convertView;
	}

	private static class ViewHolder {

		ItemView itemv_hospital_municipal;

	}

}
