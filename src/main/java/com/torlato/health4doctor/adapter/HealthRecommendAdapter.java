/*
 * Shows recommended articles as rows of title, description, creation date and image. Views are
 * looked up once per inflated row and kept in a holder tag. getView then rebinds the article at
 * each position onto that holder.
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
import com.torlato.health4doctor.bean.ArticlesBean;

import java.util.List;

/**
 * 类描述：健康推荐适配器
 */
public class HealthRecommendAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getItem read the caller's list directly each time.
	 */
	private List<ArticlesBean> list;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	public HealthRecommendAdapter(Context context, List<ArticlesBean> articlesList) {
		this.inflater = LayoutInflater.from(context);
		this.list = articlesList;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ArticlesBean getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_health_recommend, null);
			viewHolder = new ViewHolder();
			// Lookups happen only here, on a fresh row; recycled rows reuse these references from
			// the tag.
			viewHolder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
			viewHolder.tv_item_content = (TextView) convertView.findViewById(R.id.tv_item_content);
			viewHolder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
			viewHolder.rciv_item_img = (ImageView) convertView.findViewById(R.id.rciv_item_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ArticlesBean ab = getItem(pos);

		// Reads the image URL; an empty one shows the default image, so a recycled row drops the
		// previous article's picture, loaded or still loading.
		String imgUrl = ab.getImgUrl();
		if (!TextUtils.isEmpty(imgUrl)) {
			imageLoader.displayImage(imgUrl, viewHolder.rciv_item_img);
		} else {
			imageLoader.cancelDisplayTask(viewHolder.rciv_item_img);
			viewHolder.rciv_item_img.setImageResource(R.drawable.default_img);
		}

		// Text fields are set on every call, overwriting what the recycled row showed. The date is
		// shown exactly as the bean holds it, whereas the news lists cut it at the first space.
		viewHolder.tv_item_title.setText(ab.getTitle());
		viewHolder.tv_item_content.setText(ab.getDescription());
		viewHolder.tv_item_time.setText(ab.getCreateDate());

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_item_title, tv_item_content, tv_item_time;
		ImageView rciv_item_img;
	}

}
