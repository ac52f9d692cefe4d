/*
 * Lists hospitals by name, one text row each. A row is inflated only when there is none to
 * recycle, and its text view is cached in a holder kept as the tag.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.HospitalBean;

import java.util.List;

/**
 * 类描述：医院列表适配器
 */
public class HospitalListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, so the caller's later changes appear once it notifies the adapter.
	 */
	private List<HospitalBean> list;

	private LayoutInflater inflater;

	public HospitalListAdapter(Context context, List<HospitalBean> hospitalList) {

		this.inflater = LayoutInflater.from(context);
		this.list = hospitalList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HospitalBean getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	/**
	 * getItem reads the position without a check of its own, so it must fall within the list.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hospital_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_hosptitalList_name = (TextView) convertView.findViewById(R.id.tv_hosptitalList_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HospitalBean hB = getItem(position);

		// Only the name is bound; nothing else from the bean reaches the row.
		viewHolder.tv_hosptitalList_name.setText(hB.getName());

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_hosptitalList_name;
	}

}
