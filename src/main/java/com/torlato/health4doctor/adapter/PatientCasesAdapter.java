/*
 * Shows a patient's cases as title and description rows, and substitutes a single no-case message
 * for any entry missing either field.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.CasesBean;

import java.util.List;

public class PatientCasesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CasesBean> list;
	private Context context;
	/**
	 * The context is kept to resolve the nocase string in getView.
	 */
	public PatientCasesAdapter(Context ctx, List<CasesBean> list) {
		inflater = LayoutInflater.from(ctx);
		this.list = list;
		context = ctx;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CasesBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_patient_cases, null);
			holder = new ViewHolder();
			holder.tv_cases_title = (TextView) convertView
					.findViewById(R.id.tv_cases_title);
			holder.tv_cases_des = (TextView) convertView
					.findViewById(R.id.tv_cases_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CasesBean bean = getItem(position);
		// If either the title or the description is empty, the description view is hidden and the
		// title shows the nocase string. Both branches set visibility because rows are recycled,
		// and a row hidden once must be shown again.
		if (TextUtils.isEmpty(bean.getTitle())
				|| TextUtils.isEmpty(bean.getCaseDisc())) {
			holder.tv_cases_des.setVisibility(View.GONE);
			holder.tv_cases_title.setText(context.getString(R.string.nocase));
		} else {
			holder.tv_cases_des.setVisibility(View.VISIBLE);
			holder.tv_cases_title.setText(bean.getTitle());
			holder.tv_cases_des.setText(bean.getCaseDisc());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_cases_title;
		TextView tv_cases_des;
	}

}
