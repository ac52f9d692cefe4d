/*
 * Feeds a list view with one row per bank from a caller-owned list, showing the bank's name, icon
 * and a recommended badge. A row is inflated only when there is none to recycle, and its child
 * views are cached in a holder kept as the view's tag. Each later getView call only rebinds a bean
 * onto that recycled row.
 */
package com.torlato.health4doctor.adapter;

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
import com.torlato.health4doctor.bean.BankBean;

import java.util.List;

/**
 * 类描述：银行卡列表适配器
 */
public class BankListAdapter extends BaseAdapter {

	/**
	 * Kept by reference, not copied, so the caller's later changes appear only after it notifies
	 * the adapter.
	 */
	private List<BankBean> list;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public BankListAdapter(Context context, List<BankBean> bankList) {
		this.inflater = LayoutInflater.from(context);
		this.list = bankList;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_bank_list, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_bankList_name = (TextView) convertView.findViewById(R.id.tv_bankList_name);
			viewHolder.iconUrl = (ImageView) convertView.findViewById(R.id.tv_bankList_imageUrl);
			viewHolder.recommendicon = (ImageView) convertView.findViewById(R.id.tv_bankList_recommendimageUrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		BankBean bb = getItem(position);

		viewHolder.tv_bankList_name.setText(bb.getName());

		String imgUrl = bb.getIconurl();
		// The default icon is set before any load, so a recycled row never keeps the previous
		// bank's icon when the URL is empty or the download is slow.
		viewHolder.iconUrl.setImageResource(R.drawable.bankmoren);
		if (!TextUtils.isEmpty(imgUrl)) {
			imageLoader.displayImage(imgUrl, viewHolder.iconUrl);
		}
		// Only a recommend value of exactly 1 shows the badge. The GONE branch is needed because a
		// recycled row may still be showing it.
		if (bb.getRecommend() == 1) {
			viewHolder.recommendicon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.recommendicon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {

		TextView tv_bankList_name;

		ImageView iconUrl;

		ImageView recommendicon;
	}

}
