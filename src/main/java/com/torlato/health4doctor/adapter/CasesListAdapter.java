/*
 * Supplies one image row per case-progress picture. When a row is first inflated, its frame is
 * sized to the full width and to its content's height. The image source is taken from the bean,
 * preferring the Ali file path over the plain image URL.
 */
package com.torlato.health4doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torlato.health4doctor.R;
import com.torlato.health4doctor.bean.CasesDetailImgBean;

import java.util.List;

/**
 * 类描述：病例进度图片适配器
 */
public class CasesListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getItem read the caller's list as it is at each call.
	 */
	private List<CasesDetailImgBean> list;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public CasesListAdapter(Context context, List<CasesDetailImgBean> caseImgList) {

		this.inflater = LayoutInflater.from(context);
		this.list = caseImgList;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CasesDetailImgBean getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cases_img, null);
			viewHolder = new ViewHolder();
			// Applied only when a row is created; the frame then spans the parent's width and
			// wraps its height, and recycled rows keep these params.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.sl_cases_list = (FrameLayout) convertView.findViewById(R.id.sl_cases_list);
			viewHolder.iv_cases_list = (ImageView) convertView.findViewById(R.id.iv_cases_list);
			viewHolder.sl_cases_list.setLayoutParams(param);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CasesDetailImgBean bean = getItem(position);

		// Picks the source: the Ali file path when it is non-empty, otherwise the image URL, which
		// may itself be empty. For example, an empty path and a URL of "u" give "u".
		String img = "";
		if (TextUtils.isEmpty(bean.getAliFilePath())){
			img = bean.getImgUrl();
		}else{
			img = bean.getAliFilePath();
		}

		// With neither path set, the default image is shown, so a recycled row drops what it last
		// showed, loaded or still loading.
		if (!TextUtils.isEmpty(img)) {
			imageLoader.displayImage(img, viewHolder.iv_cases_list);
		} else {
			imageLoader.cancelDisplayTask(viewHolder.iv_cases_list);
			viewHolder.iv_cases_list.setImageResource(R.drawable.default_img);
		}
		return convertView;
	}

	private static class ViewHolder {
		FrameLayout sl_cases_list;
		ImageView iv_cases_list;
	}
}
