/*
 * Binds a list of OrderBean rows to item_order views, showing the patient avatar, name, service
 * date and a status label, and reports avatar taps to the OnAdapterClickListener passed in.
 */
package com.torlato.health4doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.OrderBean;
import com.torlato.health4doctor.utils.OnAdapterClickListener;
import com.torlato.health4doctor.utils.Utility;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Tag passed to the listener so it can tell avatar taps apart; it is -1 here and never
	 * changes.
	 */
	private int type_header = -1;
	private LayoutInflater inflater;

	private List<OrderBean> list;
	private ImageLoader imageLoader;

	private OnAdapterClickListener<Integer> onAdapterClickerListener;

	public OrderAdapter(Context context, List<OrderBean> list,OnAdapterClickListener<Integer> listener) {
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.list = list;
		this.onAdapterClickerListener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order, null);
			holder = new ViewHolder();
			holder.tv_order_name = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			holder.tv_order_date = (TextView) convertView
					.findViewById(R.id.tv_order_date);
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			holder.tv_order_head = (ImageView) convertView
					.findViewById(R.id.tv_order_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderBean bean = getItem(position);
		// Prefers getAliPhoto and falls back to getPhoto when that is null or empty.
		String url = TextUtils.isEmpty(bean.getAliPhoto()) ? bean
				.getPhoto() : bean.getAliPhoto();
		// The placeholder is set before any load so a recycled row doesn't show the previous
		// order's avatar while the new one loads or when there is no URL.
		holder.tv_order_head
				.setImageResource(R.drawable.ic_patient);
		if (!TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, holder.tv_order_head);
		}
		holder.tv_order_name.setText(bean.getPatientName());
		holder.tv_order_date.setText(bean.getServiceDate());
		// The status arrives as a string; a value that doesn't parse as an integer is logged and
		// the status text is left as it was.
		try {
			String str = bean.getOrderStatus();
			int status = Integer.parseInt(str);
			String stateStr = Utility.getOrderStatusStr(status);
			holder.tv_order_status.setText(stateStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A new listener is created on each bind and captures this row's position, so a recycled
		// view reports its current position.
		holder.tv_order_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The middle argument is always null; the listener gets only the tag and the
				// position.
				onAdapterClickerListener.onAdapterClick(type_header,null,
						position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView tv_order_head;
		TextView tv_order_name;
		TextView tv_order_date;
		TextView tv_order_status;
	}

}
