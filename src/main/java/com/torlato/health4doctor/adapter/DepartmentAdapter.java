/*
 * Shows a shared list of DepartmentBean names, one TextView row each. Recycled rows are reused
 * through a ViewHolder kept in the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.DepartmentBean;

import java.util.List;

/**
 * 类描述：科室列表适配器
 */
public class DepartmentAdapter extends BaseAdapter {

	/**
	 * 与调用者共用同一个List，调用者改动后notifyDataSetChanged即可
	 */
	private List<DepartmentBean> list;

	private LayoutInflater inflater;

	public DepartmentAdapter(Context context, List<DepartmentBean> departmentList) {

		this.inflater = LayoutInflater.from(context);
		this.list = departmentList;
	}

	@Override
	public int getCount() {
		// Reads the shared list on each call, so changes show after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public DepartmentBean getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the root layout's own layout params; that is what
			// the lint suppression above covers.
			convertView = inflater.inflate(R.layout.item_department, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_department_name = (TextView) convertView.findViewById(R.id.tv_department_name);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already carries its holder.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DepartmentBean db = getItem(position);

		// Set on every call, because a recycled row still shows the text of the item it last
		// displayed.
		viewHolder.tv_department_name.setText(db.getName());

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_department_name;
	}

}
