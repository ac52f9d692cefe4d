/*
 * Lists provinces, one ItemView row per entry, binding only the province name. Rows are inflated
 * once and reused through a holder kept in the view's tag.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.ProvinceBean;
import com.torlato.health4doctor.widget.ItemView;

import java.util.List;

/**
 * 类描述：医院省份列表适配器
 */
public class HospitalProvincialAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount reflects the caller's list at each call.
	 */
	private List<ProvinceBean> list;

	private LayoutInflater inflater;

	public HospitalProvincialAdapter(Context context, List<ProvinceBean> provinceList) {

		this.inflater = LayoutInflater.from(context);
		this.list = provinceList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Reads straight from the list with no bounds check of its own.
	 */
	@Override
	public ProvinceBean getItem(int pos) {

		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hospital_provincial, null);
			viewHolder = new ViewHolder();
			viewHolder.itemv_hospital_provincial = (ItemView) convertView.findViewById(R.id.itemv_hospital_provincial);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProvinceBean pb = getItem(position);

		// The name is the only value bound, so the rest of the ItemView stays as inflated or as
		// the recycled row left it.
		viewHolder.itemv_hospital_provincial.setNameText(pb.getName());

		return convertView;
	}

	private static class ViewHolder {

		ItemView itemv_hospital_provincial;

	}

}
